package com.selvolio.life.base.factory;

import androidx.fragment.app.Fragment;

import com.selvolio.life.view.fragment.CardFragment;
import com.selvolio.life.view.fragment.CartFragment;
import com.selvolio.life.view.fragment.HomeFragment;
import com.selvolio.life.view.fragment.MeFragment;
import com.selvolio.life.view.fragment.WifiFragment;

/**
 * @description: 主页面Fragment工厂
 * Each getter makes a new fragment. MainActivity asks once per tab when it is created, so every
 * MainActivity gets its own set and never re-adds a fragment that belongs to an earlier one.
 */
public class FragmentFactory {

    private static FragmentFactory mInstance;

    private FragmentFactory() {
    }

    public static synchronized FragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentFactory();
        }
        return mInstance;
    }

    public Fragment getHomeFragment() {
        return new HomeFragment();
    }

    public Fragment getmCartFragment() {
        return new CartFragment();
    }

    public Fragment getmWifiFragment() {
        return new WifiFragment();
    }

    public Fragment getmCardFragment() {
        return new CardFragment();
    }

    public Fragment getMeFragment() {
        return new MeFragment();
    }
}

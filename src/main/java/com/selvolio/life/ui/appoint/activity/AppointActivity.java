/*
 * Shows three tabbed pages in a ViewPager under a fixed toolbar title, with a back control that
 * closes the screen. initListener and initData use the view fields that initView assigns, so they
 * must run after it.
 */
package com.selvolio.life.ui.appoint.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.adapter.BasePagerAdapter;
import com.selvolio.life.ui.appoint.fragment.GzbxFragment;
import com.selvolio.life.ui.appoint.fragment.JtzwFragment;
import com.selvolio.life.ui.appoint.fragment.QwdzFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能家装
 */
public class AppointActivity extends BaseActivity {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private XTabLayout tabLayout;
    private ViewPager vpContent;
    /**
     * Tab labels, passed to the pager adapter together with fragmentList; keep both lists in the
     * same order.
     */
    List<String> title = Arrays.asList("全屋定制", "家庭组网", "故障报修");
    List<Fragment> fragmentList;

    @Override
    public void initView() {
        findViews();
    }

    private void findViews() {
         llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarTitle.setText("智能家装");
         tabLayout = findViewById(R.id.tab_layout);
         vpContent = findViewById(R.id.vp_content);
    }

    @Override
    public void initListener() {
        // Tapping the title menu area closes this screen.
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });

    }

    @Override
    public void initData() {
        fragmentList = new ArrayList<>();
        QwdzFragment qwdzFragment = new QwdzFragment();
        JtzwFragment jtzwFragment = new JtzwFragment();
        GzbxFragment gzbxFragment = new GzbxFragment();
        fragmentList.add(qwdzFragment);
        fragmentList.add(jtzwFragment);
        fragmentList.add(gzbxFragment);

        // The adapter gets the fragments and titles together.
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList, title);
        vpContent.setAdapter(basePagerAdapter);
        // The tabs are linked after the adapter is set, so they can be built from the pages it
        // holds.
        tabLayout.setupWithViewPager(vpContent);
        // A limit of 2 keeps all three pages loaded, since from any page the other two are at most
        // two positions away.
        vpContent.setOffscreenPageLimit(2);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_appoint;
    }
}

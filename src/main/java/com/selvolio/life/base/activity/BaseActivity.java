/*
 * Base activity that each subclass fills in through four abstract hooks: getContentView supplies
 * the layout, then onCreate sets the theme status bar colour, locks portrait, subscribes the
 * presenter if one is set, and calls initView, initListener and initData in that order. After
 * those hooks it removes every fragment the support manager holds and shows a toast when there is
 * no network. onDestroy unsubscribes the same presenter, and the startActivity helpers build
 * explicit intents from a class plus optional extras.
 */
package com.selvolio.life.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.blankj.utilcode.util.NetworkUtils;
import com.selvolio.life.R;
import com.selvolio.life.base.mvp.BasePresenter;

import java.util.List;

/**
 * @description: 抽象的BaseActivity
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    /**
     * Checked only once in onCreate, after super.onCreate and before initView, so a subclass must
     * assign it before that point or subscribe is skipped; onDestroy unsubscribes it whenever it
     * is non-null.
     */
    protected T mPresenter;   /** mPresenter需要在子类的activity中初始化  */

    /**  初始化相关  */
    public abstract int getContentView();
    public abstract void initView();
    public abstract void initData();
    public abstract void initListener();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置 Activity 内容视图
        setContentView(getContentView());

        // 设置 StatusBar 背景色
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorTheme));

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /**  判断是否有presenter，有则执行初始化 */
        if (mPresenter != null) {
            mPresenter.subscribe();
        }

        // Views are set up before listeners, and listeners before data, so initData can rely on
        // both being in place.
        initView();
        initListener();
        initData();

        // 移除之前的Fragment
        clearFragmentsBeforeCreate();

        // 检查网络连接状态
        if (!NetworkUtils.isConnected()) {
            // The check only warns; onCreate finishes either way.
            Toast.makeText(this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    /**
     * 移除之前的Fragment
     */
    public void clearFragmentsBeforeCreate() {
        // The list includes fragments the system restored in super.onCreate from
        // savedInstanceState.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // An empty list returns early, so no transaction is opened.
        if (fragments.size() == 0) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        // commitNow applies the removals synchronously, so they are done before onCreate goes on
        // to the network check.
        transaction.commitNow();
    }

    /**
     * 跳转到下一个activity，根据类名
     * @param activityClass
     */
    public void startActivity(Class<?> activityClass) {
        this.startActivity(activityClass, null);
    }

    /**
     * 跳转到下一个activity，根据类名
     * @param activityClass
     */
    public void startActivityForResult(Class<?> activityClass, int requestCode) {
        this.startActivityForResult(activityClass, null, requestCode);
    }

    /**
     * 跳转到下一个activity，并携带bundle数据，根据类名
     * @param activityClass
     * @param bundle
     */
    public void startActivityForResult(Class<?> activityClass, Bundle bundle, int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, activityClass);
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        this.startActivityForResult(mIntent, requestCode);
    }

    /**
     * 跳转到下一个activity，并携带bundle数据，根据类名
     * @param activityClass
     * @param bundle
     */
    public void startActivity(Class<?> activityClass, Bundle bundle) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, activityClass);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        this.startActivity(mIntent);
    }
}

/*
 * Hosts five fragments behind a bottom tab bar and shows one at a time by hiding the rest. Tabs 0
 * to 4 (HOME, CART, WIFI, CARD, USER) map to fragments taken from FragmentFactory. CART, WIFI and
 * CARD require login; without it, the tab snaps back and MeLoginActivity opens. A receiver for
 * "addCart.broadcast.action" redraws the cart badge from AppConfig's count. selectIndex tracks the
 * shown tab: it is saved and restored across recreation and set by startActivity through
 * onNewIntent. Two back presses within 2 seconds move the task to the background.
 */
package com.selvolio.life.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.factory.FragmentFactory;
import com.selvolio.life.ui.main.contract.MainContract;
import com.selvolio.life.ui.main.presenter.MainPresenter;

import java.util.ArrayList;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {

    private @interface PageIndex {
    }

    // 首页
    public static final int HOME = 0;
    // 购物车
    public static final int CART = 1;

    /**
     * Each index matches a tab position from presenter.getTabEntity, and chgPage and the tab
     * listener map each index to its fragment.
     */
    public static final int WIFI = 2;
    // 卡券
    public static final int CARD = 3;
    // 我
    public static final int USER = 4;

    private MainContract.Presenter presenter;

    private Fragment homeFragment, cartFragment, wifiFragment, cardFragment, meFragment;
    private CommonTabLayout mCtlTable;
    private IntentFilter filter;
    private FragmentManager mFragmentManager;
    /**
     * Holds the shown tab. It starts at 0 (HOME), which matches the home fragment that
     * initViewPager shows first.
     */
    private int selectIndex;
    private int goodCount;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance forward, so onNewIntent switches the
     * tab instead of a new copy opening. NEW_TASK lets a non-activity context start it.
     */
    public static void startActivity(Context context, int selectIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivity(intent);
    }

    /**
     * Registered in initFindViewID and unregistered in onDestroy, so it lives as long as this
     * activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            goodCount = AppConfig.INSTANCE.getGoodCount();
            // For example, a count of 3 shows "3" on the cart tab, offset by -12 and 5. A count of
            // 0 or less removes the badge.
            if (goodCount > 0) {
                mCtlTable.showMsg(CART, goodCount);
                mCtlTable.setMsgMargin(CART, -12, 5);
            } else {
                mCtlTable.hideMsg(CART);
            }
        }
    };

    public MainActivity() {
        // The presenter must exist before initView, because initTabLayout asks it for the tab
        // entries.
        this.presenter = new MainPresenter(this);
    }

    @Override
    public int getContentView() {

        return R.layout.activity_main;
    }

    @Override
    public void initView() {

        // Order matters: initFindViewID sets mCtlTable and mFragmentManager, which the other two
        // steps use. initViewPager then fills the fragment fields and shows home.
        initFindViewID();
        initTabLayout();
        initViewPager();
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //当SingleTop栈顶再次被启动时，走onNewIntent()方法
        //所以在生命周期中，要写在onNewIntent()方法中
        if (intent != null) {
            // An intent without the extra falls back to HOME.
            selectIndex = intent.getIntExtra("selectIndex", HOME);
            chgPage(selectIndex);
            mCtlTable.setCurrentTab(selectIndex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the visible fragment after recreation. The tab highlight is not set here.
            selectIndex = savedInstanceState.getInt("selectIndex", HOME);
            chgPage(selectIndex);
        }
    }

    private void chgPage(int index) {
        // An index outside 0 to 4 leaves the current page as it is.
        switch (index) {
            case HOME:
                selectFragment(homeFragment);
                break;
            case CART:
                selectFragment(cartFragment);
                break;
            case WIFI:
                selectFragment(wifiFragment);
                break;
            case CARD:
                selectFragment(cardFragment);
                break;
            case USER:
                selectFragment(meFragment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key matches the one read back in onRestoreInstanceState.
            outState.putInt("selectIndex", selectIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initFindViewID.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 初始化控件获取控件ID
     */
    private void initFindViewID() {

        mCtlTable = findViewById(R.id.ctl_table);
        // MeLoginActivity sends this same action after fetching the cart count.
        filter = new IntentFilter("addCart.broadcast.action");
        registerReceiver(broadcastReceiver,filter);
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initData() {

        // Only for a logged-in user: getCount is requested, and then the broadcast makes the
        // receiver redraw the badge from whatever count AppConfig holds when it arrives. The sleep
        // blocks the calling thread for 500 ms before sending, and any exception skips the
        // broadcast.
        if (AppConfig.INSTANCE.isLogin()) {
            presenter.getCount();

            try {
                Thread.sleep(500);
                Intent intent = new Intent("addCart.broadcast.action");
                sendBroadcast(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 初始化控件 底部导航栏
     */
    private void initTabLayout() {

        ArrayList<CustomTabEntity> mCustomTabEntityList = presenter.getTabEntity();
        mCtlTable.setTabData(mCustomTabEntityList);
        mCtlTable.showMsg(USER, 0);

        mCtlTable.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The previous index is kept so that a tab needing login can restore it.
                int lastIndex = selectIndex;
                selectIndex = position;
                switch (selectIndex) {
                    case HOME:
                        selectFragment(homeFragment);
                        break;
                    case CART:
                        // For example, a logged-out user on HOME (0) taps CART (1): selectIndex
                        // returns to 0, the bar re-highlights HOME, the login screen opens and the
                        // home fragment stays visible.
                        if (AppConfig.INSTANCE.isLogin()) {
                            selectFragment(cartFragment);
                        } else {
                            // The shown page stays, so its tab stays chosen.
                            selectIndex = lastIndex;
                            mCtlTable.setCurrentTab(lastIndex);
                            startActivity(MeLoginActivity.class);
                        }
                        break;
                    case WIFI:
                        if (AppConfig.INSTANCE.isLogin()) {
                            selectFragment(wifiFragment);
                        } else {
                            selectIndex = lastIndex;
                            mCtlTable.setCurrentTab(lastIndex);
                            startActivity(MeLoginActivity.class);
                        }
                        break;
                    case CARD:
                        if (AppConfig.INSTANCE.isLogin()) {
                            selectFragment(cardFragment);
                        } else {
                            selectIndex = lastIndex;
                            mCtlTable.setCurrentTab(lastIndex);
                            startActivity(MeLoginActivity.class);
                        }
                        break;
                    case USER:
                        // USER and HOME open without a login check.
                        selectFragment(meFragment);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
                // A repeat tap runs the same logic, so a logged-out user tapping a guarded tab
                // twice is sent to login twice.
                onTabSelect(position);
            }
        });
    }

    private void initViewPager() {

        //从工厂中拿到 首页的Fragment对象
        homeFragment = FragmentFactory.getInstance().getHomeFragment();
        cartFragment = FragmentFactory.getInstance().getmCartFragment();
        wifiFragment = FragmentFactory.getInstance().getmWifiFragment();
        cardFragment = FragmentFactory.getInstance().getmCardFragment();
        meFragment = FragmentFactory.getInstance().getMeFragment();
        // Home is shown first and added on this call, which matches selectIndex starting at 0.
        selectFragment(homeFragment);

    }

    /**
     * Holds the time of the last back press that showed the toast, measured in milliseconds.
     */
    private long time = 0;

    //控制双击返回退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //System.currentTimeMillis()无论何时调用，肯定大于2000

            //第一次按下
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            } else {//两次按下的时间间隔小于两秒
                // The task is only moved behind other apps; the activity is not finished.
                this.moveTaskToBack(true); //true对任何Activity都适用
            }
            // Returning true consumes the back press, so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 选择性使用Fragment
     */
    private void selectFragment(Fragment fragment) {

        // Each switch hides all five fragments and then shows the target in one transaction, so
        // exactly one is visible afterwards.
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        hideAllFragement(beginTransaction);

        // A fragment is added, tagged with its class name, only on its first selection. Later
        // selections just show it again, keeping its view state.
        if (!fragment.isAdded()) {
            beginTransaction.add(R.id.flContent, fragment, fragment.getClass().getName());
        }
        // commit is applied asynchronously, and it throws IllegalStateException if called after
        // the state has been saved.
        beginTransaction.show(fragment).commit();
    }

    /**
     * 选择性隐藏Fragment
     *
     * @param transaction
     */
    public void hideAllFragement(FragmentTransaction transaction) {
        // Fragments that are still null are skipped, so this is safe to call before every field is
        // filled.
        if (homeFragment != null) { // 先隐藏
            transaction.hide(homeFragment);
        }
        if (cartFragment != null) {
            transaction.hide(cartFragment);
        }
        if (wifiFragment != null) {
            transaction.hide(wifiFragment);
        }
        if (cardFragment != null) {
            transaction.hide(cardFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }
}

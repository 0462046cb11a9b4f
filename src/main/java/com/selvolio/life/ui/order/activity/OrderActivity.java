/*
 * Hosts a five-tab order list in which each tab is an OrderFragment created with its own tab
 * index, paged by a ViewPager and labelled from the title list. The Intent's "sort" extra chooses
 * which tab starts selected.
 */
package com.selvolio.life.ui.order.activity;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.adapter.BasePagerAdapter;
import com.selvolio.life.ui.order.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderActivity extends BaseActivity {


    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private XTabLayout tabLayout;
    private ViewPager vpContent;
    /**
     * The position of each label must match the index passed to OrderFragment.newInstance in
     * getOrder, and the list must hold five entries to match the loops there.
     */
    List<String> title = Arrays.asList("全部","待付款","待发货","待收货","已完成");
    List<Fragment> fragmentList;
    /**
     * This is the index of the tab to open on; initView reads it from the "sort" extra before
     * initData builds the tabs.
     */
    int type=0;

    @Override
    public void initView() {
        findViews();
        initIntentData();
    }

    private void findViews() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("订单列表");
        tabLayout = findViewById(R.id.tab_layout);
        vpContent = findViewById(R.id.vp_content);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        type = (Integer) intent.getSerializableExtra("sort");
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {
        fragmentList = new ArrayList<>();
        getOrder();
    }

    private void getOrder() {

        for (int i=0;i<5;i++){

            OrderFragment fragment = OrderFragment.newInstance(i);

            fragmentList.add(fragment);

        }
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager(),fragmentList,title);
        vpContent.setAdapter(basePagerAdapter);
        tabLayout.setupWithViewPager(vpContent);
        // A limit of 5 keeps all five pages alive, so switching tabs does not recreate their
        // fragments.
        vpContent.setOffscreenPageLimit(5);
        // Selects the tab whose index equals type, so a type of 2 selects the third tab. A type
        // outside 0 to 4 selects nothing, and the pager stays on the first page.
        for (int i=0;i<5;i++){
            if (type==i){
                tabLayout.getTabAt(i).select();
                break;
            }
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_order;
    }
}

/*
 * Shows search results for a keyword in three tabs, each backed by a SearchResultFragment created
 * with its tab index and the current search text. initView puts the keyword from the launching
 * intent into the search box, and initData builds the fragments from that text. A new search
 * records the keyword in the same preference-backed history that SearchActivity reads. It then
 * broadcasts the action "search.broadcast.action" with the key, leaving the tabs to react to it.
 */
package com.selvolio.life.ui.search.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.adapter.BasePagerAdapter;
import com.selvolio.life.ui.search.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

//搜索结果页
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private XTabLayout tabLayout;
    private ViewPager vpContent;

    //tab数据
    List<String> titles = Arrays.asList("\u7efc\u5408", "\u9500\u91cf", "\u4ef7\u683c");
    List<Fragment> fragmentList;

    @Override
    public int getContentView() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initView() {
        initFindViewById();
        //接受意图传值
        initIntentData();
    }

    /**
     * initData reads et_search when creating the fragments, so the keyword has to be in the box by
     * then.
     */
    private void initIntentData() {
        String keyword = (String) getIntent().getSerializableExtra("keyword");
        if(!TextUtils.isEmpty(keyword)){
            et_search.setText(keyword);
        }
    }

    private void initFindViewById() {
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tabLayout = findViewById(R.id.tab_layout);
        vpContent = findViewById(R.id.vp_content);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(v -> finish());
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //创建3个fragment 用来铺VPAdapter
        fragmentList = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Index i matches the tab position, so fragment i belongs to titles.get(i).
            SearchResultFragment f = SearchResultFragment.newInstance(i,et_search.getText().toString());
            fragmentList.add(f);
        }
        //tab和viewpage
        BasePagerAdapter mAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        vpContent.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(vpContent);
        // With the limit equal to the tab count, all three pages stay attached instead of being
        // recreated while the user swipes.
        vpContent.setOffscreenPageLimit(titles.size());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_search) {
            String key = et_search.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                //存入sp,再重新填充到历史搜索框中
                //key 存入到sp
                historyInsert(key);
            }
            //调用fragment里面的方法请求接口
            Intent intent=new Intent("search.broadcast.action");
            intent.putExtra("key",key);
            sendBroadcast(intent);


        }
    }


    //存入  历史搜索记录 到sp
    //保存历史直接保存到一个sp中，读取时最新的放在第一位，最多只存储6条数据
    public void historyInsert(String key) {

        // Same capped, duplicate-ignoring logic and the same "yjkj"/"historyList" entry as
        // SearchActivity.historyInsert, so keys saved here show in that screen's history on its
        // next onResume.
        LinkedHashSet<String> orignSet = new LinkedHashSet<>();
        //获取json
        String setJson = SPUtils.getInstance("yjkj").getString("historyList", "");
        Gson gson = new Gson();
        LinkedHashSet<String> afterSet = gson.fromJson(setJson, new TypeToken<LinkedHashSet<String>>() {
        }.getType());

        if (afterSet != null) {
            orignSet.addAll(afterSet);
        }
        if (orignSet.size() <= 6) {
            orignSet.add(key);
        }

        if (orignSet.size() == 7) {
            List<String> listNew = new ArrayList<>();
            listNew.addAll(orignSet);
            Collections.reverse(listNew);
            orignSet.remove(listNew.get(listNew.size() - 1));
        }

        SPUtils.getInstance("yjkj").put("historyList", new Gson().toJson(orignSet));
    }

}

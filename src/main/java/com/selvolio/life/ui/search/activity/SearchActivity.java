/*
 * Runs the search landing screen: a four-column grid of hot terms fetched from the server and a
 * grid of past searches read from the "historyList" entry of the "yjkj" preferences. Tapping a hot
 * term or a history entry, or submitting typed text, records the keyword and opens
 * SearchResultActivity with it. History is stored as a JSON set capped at six entries and shown
 * newest first. onResume reloads it, so a keyword saved just before navigating appears on return.
 */
package com.selvolio.life.ui.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.HotSearchDto;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.search.adapter.HistorySearchAdapter;
import com.selvolio.life.ui.search.adapter.HotSearchAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;

//搜索首页
public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private ImageView iv_del;

    private RecyclerView rv_history_search;
    private RecyclerView rv_hot_search;

    //适配器
    HistorySearchAdapter historySearchAdapter;
    HotSearchAdapter hotSearchAdapter;
    //数据
    List<HotSearchDto> hotSearchDtos = new ArrayList<>();
    /**
     * Given to historySearchAdapter. getHistoryData clears and refills this same object rather
     * than assigning a new list.
     */
    List<String> historyList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        initFindViewById();
        //初始化适配器,和绑定数据
        initRecycleView();

    }

    private void initFindViewById() {
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        iv_del = findViewById(R.id.iv_del);
        rv_history_search = findViewById(R.id.rv_history_search);
        rv_hot_search = findViewById(R.id.rv_hot_search);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(v -> finish());
        tv_search.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        //热门搜索回调
        hotSearchAdapter.setOnItemClickListener((view, i) -> {
            if (hotSearchAdapter.data != null && hotSearchAdapter.data.size() > 0) {
                String title = hotSearchDtos.get(i).getTitle();
                et_search.setText(title);
                //跳转到结果页
                toSearchRes(title);
            }
        });

        historySearchAdapter.setOnItemClickListener((view, i) -> {
            if (historySearchAdapter.data != null && historySearchAdapter.data.size() > 0) {
                String title = historyList.get(i);
                et_search.setText(title);
                //跳转到结果页
                toSearchRes(title);
            }
        });
    }

    //跳转到结果页
    private void toSearchRes(String keyword) {
        // Stored as a Serializable under "keyword"; SearchResultActivity reads it back with
        // getSerializableExtra and the same key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyword", keyword);
        //存入搜索历史
        historyInsert(keyword);

        startActivity(SearchResultActivity.class, bundle);
    }

    //存入历史记录后,重新从sp获取历史记录,并重新填充
    @Override
    protected void onResume() {
        super.onResume();
        //获取搜索历史数据
        getHistoryData();
    }

    @Override
    public void initData() {
        //获取热门搜索数据
        getHotData();
    }


    //初始化适配器,和绑定数据
    private void initRecycleView() {
        //热门搜索
        hotSearchAdapter = new HotSearchAdapter(this, hotSearchDtos);
        rv_hot_search.setLayoutManager(new GridLayoutManager(this, 4));
        rv_hot_search.setAdapter(hotSearchAdapter);

        //搜索历史
        historySearchAdapter = new HistorySearchAdapter(this, historyList);
        rv_history_search.setLayoutManager(new GridLayoutManager(this, 4));
        rv_history_search.setAdapter(historySearchAdapter);

    }

    //获取搜索历史数据
    private void getHistoryData() {

        // Clearing first keeps the grid from showing entries twice across repeated onResume calls.
        historyList.clear();
        historyList.addAll(historyList());
        historySearchAdapter.notifyDataSetChanged();
    }

    //获取热门搜索数据
    private void getHotData() {

        // On success the parsed terms are appended and never cleared. A failure is only logged and
        // leaves the grid as it was.
        YjReqUtils.getHotSearch(HttpConstant.BASE_URL_HOT_SEARCH, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("\u83b7\u53d6\u70ed\u95e8\u641c\u7d22\u5931\u8d25~" + e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                // An empty or absent parse result is skipped, so the adapter is not refreshed.
                List<HotSearchDto> reslist = JSON.parseArray(response, HotSearchDto.class);
                if (reslist != null && reslist.size() > 0) {
                    hotSearchDtos.addAll(reslist);
                    hotSearchAdapter.notifyDataSetChanged();
                }
            }
        });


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
                //跳转到结果页
                toSearchRes(key);
            }
        } else if (id == R.id.iv_del) {
            // Removing the stored entry makes the reload below read nothing, so the history grid
            // becomes empty.
            SPUtils.getInstance("yjkj").remove("historyList");
            //重新获取历史数据
            getHistoryData();

        }

    }


    //存入  历史搜索记录 到sp
    //保存历史直接保存到一个sp中，读取时最新的放在第一位，最多只存储6条数据
    public void historyInsert(String key) {

        // Reads the stored JSON set, adds the key and writes it back. When nothing is stored, Gson
        // returns null for the empty string and the null check starts from an empty set. A key
        // already present keeps its old position, because LinkedHashSet ignores duplicates.
        LinkedHashSet<String> orignSet = new LinkedHashSet<>();
        //获取json
        String setJson = SPUtils.getInstance("yjkj").getString("historyList", "");
        Gson gson = new Gson();
        LinkedHashSet<String> afterSet = gson.fromJson(setJson, new TypeToken<LinkedHashSet<String>>() {
        }.getType());

        if (afterSet != null) {
            orignSet.addAll(afterSet);
        }
        // Sets written here never exceed six entries, so for that data the key is always offered
        // to the set.
        if (orignSet.size() <= 6) {
            orignSet.add(key);
        }

        // A seventh entry evicts the oldest. For stored a,b,c,d,e,f plus g, the reversed list is
        // g,f,e,d,c,b,a; its last element a is removed, leaving b through g.
        if (orignSet.size() == 7) {
            List<String> listNew = new ArrayList<>();
            listNew.addAll(orignSet);
            Collections.reverse(listNew);
            orignSet.remove(listNew.get(listNew.size() - 1));
        }

        SPUtils.getInstance("yjkj").put("historyList", new Gson().toJson(orignSet));
    }

    //搜索历史记录
    public List<String> historyList() {
        //获取json
        String setJson = SPUtils.getInstance("yjkj").getString("historyList", "");
        Gson gson = new Gson();
        LinkedHashSet<String> orignSet = gson.fromJson(setJson, new TypeToken<LinkedHashSet<String>>() {
        }.getType());

        LinkedHashSet<String> afterSet = new LinkedHashSet<String>();
        if (orignSet != null) {
            afterSet.addAll(orignSet);
        }

        List<String> listNew = new ArrayList<>();
        listNew.addAll(afterSet);
        // Stored order is oldest first, so reversing puts the newest search at position 0 of the
        // grid.
        Collections.reverse(listNew);

        return listNew;
    }


}

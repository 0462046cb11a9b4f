/*
 * Shows the user's Jtzw bookings as a paged, pull-to-refresh list with no row actions. getJtzwData
 * asks for page currPage and appends what comes back. onResume and pull-to-refresh restart at page
 * 1 with an emptied adapter, and load more raises currPage by one. currPage, the adapter and the
 * loading dialog are shared by all these paths, so initView and initData must have run before the
 * first resume.
 */
package com.selvolio.life.ui.appoint.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.Jtzw;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.appoint.adapter.JtzwAdapter;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class JtzwFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView recyclerView;
    private ImageView iv_empty;
    //适配器
    private JtzwAdapter adapter;

    /**
     * currPage is the page asked for next, and a successful reply overwrites it with the server's
     * "current". totalPage keeps "pages" and is used only to detect an empty result.
     */
    private int currPage = 1;
    private int totalPage = 1;
    private int pageSize = 10;
    //订单对象
    private List<Jtzw> jtzws;
    //加载部件
    private PromptDialog promptDialog;

    @Override
    public int getContentView() {
        return R.layout.layout_znjz;
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        iv_empty = view.findViewById(R.id.iv_empty);

        adapter = new JtzwAdapter(getActivity());
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置监听事件
     **/
    @Override
    public void initListener() {
        // 设置触发加载事件监听
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // currPage is raised before the request, so getJtzwData asks for the page after
                // the last one loaded.
                currPage++;
                getJtzwData();
                // The spinner closes after 500 ms, whatever state the request is in.
                refreshlayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Cleared first, so the old rows go while page 1 loads.
                currPage = 1;
                adapter.clear();
                getJtzwData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * 分页获取列表数据
     */
    private void getJtzwData() {
        // Appends rows from "records"; page 1 replaces them. A failed request only steps the page
        // back, dismisses the dialog and shows the empty image, with no toast.
        promptDialog.showLoading("加载中...");
        YjReqUtils.getDataByPage(HttpConstant.BASE_URL_PAGE_JTZW, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                // The page that failed is asked for again by the next load more.
                currPage--;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        iv_empty.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject obj = JSON.parseObject(response);
                    String records = obj.getString("records");
                    jtzws = JSON.parseArray(records, Jtzw.class);
                    // Both fields are parsed with Integer.parseInt, which throws
                    // NumberFormatException for a missing or non-numeric value.
                    totalPage = Integer.parseInt(obj.getString("pages"));
                    currPage = Integer.parseInt(obj.getString("current"));
                    // Page 1 replaces the rows, so an earlier request answering late adds no copies.
                    if (currPage == 1) {
                        adapter.clear();
                    }
                    // A total of 0 pages shows the empty image, while a page with no records
                    // leaves the rows and the image as they were. For example, with pages 2,
                    // current 2 and four records, the four are appended after the first ten,
                    // giving 14 rows.
                    if (totalPage == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                    } else if (jtzws != null && jtzws.size() > 0) {
                        iv_empty.setVisibility(View.GONE);
                        adapter.addAll(jtzws);
                        adapter.notifyDataSetChanged();
                    }
                }
                promptDialog.dismiss();
            }
        }, currPage, pageSize);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // getJtzwData shows this dialog, so it has to exist before the first load in onResume.
        promptDialog = new PromptDialog(getActivity());
    }

    /**
     * Each resume drops the loaded pages and reloads page 1. This needs the adapter from initView
     * and promptDialog from initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        currPage = 1;
        adapter.clear();
        getJtzwData();
    }
}

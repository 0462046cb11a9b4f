/*
 * Shows the user's whole-home bookings in a RecyclerView, one page of pageSize rows per request.
 * onResume and pull-to-refresh reset to page 1 and clear the adapter, while load more advances
 * currPage. getQwdzData fetches the current page and appends its records. The server's answer sets
 * totalPage and currPage, and a failed request steps currPage back. iv_empty shows when a request
 * fails or the answer has no pages.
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
import com.selvolio.life.base.bean.Qwdz;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.appoint.adapter.QwdzAdapter;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Paged list of the user's whole-home (Qwdz) bookings, with the same paging rules as JtzwFragment.
 */
public class QwdzFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView recyclerView;
    private ImageView iv_empty;
    //适配器
    private QwdzAdapter adapter;

    /**
     * The page asked for next; onResponse overwrites it with the page the server reports.
     */
    private int currPage = 1;
    /**
     * Read from the answer's pages field; 0 means there are no bookings at all.
     */
    private int totalPage = 1;
    private int pageSize = 10;
    //预约对象
    private List<Qwdz> qwdzs;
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

        adapter = new QwdzAdapter(getActivity());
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
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request so getQwdzData asks for the next page; onError
                // undoes it.
                currPage++;
                getQwdzData();
                // Ends the load-more animation after 500 ms without waiting for the answer.
                refreshlayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                // Cleared right away so old rows vanish before page 1 arrives; onResponse clears
                // again for page 1.
                adapter.clear();
                getQwdzData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * 分页获取列表数据
     */
    private void getQwdzData() {
        // promptDialog is made in initData, so this needs initData to have run before the first
        // request.
        promptDialog.showLoading("加载中...");
        YjReqUtils.getDataByPage(HttpConstant.BASE_URL_PAGE_QWDZ, new StringCallback() {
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
                    // The answer is an object with records as a JSON array of Qwdz plus pages and
                    // current. For example, pages 3 and current 2 mean the second of three pages.
                    JSONObject obj = JSON.parseObject(response);
                    String records = obj.getString("records");
                    qwdzs = JSON.parseArray(records, Qwdz.class);
                    // Integer.parseInt throws NumberFormatException when pages or current is
                    // missing or not a number.
                    totalPage = Integer.parseInt(obj.getString("pages"));
                    currPage = Integer.parseInt(obj.getString("current"));
                    // Page 1 replaces the rows, so an earlier request answering late adds no copies.
                    if (currPage == 1) {
                        adapter.clear();
                    }
                    // When rows arrive, the empty image is hidden and the page's rows go after
                    // those already shown; an empty records list leaves the view unchanged.
                    if (totalPage == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                    } else if (qwdzs != null && qwdzs.size() > 0) {
                        iv_empty.setVisibility(View.GONE);
                        adapter.addAll(qwdzs);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Dismissed after every answer, including an empty one.
                promptDialog.dismiss();
            }
        }, currPage, pageSize);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        promptDialog = new PromptDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1, so the list is fresh after leaving and
        // coming back.
        currPage = 1;
        adapter.clear();
        getQwdzData();
    }
}

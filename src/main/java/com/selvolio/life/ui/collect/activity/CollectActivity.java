/*
 * Shows the user's saved products as a paged list fetched from the collect endpoint. Each onResume
 * resets to page 1, clears the adapter and fetches again, so returning from a product page reloads
 * the list. Pull-to-refresh does the same, and load-more asks for the next page. getCollectData
 * posts currPage and pageSize, and the reply goes either to showSucc, which appends records and
 * takes the page counters from the server, or to showFail, which steps currPage back. Tapping an
 * item opens ProdActivity with that product's id.
 */
package com.selvolio.life.ui.collect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.collect.adapter.CollectAdapter;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CollectActivity extends BaseActivity{

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private CollectAdapter adapter;
    private PromptDialog promptDialog;//进度条

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page to request next, counted from 1. showSucc overwrites it with the server's current page.
     */
    private int currPage = 1;
    private int totalPage = 1;
    /**
     * Items per request. With 10, after pages 1 and 2 the list holds up to 20 items and the next
     * load more requests page 3.
     */
    private int pageSize = 10;

    private List<ProdInfo> prodInfos;
    private ProdInfo prodInfo ;

    @Override
    public int getContentView() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的收藏");
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findViewById(R.id.ll_empty);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        adapter = new CollectAdapter(this);
        promptDialog = new PromptDialog(this);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> finish());

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. If the request fails, showFail
                // lowers it again so the same page is asked for next time.
                currPage++;
                getCollectData();
                // finishLoadMore(500) closes the footer after 500 ms without waiting for the
                // request, which ends on its own through the callbacks.
                refreshlayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                currPage = 1;
                // Clearing before the fetch stops page 1 from being appended after the rows
                // already shown.
                adapter.clear();
                getCollectData();
                refreshlayout.finishRefresh(500);
            }
        });

        adapter.setOnItemClickListener(i->{
            // The click position is used as an index into the adapter's data list. Only the
            // product id is passed on, under the key prod_id.
            prodInfo = adapter.getAllData().get(i);

            Bundle bundle = new Bundle();
            bundle.putSerializable("prod_id", prodInfo.getProdId());
            startActivity(ProdActivity.class, bundle);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs on first start, because onResume follows creation, so the first page is
        // loaded here while initData stays empty.
        currPage = 1;
        adapter.clear();
        getCollectData();
    }

    private void getCollectData() {
        // The loading dialog opened here is closed in both showSucc and showFail.
        promptDialog.showLoading("加载中...");

        YjReqUtils.postDataByPage(HttpConstant.BASE_URL_ME_COOLECT_PROD, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showFail();
            }

            @Override
            public void onResponse(String s, int i) {
                showSucc(s);
            }
        }, currPage, pageSize);
    }

    private void showSucc(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty body leaves the list as it is and only closes the dialog.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String records = jsonObject.getString("records");

                    prodInfos = JSON.parseArray(records, ProdInfo.class);
                    totalPage = Integer.parseInt(jsonObject.getString("pages"));//总页数
                    currPage = Integer.parseInt(jsonObject.getString("current"));//当前页数

                    // A total of 0 pages means nothing is saved, so the empty view is shown. A
                    // page with no records but a non-zero total changes nothing.
                    if (totalPage == 0) {//总页数为0
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        if (prodInfos != null && prodInfos.size() > 0) {
                            ll_empty.setVisibility(View.GONE);

                            // Rows are appended, not replaced, which is why refresh and onResume
                            // clear the adapter first.
                            adapter.addAll(prodInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                promptDialog.dismiss();
            }
        });
    }

    private void showFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page that failed is asked for again on the next load more.
                currPage--;
                // The empty view appears only if nothing has been loaded yet, so a failed load
                // more keeps the rows already shown.
                if (adapter.getItemCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                }
                promptDialog.dismiss();
            }
        });
    }
}

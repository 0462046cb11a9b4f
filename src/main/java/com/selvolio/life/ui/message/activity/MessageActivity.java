/*
 * Lists system notifications page by page from a paged HTTP endpoint, appending each page to a
 * MessageAdapter inside a SmartRefreshLayout. A pull-to-refresh goes back to page 1 and clears the
 * adapter, and a load-more moves to the next page. Both then call getSysData, which shows a
 * loading dialog and passes the reply to showSucc, or an error to showFail. showSucc reads
 * "records", "pages" and "current" from the JSON reply and shows the empty view when there are
 * zero pages. Tapping a row opens DetailActivity with that Notify under the key "msg".
 */
package com.selvolio.life.ui.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.selvolio.life.base.bean.Notify;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.message.adapter.MessageAdapter;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 系统通知
 */

public class MessageActivity extends BaseActivity {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    private List<Notify> notifyList;
    private LinearLayout ll_empty;


    private PromptDialog promptDialog;
    /**
     * currPage is 1-based and is overwritten by the server's "current" value after every
     * successful page; a failed page steps it back, so the next load-more asks for it again.
     */
    private int currPage = 1;
    /**
     * Holds the server's "pages" value; showSucc reads it only to tell an empty result (0) from a
     * non-empty one.
     */
    private int totalPage = 1;
    /**
     * Fixed page size sent with every request together with currPage.
     */
    private int pageSize = 10;


    @Override
    public void initView() {
        findViews();
        initRecyclerView();
    }

    private void findViews() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("系统通知");
        mRefreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findViewById(R.id.ll_empty);

        promptDialog = new PromptDialog(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MessageAdapter(MessageActivity.this);
        recyclerView.setAdapter(adapter);

        // The tapped Notify is put in a Bundle as a Serializable under "msg", the same key
        // DetailActivity reads back.
        adapter.setOnItemClick(new MessageAdapter.OnItemClick() {
            @Override
            public void click(Notify msg) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("msg", msg);
                startActivity(DetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> finish());

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request is made, so getSysData asks for
                // the next page.
                currPage++;
                getSysData();
                // finishLoadMore(500) ends the footer animation after a fixed delay, whenever the
                // request itself completes.
                refreshLayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currPage = 1;
                // The adapter is emptied before the request, so the page-1 records that showSucc
                // appends make up the whole list again instead of following the old rows.
                adapter.clear();
                getSysData();
                refreshLayout.finishRefresh(500);
            }
        });
    }


    @Override
    public void initData() {
        getSysData();
    }

    private void getSysData() {
        // showSucc and showFail both dismiss this dialog, so a request that gets either callback
        // closes it.
        promptDialog.showLoading("加载中");
        YjReqUtils.getDataByPage(HttpConstant.BASE_URL_SYS_NOTIFY, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showFail();
            }

            @Override
            public void onResponse(String response, int id) {
                showSucc(response);
            }
        }, currPage, pageSize);
    }

    private void showSucc(final String response) {
        // The rest of showSucc runs through runOnUiThread because it changes views and the
        // adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String records = jsonObject.getString("records");
                    // "records" becomes the Notify list for this page; a page with no records adds
                    // no rows but still updates totalPage and currPage.
                    notifyList = JSON.parseArray(records, Notify.class);

                    String pages = jsonObject.getString("pages");
                    totalPage = Integer.parseInt(pages);
                    String current = jsonObject.getString("current");
                    currPage = Integer.parseInt(current);

                    // Zero pages means the server has no notifications at all, so the empty view
                    // is shown; rows already in the adapter are not removed here.
                    if (totalPage == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        if (notifyList != null && notifyList.size() > 0) {
                            // Records are appended rather than replacing the list; this is how
                            // successive load-mores grow it page after page.
                            adapter.addAll(notifyList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                promptDialog.dismiss();
            }
        });
    }

    private void showFail() {
        currPage--;
        ll_empty.setVisibility(View.VISIBLE);
        promptDialog.dismiss();
    }


    @Override
    public int getContentView() {
        return R.layout.activity_message;
    }
}

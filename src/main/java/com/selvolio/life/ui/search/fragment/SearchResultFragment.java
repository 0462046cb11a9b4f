/*
 * Shows paged product search results for one keyword and type, both read from the fragment
 * arguments. Each fetch sends currPage, pageSize, keyword and type to the page-search endpoint and
 * shows a loading dialog. On the UI thread it then either appends the returned records to the
 * adapter or reveals the empty layout. Pull-to-refresh and a "search.broadcast.action" broadcast
 * both reset to page one and clear the list before fetching, while load more asks for the next
 * page. Tapping a result opens ProdActivity with its product id.
 */
package com.selvolio.life.ui.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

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
import com.selvolio.life.base.bean.SearchProdDto;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.search.adapter.SearchResultAdapter;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class SearchResultFragment extends BaseFragment {

    /**
     * Argument key for the type. The keyword is stored separately under "key".
     */
    private static final String TYPE = "SearchResultFragment";
    private LinearLayout ll_empty;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private SearchProdDto searchProdDto;
    private List<SearchProdDto> searchProdDtos;
    private PromptDialog promptDialog;
    private IntentFilter filter;
    private int mType;
    //当前页,总页数,每页大小
    private int currPage = 1, totalPage = 1, pageSize = 10;
    private String keyword;

    /**
     * Packs type and keyword into the arguments, which Android keeps across fragment recreation
     * and onCreate reads back.
     */
    public static SearchResultFragment newInstance(int type, String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString("key", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays 0 and keyword stays null, and every request is sent with
        // those values.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
            keyword = getArguments().getString("key");
        }
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        ll_empty = view.findViewById(R.id.ll_empty);
        adapter = new SearchResultAdapter(getActivity());
        promptDialog = new PromptDialog(getActivity());
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // Uses mRefreshLayout and adapter, so initView must have run first.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. onError steps it back, and onResponse
                // overwrites it with the server's current page.
                currPage++;
                getProdData(mType);
                // The footer closes after 500 ms whether or not the response has arrived.
                refreshlayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                // Clearing before the fetch means the new first page does not land after old rows.
                adapter.clear();
                getProdData(mType);
                refreshlayout.finishRefresh(500);
            }
        });

        adapter.setOnItemClickListener(position -> {
            if (OnClickUtil.isTooFast()) {
                return;
            }

            // The position indexes the adapter's full data list, the same list onResponse appends
            // to.
            searchProdDto = adapter.getAllData().get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("prod_id", searchProdDto.getProdId());
            startActivity(ProdActivity.class, bundle);
        });
    }

    //获取商品列表数据
    private void getProdData(int typeId) {
        // One dialog is shown per request, and both callbacks dismiss it after their UI work.
        promptDialog.showLoading("商品搜索中");
        YjReqUtils.getSearchProd(HttpConstant.BASE_URL_PAGE_SEARCH, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A detached fragment has no activity to run UI code on, so everything is skipped,
                // including the page rollback.
                if (getActivity() == null) {
                    return;
                }
                // The page that failed is asked for again on the next load more.
                currPage--;
                // HTTP callbacks switch to the UI thread before touching views. A request failure
                // shows the empty layout when no results are listed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        promptDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body leaves the list and counters unchanged and only dismisses
                        // the dialog.
                        if (!TextUtils.isEmpty(response)) {

                            JSONObject jsonObject = JSON.parseObject(response);
                            String recordsStr = jsonObject.getString("records");
                            searchProdDtos = JSON.parseArray(recordsStr, SearchProdDto.class);
                            // Both fields arrive as strings, and a missing one makes parseInt
                            // throw. For example, pages "3" and current "2" give totalPage 3 and
                            // currPage 2, so the next load more asks for page 3.
                            totalPage = Integer.parseInt(jsonObject.getString("pages"));
                            currPage = Integer.parseInt(jsonObject.getString("current"));

                            // A total of 0 pages means nothing matched. A later page with no
                            // records changes nothing, so rows already shown stay visible.
                            if (totalPage == 0) {
                                ll_empty.setVisibility(View.VISIBLE);
                            } else if (searchProdDtos != null && searchProdDtos.size() > 0) {
                                ll_empty.setVisibility(View.GONE);
                                adapter.addAll(searchProdDtos);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        promptDialog.dismiss();
                    }
                });
            }
        }, currPage, pageSize, keyword, typeId);
    }

    @Override
    public void initData() {
        filter = new IntentFilter("search.broadcast.action");
        // Registration here pairs with the unregister in onDestroy. The first fetch runs only
        // after the receiver is in place.
        mContext.registerReceiver(broadcastReceiver, filter);
        getProdData(mType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must supply the new keyword under the "key" extra, and it replaces the
            // argument keyword for this and every later request.
            keyword = intent.getExtras().getString("key");
            currPage = 1;
            adapter.clear();
            getProdData(mType);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.layout_search_result;
    }
}

/*
 * Shows the user's repair orders as a paged, pull-to-refresh list and handles the two row actions.
 * Every load goes through getGzbxData, which asks for page currPage and appends the rows to the
 * GzbxAdapter. Load more raises currPage by one, while onResume, pull-to-refresh and a successful
 * confirm or payment all restart from page 1. The pay button starts payAgain, which posts the
 * order to the server and passes the answer to Alipay's PayTask on a worker thread. The confirm
 * button asks first, then confirm() posts the order number; both actions read that number from the
 * shared order_no field.
 */
package com.selvolio.life.ui.appoint.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.PayResult;
import com.selvolio.life.base.bean.UserRepair;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.appoint.adapter.GzbxAdapter;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description : 故障报修
 */
public class GzbxFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView recyclerView;
    private ImageView iv_empty;
    //适配器
    private GzbxAdapter adapter;

    /**
     * Paging state shared by every load. currPage is the page asked for next and is overwritten by
     * the server's "current" on success; totalPage only records the server's "pages"; pageSize
     * stays 10.
     */
    private int currPage = 1;
    private int totalPage = 1;
    private int pageSize = 10;
    //订单对象
    private List<UserRepair> userRepairs;
    //加载部件
    private PromptDialog promptDialog;

    /**
     * Holds the number of the row whose button was tapped last. Both row actions set it, and
     * confirm() and payJson() read it later, so each action has to set it before using it.
     */
    private String order_no;

    @Override
    public int getContentView() {
        return R.layout.layout_znjz;
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        iv_empty = view.findViewById(R.id.iv_empty);

        // The adapter is created here and attached in initRecycleView. onResume clears this
        // adapter, so initView has to run before onResume.
        adapter = new GzbxAdapter(getActivity());
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Both callbacks copy the row's order number into order_no before acting; the position
        // argument is not used.
        adapter.setOnPlayClickListener(new GzbxAdapter.OnPlayClickListener() {
            @Override
            public void onOrderItemClick(UserRepair item, final int position) {
                order_no = item.getNumber();
                payAgain();
            }

            @Override
            public void onConfirmItemClick(UserRepair item, final int position) {
                order_no = item.getNumber();

                // Nothing is sent until 确定 is pressed; 取消 only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定完工吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirm();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Posts order_no to the confirm endpoint. On success the whole list reloads from page 1 so the
     * row's new status shows; on failure only a toast appears.
     */
    private void confirm() {
        YjReqUtils.order(HttpConstant.BASE_URL_CONFIRM_GZBX, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A callback can arrive after the fragment has left its activity, and in that case
                // nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("确认完工操作失败");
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
                        Toast.makeText(mContext, "已确认成功！", Toast.LENGTH_SHORT).show();
                        initGzbx();
                    }
                });
            }
        }, order_no);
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
                // currPage is raised before the request is sent. onError lowers it again, and a
                // success replaces it with the page the server reports.
                currPage++;
                getGzbxData();
                // The spinner closes after a fixed 500 ms, not when the response arrives.
                refreshlayout.finishLoadMore(500);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The adapter is cleared first, so the old rows go while page 1 loads.
                currPage = 1;
                adapter.clear();
                getGzbxData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * 获取故障报修
     */
    private void getGzbxData() {
        // Expects a body with "records", "pages" and "current". Rows are appended; page 1 replaces
        // them, so two page-1 requests answering one after the other show each row once.
        promptDialog.showLoading("加载中...");
        YjReqUtils.getDataByPage(HttpConstant.BASE_URL_PAGE_GZBX, new StringCallback() {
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
                        ToastUtils.showToast("查看故障报修失败");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject obj = JSON.parseObject(response);
                    String records = obj.getString("records");
                    userRepairs = JSON.parseArray(records, UserRepair.class);
                    // Integer.parseInt throws NumberFormatException if "pages" or "current" is
                    // missing or is not a whole number.
                    totalPage = Integer.parseInt(obj.getString("pages"));
                    currPage = Integer.parseInt(obj.getString("current"));
                    // Page 1 replaces the rows, so an earlier request answering late adds no copies.
                    if (currPage == 1) {
                        adapter.clear();
                    }
                    // A total of 0 pages shows the empty image. A page with no records leaves both
                    // the image and the rows as they were. For example, with pages 3, current 2
                    // and ten records, rows 11 to 20 are appended after the existing ten.
                    if (totalPage == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                    } else if (userRepairs != null && userRepairs.size() > 0) {
                        iv_empty.setVisibility(View.GONE);
                        adapter.addAll(userRepairs);
                        adapter.notifyDataSetChanged();
                    }
                }
                // This line is also reached for an empty body, so the loading dialog closes after
                // every successful reply.
                promptDialog.dismiss();
            }
        }, currPage, pageSize);
    }

    //再次支付
    private void payAgain() {
        // PayTask.payV2 blocks until the payment flow returns, so the request and the payment both
        // run off the UI thread. The body is built here, before another tap can change order_no.
        final String json = payJson();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_PAY_GZBX, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("支付失败！");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        // A non-2xx reply closes the body and goes through onFailure, so it shows
                        // the same 支付失败！ toast as a network error.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // The server's body text is passed unchanged to payV2 as the order string;
                        // OkHttp lets body().string() be read only once.
                        Response response1 = response.newBuilder().build();
                        String result = response1.body().string();
                        // The activity is checked again here because the fragment may have left it
                        // during the request, and PayTask is built on this activity.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result1 = alipay.payV2(result, true);
                        PayResult payResult = new PayResult(result1);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签前的原始内容后，用支付宝公钥进行验签，或使用支付宝sdk进行验签
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        final String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        Bundle bundle = new Bundle();
                        // The toast and the reload touch views, so they run on the UI thread. Only
                        // 9000 reloads the list; 8000 shows 等待支付 and any other status shows 支付失败,
                        // leaving the list as it is.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                    ToastUtils.showToast("支付成功");
                                    initGzbx();
                                } else {
                                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                    if (TextUtils.equals(resultStatus, "8000")) {
                                        ToastUtils.showToast("等待支付");
                                    } else {
                                        ToastUtils.showToast("支付失败");
                                    }
                                }
                            }
                        });
                    }
                }, json);
            }
        };

        // 必须异步调用
        new Thread(payRunnable).start();
    }

    /**
     * Builds the pay request body from order_no. For example, order_no A1 gives payType 2 and
     * orderNumbers "A1" in one JSON object; the key order is not fixed because the map is a
     * HashMap.
     */
    private String payJson() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("payType", 2);
        jsonMap.put("orderNumbers", order_no);
        return JSONArray.toJSON(jsonMap).toString();
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // getGzbxData shows this dialog, so it has to exist before the first load in onResume.
        promptDialog = new PromptDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, dropping any pages already loaded.
        initGzbx();
    }

    /**
     * Resets to page 1 and empties the list before loading, so the rows shown are only those the
     * new request returns.
     */
    private void initGzbx() {
        currPage = 1;
        adapter.clear();
        getGzbxData();
    }
}

/*
 * Shows a paged list of the user's orders for one order type and lets each row cancel, delete,
 * confirm receipt, pay again, view logistics or open the order. newInstance stores the type in the
 * arguments, onCreate reads it, and getOrderData sends it with currPage and pageSize. On success
 * the parsed rows are appended to the adapter on the UI thread. Pull to refresh, onResume, every
 * cancel or confirm result and a successful delete all go through onReSet, which returns to page
 * 1, clears the adapter and reloads. getOrderData needs promptDialog, which initData creates, to
 * exist before it runs.
 */
package com.selvolio.life.ui.order.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ObjectUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.MyOrderDto;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.dvy.DvyActivity;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.ui.order.adapter.OrderAdapter;
import com.selvolio.life.ui.pay.PayAgainActivity;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class OrderFragment extends BaseFragment {

  /**
   * Argument key under which newInstance stores the type and onCreate reads it back.
   */
  private static final String TYPE = "OrderFragment";

  private SmartRefreshLayout mRefreshLayout;
  private RecyclerView recyclerView;
  private TextView tv_empty;

  /**
   * Order type sent as the query filter. It stays 0 when no arguments were set, and a passed 4 is
   * turned into 5 before any request.
   */
  private int mType = 0;

  /**
   * One-based page to request next. Load more increments it, refresh and onReSet set it to 1, a
   * failed request decrements it, and a successful response overwrites it with the server's
   * "current".
   */
  private int currPage = 1;
  /**
   * Page count taken from the server's "pages". It is read only to decide whether the empty view
   * is shown.
   */
  private int totalPage = 1;
  /**
   * Number of rows asked for per request.
   */
  private int pageSize = 10;
  private OrderAdapter adapter;
  /**
   * Holds only the most recently parsed page; the adapter keeps the rows gathered across pages.
   */
  private List<MyOrderDto> myOrderDtos;
  private PromptDialog promptDialog;

  /**
   * Builds the fragment with its type in the arguments, so onCreate can read it under TYPE.
   */
  public static OrderFragment newInstance(int type) {
    OrderFragment fragment = new OrderFragment();
    Bundle b = new Bundle();
    b.putInt(TYPE, type);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getArguments() != null) {
      mType = getArguments().getInt(TYPE);
      // 类型 4 按 5 查询
      if (mType == 4) {
        mType = 5;
      }
    }
  }

  @Override
  public void initView(View v) {
    mRefreshLayout = v.findViewById(R.id.refresh_layout);
    recyclerView = v.findViewById(R.id.recyclerView);
    tv_empty = v.findViewById(R.id.tv_empty);
    // The adapter is created here, before initRecycleView attaches it, and initListener registers
    // its row callbacks, so initView has to run before initListener.
    adapter = new OrderAdapter(getActivity());
    initRecycleView();
  }

  private void initRecycleView() {
    LinearLayoutManager manager = new LinearLayoutManager(mContext);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public int getContentView() {
    return R.layout.layout_order;
  }

  @Override
  public void initListener() {
    mRefreshLayout.setOnLoadMoreListener(
            new OnLoadMoreListener() {
              @Override
              public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, if page 2 is showing, load more asks for page 3; if that request
                // fails, onError puts currPage back to 2.
                currPage++;
                getOrderData();
                // This closes the footer animation after 500 ms whether or not the request has
                // finished; new rows arrive later through the callback.
                refreshLayout.finishLoadMore(500);
              }
            })
        .setOnRefreshListener(
            new OnRefreshListener() {
              @Override
              public void onRefresh(RefreshLayout refreshLayout) {
                currPage = 1;
                // The adapter is cleared first because onResponse appends with addAll, so page 1
                // must not land after the old rows.
                adapter.clear();
                getOrderData();
                refreshLayout.finishRefresh(500);
              }
            });
    // Each row action receives the row's order and passes its order number under "order_no" where
    // a screen is opened; position is not used.
    adapter.setOnClickListener(
            new OrderAdapter.OnClickListener() {
              @Override
              public void cancel(int position, MyOrderDto dto) {
                // 取消订单
                showCancelDialog(dto);
              }

              @Override
              public void pay(int position, MyOrderDto dto) {
                // 付款
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_no", dto.getOrderNumber());
                startActivity(PayAgainActivity.class, bundle);
              }

              @Override
              public void chat(int position, MyOrderDto dto) {
                // 聊聊
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_no", dto.getOrderNumber());
                // Opens the same detail screen as a plain row click.
                startActivity(OrderDetailActivity.class, bundle);
              }

              @Override
              public void dvy(int position, MyOrderDto dto) {
                // 查看物流
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_no", dto.getOrderNumber());
                startActivity(DvyActivity.class, bundle);
              }

              @Override
              public void confirm(int position, MyOrderDto dto) {
                // 确认收货
                onConfirmReceive(dto);
              }

              @Override
              public void click(int position, MyOrderDto dto) {
                toOrderDetailPage(dto);
              }

              @Override
              public void del(int position, MyOrderDto dto) {
                // 删除订单
                showDelDialog(dto);
              }
            });
  }

  /**
   * Asks for confirmation first. Only the positive button calls onCancelOrder; the negative
   * listener is empty, so the dialog just closes.
   */
  private void showCancelDialog(MyOrderDto bean) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setMessage("确定取消选中的订单吗？");
    // 确定按钮
    builder.setPositiveButton(
            "确定",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                onCancelOrder(bean);
              }
            });
    // 取消按钮
    builder.setNegativeButton(
            "取消",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {}
            });
    builder.show();
  }

  /**
   * Same confirmation flow as cancelling, but the positive button calls delOrder.
   */
  private void showDelDialog(MyOrderDto bean) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setMessage("确定删除选中的订单吗？");
    // 确定按钮
    builder.setPositiveButton(
            "确定",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                delOrder(bean);
              }
            });
    // 取消按钮
    builder.setNegativeButton(
            "取消",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {}
            });
    builder.show();
  }

  /**
   * Posts the order number to the delete endpoint. Any delivered response counts as success and
   * reloads the list without reading s, while an error only shows a toast and leaves the list as
   * it is.
   */
  private void delOrder(MyOrderDto dto) {
    YjReqUtils.order(
            HttpConstant.BASE_URL_DEL_ORDER,
            new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                // getActivity returns null once the fragment is detached, so the callback returns
                // without touching views or showing a toast.
                if (getActivity() == null) {
                  return;
                }
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            ToastUtils.showToast("删除订单失败！");
                          }
                        });
              }

              @Override
              public void onResponse(String s, int i) {
                if (getActivity() == null) {
                  return;
                }
                // 删除成功
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            onReSet();
                            ToastUtils.showToast("删除订单成功！");
                          }
                        });
              }
            },
            dto.getOrderNumber());
  }

  /**
   * Posts the order number to the confirm endpoint. Unlike delOrder, both the error and the
   * success paths reload the list through onReSet.
   */
  private void onConfirmReceive(MyOrderDto dto) {
    YjReqUtils.order(
            HttpConstant.BASE_URL_CONFIRM_ORDER,
            new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                if (getActivity() == null) {
                  return;
                }
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            onReSet();
                            ToastUtils.showToast("确认订单失败！");
                          }
                        });
              }

              @Override
              public void onResponse(String s, int i) {
                if (getActivity() == null) {
                  return;
                }
                // 确认收货成功
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            onReSet();
                            ToastUtils.showToast("确认收货成功");
                          }
                        });
              }
            },
            dto.getOrderNumber());
  }

  /**
   * Opens the order detail screen for the tapped row, passing the order number under "order_no".
   */
  private void toOrderDetailPage(MyOrderDto dto) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("order_no", dto.getOrderNumber());
    startActivity(OrderDetailActivity.class, bundle);
  }

  /**
   * Posts the order number to the cancel endpoint. As with confirm, both outcomes reload from page
   * 1 so each row shows its current state.
   */
  private void onCancelOrder(MyOrderDto dto) {
    YjReqUtils.order(
            HttpConstant.BASE_URL_CANCEL_ORDER,
            new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                if (getActivity() == null) {
                  return;
                }
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            onReSet();
                            ToastUtils.showToast("取消订单失败！");
                          }
                        });
              }

              @Override
              public void onResponse(String s, int i) {
                if (getActivity() == null) {
                  return;
                }
                // 取消成功
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            onReSet();
                            ToastUtils.showToast("取消订单成功！");
                          }
                        });
              }
            },
            dto.getOrderNumber());
  }

  public void getOrderData() {
    // promptDialog is created in initData; the loading dialog stays up until a callback dismisses
    // it.
    promptDialog.showLoading("加载中...");
    YjReqUtils.getMyOrder(
            HttpConstant.BASE_URL_MY_ORDER,
            new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                if (getActivity() == null) {
                  return;
                }
                // The page that failed is asked for again on the next load more.
                currPage--;
                getActivity()
                    .runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            // The empty view appears only when no rows are listed yet, so a failed
                            // later page keeps the rows already shown.
                            if (adapter.getItemCount() == 0) {
                              tv_empty.setVisibility(View.VISIBLE);
                            }
                            promptDialog.dismiss();
                          }
                        });
              }

              @Override
              public void onResponse(String s, int i) {
                if (getActivity() == null) {
                  return;
                }
                // An empty body only dismisses the loading dialog. currPage keeps whatever value
                // the caller set.
                if (!TextUtils.isEmpty(s)) {
                  JSONObject jsonObject = JSON.parseObject(s);
                  String records = jsonObject.getString("records");
                  // "records" holds the page's orders as a JSON array string, which is parsed into
                  // MyOrderDto objects.
                  myOrderDtos = JSON.parseArray(records, MyOrderDto.class);
                  totalPage = Integer.parseInt(jsonObject.getString("pages"));
                  // Taking the page number from the server's "current" means the next load more
                  // continues from the page the server reports.
                  currPage = Integer.parseInt(jsonObject.getString("current"));
                  getActivity()
                      .runOnUiThread(
                          new Runnable() {
                            @Override
                            public void run() {
                              // totalPage 0 means there are no orders at all. With pages present
                              // but an empty records list, neither the empty view nor the adapter
                              // changes.
                              if (totalPage == 0) {
                                tv_empty.setVisibility(View.VISIBLE);
                              } else {
                                if (!ObjectUtils.isEmpty(myOrderDtos)) {
                                  tv_empty.setVisibility(View.GONE);
                                  // Rows are appended, so pages accumulate in the list until a
                                  // refresh path clears the adapter.
                                  adapter.addAll(myOrderDtos);
                                  adapter.notifyDataSetChanged();
                                }
                              }
                              promptDialog.dismiss();
                            }
                          });
                } else {
                  promptDialog.dismiss();
                }
              }
            },
            mType,
            currPage,
            pageSize);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads from page 1 each time the fragment resumes, for example after returning from the
    // payment or detail screen.
    onReSet();
  }

  /**
   * Shared reset used by resume, confirm and cancel results, and a successful delete: return to
   * page 1, drop the shown rows, then request again.
   */
  public void onReSet() {
    currPage = 1;
    adapter.clear();
    getOrderData();
  }

  @Override
  public void initData() {
    // Creates the loading dialog that getOrderData shows and its callbacks dismiss.
    promptDialog = new PromptDialog(getActivity());
  }
}

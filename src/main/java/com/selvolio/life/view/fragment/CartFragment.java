/*
 * Shows the user's shopping cart from the server as a list with per-row selection, a select-all
 * box, a running total of the selected rows, checkout and deletion. showData loads the cart behind
 * a loading dialog and hands off to showView, showEmpty or showFail. Those views, and the
 * quantity, selection and delete paths, end by recomputing the total and/or asking the server for
 * the cart count. prodInfos is the one list shared by the adapter and every calculation, so each
 * change to it is followed by an adapter notify. UI work from network callbacks is posted through
 * runOnUiThread after a getActivity check.
 */
package com.selvolio.life.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.ShopCartDto;
import com.selvolio.life.base.bean.ShopCartInfo;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.cart.adapter.CartAdapter;
import com.selvolio.life.ui.order.activity.SubmitOrderActivity;
import com.selvolio.life.util.loading.PromptDialog;
import com.selvolio.life.view.activity.MainActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description: 购物车
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerview;
    private LinearLayout llCheckAll;
    private CheckBox checkboxAll;
    private TextView tvTotal;
    private Button btnCheckOut;
    private TextView tv_buy, tv_load;
    /**
     * Built once in initView over prodInfos; its row callbacks are wired in initListener.
     */
    private CartAdapter adapter;
    private TextView tv_del;
    /**
     * The same instance is handed to CartAdapter and is only cleared, refilled or trimmed, never
     * reassigned, so the adapter always reads the current rows.
     */
    private List<ShopCartInfo> prodInfos;
    /**
     * Shared by collectIds and deleteData; each loop reassigns it before use.
     */
    private Iterator iterator;
    private LinearLayout ll_empty;
    private LinearLayout ll_error;
    private boolean shown = false;
    /**
     * Created in initData; the loading started by showData is dismissed by whichever of showFail,
     * showEmpty or showView runs.
     */
    private PromptDialog promptDialog;

    @Override
    public void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        llCheckAll = view.findViewById(R.id.ll_check_all);
        checkboxAll = view.findViewById(R.id.checkbox_all);
        tvTotal = view.findViewById(R.id.tv_total);
        btnCheckOut = view.findViewById(R.id.btn_check_out);
        tv_del = view.findViewById(R.id.tv_del);
        tv_buy = view.findViewById(R.id.tv_buy);
        tv_load = view.findViewById(R.id.tv_load);
        ll_empty = view.findViewById(R.id.ll_empty);
        ll_error = view.findViewById(R.id.ll_error);
        tv_buy.setClickable(true);
        prodInfos = new ArrayList<>();
        adapter = new CartAdapter(prodInfos, getContext());
    }

    @Override
    public void initListener() {
        btnCheckOut.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_load.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);
        adapter.setOnItemClickListener(new CartAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ShopCartInfo data) {
                // A row tap flips its selection, then checkAll resyncs the select-all box and the
                // total is recomputed.
                ShopCartInfo info = prodInfos.get(position);
                info.setSelected(!info.isSelected());
                adapter.notifyItemChanged(position);
                checkAll();
                getTotalPrice();
            }

            @Override
            public void onGoodsAdd(final int position, final int goodNum, final ShopCartInfo info) {
                YjReqUtils.postDatasByHeader(HttpConstant.BASE_URL_ADD_CART, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("更改购物车数量失败~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Refused past the stock: the row shows its count again.
                        if ("库存不足".equals(response)) {
                            Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        chgGood(info, goodNum);
                    }
                }, 1, info.getProdId(), info.getSkuId());
            }

            @Override
            public void onGoodsSub(final int position, final int goodNum, final ShopCartInfo info) {
                YjReqUtils.postDatasByHeader(HttpConstant.BASE_URL_ADD_CART, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("更改购物车数量失败~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        chgGood(info, goodNum);
                    }
                }, -1, info.getProdId(), info.getSkuId());
            }
        });
    }

    /**
     * Writes the new count into the row, then recomputes the total and refreshes the badge count.
     * For example, price 12.5 with goodNum 3 adds 37.5 to the total while the row is selected.
     */
    private void chgGood(final ShopCartInfo info, final int goodNum) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info.setBasketCount((long) goodNum);
                getTotalPrice();
                getCartCount();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.cart_fragment;
    }

    @Override
    public void initData() {
        llCheckAll.setVisibility(View.VISIBLE);
        promptDialog = new PromptDialog(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown is true only while the fragment is shown through show/hide. The cart
        // therefore reloads on resume only if it was visible, and never before the first
        // onHiddenChanged(false).
        if (shown) {
            showData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showData();
            shown = true;
        } else {
            shown = false;
        }
    }

    /**
     * On code "200" the "obj" array is parsed into ShopCartDto. A non-empty list goes to showView;
     * an empty or null one goes to showEmpty.
     */
    private void showData() {
        promptDialog.showLoading("加载中...");
        YjReqUtils.postDataByHeader(HttpConstant.BASE_URL_SEL_CART, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                showFail();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                String code = object.getString("code");
                // Any code other than "200" shows the error view, as a failed request does.
                if ("200".equals(code)) {
                    String objString = object.getString("obj");
                    LogUtils.e("obj:" + objString);
                    List<ShopCartDto> shopCartDtos = JSON.parseArray(objString, ShopCartDto.class);
                    LogUtils.e("shopCartDtos:" + shopCartDtos);
                    if (shopCartDtos != null && shopCartDtos.size() > 0) {
                        showView(shopCartDtos);
                    } else {
                        showEmpty();
                    }
                } else {
                    showFail();
                }
            }
        });
    }

    /**
     * Shows the error view and hides the select-all bar, but leaves the list and total as they
     * were; the count is still refreshed.
     */
    private void showFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_error.setVisibility(View.VISIBLE);
                llCheckAll.setVisibility(View.GONE);
                promptDialog.dismiss();
                getCartCount();
            }
        });
    }

    private void showEmpty() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Items of an earlier load leave the list and the total, and the empty view
                // replaces the error view.
                prodInfos.clear();
                adapter.notifyDataSetChanged();
                getTotalPrice();
                ll_error.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                promptDialog.dismiss();
                getCartCount();
            }
        });
    }

    /**
     * Only the items of the first discount group of the first DTO are listed. Every row starts
     * selected and the box checked, so the first total covers all listed items.
     */
    private void showView(List<ShopCartDto> shopCartDtos) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prodInfos.clear();
                prodInfos.addAll(shopCartDtos.get(0).getShopCartItemDiscounts().get(0).getShopCartItems());
                adapter.notifyDataSetChanged();
                for (int i = 0; i < prodInfos.size(); i++) {
                    prodInfos.get(i).setSelected(true);
                }
                checkboxAll.setChecked(true);
                getTotalPrice();
                getCartCount();
                llCheckAll.setVisibility(View.VISIBLE);
                ll_error.setVisibility(View.GONE);
                ll_empty.setVisibility(View.GONE);
                promptDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_out:
                pay();
                break;
            case R.id.checkbox_all:
                chgCheck();
                break;
            case R.id.tv_buy:
                MainActivity.startActivity(mContext, MainActivity.HOME);
                break;
            case R.id.tv_del:
                showDelDialog();
                break;
            case R.id.tv_load:
                showData();
                break;
        }
    }

    /**
     * The CheckBox has already toggled itself when the click arrives, so isChecked is the new
     * state to apply to every row.
     */
    private void chgCheck() {
        checkAll_none(checkboxAll.isChecked());
        getTotalPrice();
    }

    /**
     * Sums price times count over the selected rows. Each step goes through BigDecimal built from
     * Double.toString, so 0.1 + 0.2 gives 0.3, not 0.30000000000000004. For example, 19.9×2 plus
     * 5.5×1 gives 45.3 and shows "￥45.3". An empty list or no selection shows "￥0.0".
     */
    private void getTotalPrice() {
        double total = 0.0;
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                ShopCartInfo info = prodInfos.get(i);
                if (info.isSelected()) {
                    BigDecimal multiply = new BigDecimal(Double.toString(info.getPrice())).multiply(BigDecimal.valueOf(info.getBasketCount()));
                    total = new BigDecimal(Double.toString(total)).add(multiply).doubleValue();
                }
            }
        }
        tvTotal.setText("￥" + total);
    }

    /**
     * Sets every row and the box to isCheck and refreshes each row. With an empty list the box is
     * forced unchecked whatever isCheck is.
     */
    public void checkAll_none(boolean isCheck) {
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                prodInfos.get(i).setSelected(isCheck);
                checkboxAll.setChecked(isCheck);
                adapter.notifyItemChanged(i);
            }
        } else {
            checkboxAll.setChecked(false);
        }
    }

    /**
     * The box ends checked only if every row is selected; the first unselected row unchecks it and
     * stops the scan. An empty list leaves the box as it is.
     */
    public void checkAll() {
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                ShopCartInfo info = prodInfos.get(i);
                if (!info.isSelected()) {
                    checkboxAll.setChecked(false);
                    return;
                } else {
                    checkboxAll.setChecked(true);
                }
            }
        }
    }

    /**
     * Passes the selected basket ids to SubmitOrderActivity under "basketIds" as a Serializable
     * list; with none selected it shows a toast instead.
     */
    private void pay() {
        List<Long> baskets = collectIds();
        if (baskets.size() > 0 && baskets != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("basketIds", (Serializable) baskets);
            startActivity(SubmitOrderActivity.class, extras);
        } else {
            Toast.makeText(mContext, "至少选中一条商品结算", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the basket ids of the selected rows in list order; the list is empty when nothing is
     * selected.
     */
    public List<Long> collectIds() {
        List<Long> ids = new ArrayList<>();
        if (prodInfos != null && prodInfos.size() > 0) {
            for (iterator = prodInfos.iterator(); iterator.hasNext(); ) {
                ShopCartInfo info = (ShopCartInfo) iterator.next();
                if (info.isSelected()) {
                    ids.add(info.getBasketId());
                }
            }
        }
        return ids;
    }

    /**
     * Confirming runs deleteData, which trims the list, and then sends its ids through delCart;
     * cancelling does nothing.
     */
    private void showDelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定删除选中的商品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<Long> deleteData = deleteData();
                delCart(deleteData);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Toggles the empty view from the adapter's item count, which reflects prodInfos after a
     * deletion.
     */
    private void checkData() {
        if (adapter != null && adapter.getItemCount() > 0) {
            ll_empty.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first pass only checks whether any row is selected. The second pass removes the selected
     * rows through the iterator, which avoids the ConcurrentModificationException a remove inside
     * a for-each would throw, and collects their basket ids. The rows leave the list before
     * delCart contacts the server.
     */
    public List<Long> deleteData() {
        List<Long> cart_id = new ArrayList<>();
        boolean isSeleted = false;
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                ShopCartInfo selection = prodInfos.get(i);
                if (selection.isSelected()) {
                    isSeleted = true;
                    break;
                }
            }
        }
        if (isSeleted) {
            if (prodInfos != null && prodInfos.size() > 0) {
                for (iterator = prodInfos.iterator(); iterator.hasNext(); ) {
                    ShopCartInfo info = (ShopCartInfo) iterator.next();
                    if (info.isSelected()) {
                        // The index is read before removal, so it matches the adapter's current
                        // position. For example, deleting B and C from [A, B, C] removes B at 1,
                        // then C, now at 1, so notifyItemRemoved(1) fires twice.
                        int index = prodInfos.indexOf(info);
                        cart_id.add(info.getBasketId());
                        adapter.notifyItemRemoved(index);
                        iterator.remove();
                    }
                }
            }
        } else {
            Toast.makeText(mContext, "至少勾选一条删除", Toast.LENGTH_SHORT).show();
        }
        return cart_id;
    }

    /**
     * Sends the ids as a JSON array, for example [5,9]. An HTTP failure or non-2xx status goes to
     * showFail; success goes to showDelView.
     */
    private void delCart(List<Long> cartIds) {
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_DEL_CART, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("删除失败~");
                if (getActivity() == null) {
                    return;
                }
                // The items already left the list, so the error view offers a reload from the
                // server.
                showFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful reads only the status code held on the Response object, so it still
                // works after the body is closed here.
                response.close();
                if (getActivity() == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    showFail();
                    return;
                }
                showDelView();
            }
        }, JSON.toJSON(cartIds).toString());
    }

    /**
     * Brings the total, empty view, select-all box and badge count in line with the rows left
     * after deletion.
     */
    private void showDelView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTotalPrice();
                checkData();
                checkAll();
                getCartCount();
            }
        });
    }

    /**
     * Fetches the server's cart count, whose body is parsed as a plain integer; a failed request
     * reports 0.
     */
    public void getCartCount() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_NUM_CART, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                handleCart(0);
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                handleCart(Integer.parseInt(response));
            }
        });
    }

    /**
     * Stores the count in AppConfig, then broadcasts "addCart.broadcast.action" so receivers
     * registered for that action can read it.
     */
    private void handleCart(int num) {
        AppConfig.INSTANCE.setGoodCount(num);
        Intent intent = new Intent("addCart.broadcast.action");
        getActivity().sendBroadcast(intent);
    }
}

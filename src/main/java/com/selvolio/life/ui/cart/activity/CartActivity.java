/*
 * Runs the shopping-cart screen. Each time it resumes, it loads the cart from the server and shows
 * the items of the first group with every row selected, then keeps a running total of the selected
 * rows. Quantity buttons post a +1 or -1 change and apply the new count locally only after the
 * server answers. Delete removes the selected rows from the shared prodInfos list first and then
 * posts their basket ids. After most changes it fetches the cart count, stores it in AppConfig and
 * sends a broadcast.
 */
package com.selvolio.life.ui.cart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.ShopCartDto;
import com.selvolio.life.base.bean.ShopCartInfo;
import com.selvolio.life.base.bean.ShopCartItemDiscountDto;
import com.selvolio.life.base.config.AppConfig;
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

public class CartActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle, tvTotal, tv_del, tv_buy, tv_load;
    private RecyclerView recyclerview;
    private PromptDialog promptDialog;
    private LinearLayout llCheckAll, ll_empty, ll_error;
    private CheckBox checkboxAll;
    private Button btnCheckOut;
    /**
     * Selection state lives on each ShopCartInfo in this list; the list is refilled in place and
     * never reassigned after findViews.
     */
    private List<ShopCartInfo> prodInfos;
    private static final String USER_CART_ADD_URL = HttpConstant.BASE_URL_ADD_CART;
    private static final String USER_CART_DEL_URL = HttpConstant.BASE_URL_DEL_CART;
    private static final String SHOP_CART_INFO_URL = HttpConstant.BASE_URL_SEL_CART;
    private static final String GET_CART_COUNT_URL = HttpConstant.BASE_URL_NUM_CART;
    private CartAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_cart;
    }


    @Override
    public void initView() {
        findViews();
    }

    private void findViews() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("购物车");
        recyclerview = findViewById(R.id.recyclerview);
        llCheckAll = findViewById(R.id.ll_check_all);
        checkboxAll = findViewById(R.id.checkbox_all);
        tvTotal = findViewById(R.id.tv_total);
        btnCheckOut = findViewById(R.id.btn_check_out);
        tv_del = findViewById(R.id.tv_del);
        tv_buy = findViewById(R.id.tv_buy);
        tv_load = findViewById(R.id.tv_load);
        ll_empty = findViewById(R.id.ll_empty);
        ll_error = findViewById(R.id.ll_error);
        tv_buy.setClickable(true);
        prodInfos = new ArrayList<>();

        // initListener registers callbacks on this adapter, so it relies on findViews having run
        // first.
        adapter = new CartAdapter(prodInfos,CartActivity.this);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener((v) -> finish());
        btnCheckOut.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_load.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);
        adapter.setOnItemClickListener(new CartAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ShopCartInfo goodsInfo) { // 点击选中
                //更改状态
                ShopCartInfo shopCartInfo = prodInfos.get(position);
                // Toggles the row, redraws only that row, lets checkAll sync the header checkbox,
                // then recomputes the total over all selected rows.
                shopCartInfo.setSelected(!shopCartInfo.isSelected());
                //更新视图
                adapter.notifyItemChanged(position);
                //判断是否要全选
                checkAll();
                //计算价格
                getTotalPrice();
            }

            @Override
            public void onGoodsAdd(int position, int num, ShopCartInfo goodsInfo) {

                // Sends a delta of 1 with the product and SKU ids; num, the count handed in by the
                // adapter, is stored only once a response arrives.
                YjReqUtils.postDatasByHeader(USER_CART_ADD_URL, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("更改购物车数量失败~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Refused past the stock: the row shows its count again.
                        if ("库存不足".equals(response)) {
                            Toast.makeText(CartActivity.this, response, Toast.LENGTH_SHORT).show();
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        // Every response body other than the stock message counts as accepted, and
                        // the new count is stored.
                        chgGood(goodsInfo, num);
                    }
                },1,goodsInfo.getProdId(),goodsInfo.getSkuId());
            }

            @Override
            public void onGoodsSub(int position, int num, ShopCartInfo goodsInfo) {
                // Same endpoint with a delta of -1; no response body is checked here.
                YjReqUtils.postDatasByHeader(USER_CART_ADD_URL, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the stored count stays as it was and only a log line is
                        // written.
                        LogUtils.e("更改购物车数量失败~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        chgGood(goodsInfo, num);
                    }
                },-1,goodsInfo.getProdId(),goodsInfo.getSkuId());
            }
        });
    }

    /**
     * Stores the new count, then recomputes the total and the badge count; the row itself is not
     * redrawn here.
     */
    private void chgGood(ShopCartInfo goodsInfo, int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goodsInfo.setBasketCount((long) num);
                getTotalPrice();
                getCartCount();
            }
        });
    }

    @Override
    public void initData() {
        llCheckAll.setVisibility(View.VISIBLE);

        // showData, called from onResume, dereferences promptDialog, so it has to exist before the
        // first resume.
        promptDialog = new PromptDialog(this);
        //设置recyclerview的样式为线性布局
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerview.setLayoutManager(mlayoutManager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example on return from SubmitOrderActivity; showView then
        // reselects every row, so earlier selection is not kept.
        showData();
    }

    private void showData() {
        promptDialog.showLoading("购物车加载中...");
        YjReqUtils.postDataByHeader(SHOP_CART_INFO_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showFail();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                // The item list is only read when the response code is "200"; an empty or missing
                // "obj" shows the empty view, and any other code the error view.
                if ("200".equals(jsonObject.getString("code"))) {
                    //初始化数据
                    List<ShopCartDto> shopCartDtos = JSON.parseArray(jsonObject.getString("obj"), ShopCartDto.class);
                    if(shopCartDtos!=null&&shopCartDtos.size()>0){
                        CartActivity.this.showView(shopCartDtos);
                    }else {
                        CartActivity.this.showEmpty();
                    }
                } else {
                    showFail();
                }
            }
        });

    }

    /**
     * Shows the error view and hides the select-all bar; the list and the empty view are left as
     * they were, and the cart count is still refreshed.
     */
    private void showFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCartCount();
                ll_error.setVisibility(View.VISIBLE);
                llCheckAll.setVisibility(View.GONE);
                promptDialog.dismiss();
            }
        });
    }
    /**
     * The list is cleared before getTotalPrice runs, so the total shows "￥0.0".
     */
    private void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCartCount();
                prodInfos.clear();
                adapter.notifyDataSetChanged();
                getTotalPrice();
                ll_error.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                promptDialog.dismiss();
            }
        });
    }
    private void showView(List<ShopCartDto> shopCartDtos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prodInfos.clear();
                // Only the items of the first ShopCartDto's first discount group are shown; any
                // later groups are not read.
                prodInfos.addAll(shopCartDtos.get(0).getShopCartItemDiscounts().get(0).getShopCartItems());
                adapter.notifyDataSetChanged();
                // Every row starts selected and the header is ticked to match, so the first total
                // covers the whole cart.
                for (int i = 0; i < prodInfos.size(); i++) {
                    ShopCartInfo shopCartInfo = prodInfos.get(i);
                    shopCartInfo.setSelected(true);//全部选种
                }
                //重置金额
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
            case R.id.checkbox_all: {// 全选 or 全不选
                chgCheck();
            }
            break;
            case R.id.btn_check_out: {// 去结算
                pay();
            }
            break;
            case R.id.tv_del: {// 删除商品
                showDelDialog();
            }
            break;
            case R.id.tv_buy: {//去购物
                MainActivity.startActivity(this, MainActivity.HOME);
            }
            break;
            case R.id.tv_load: {//刷新
                showData();
            }
            break;
            default:
                break;
        }
    }

    /**
     * A CheckBox has already toggled itself when its click listener fires, so isChecked here is
     * the new state.
     */
    private void chgCheck() {
        //全选 or 全不选
        checkAll_none(checkboxAll.isChecked());
        //计算价格
        getTotalPrice();
    }

    /**
     * 计算总价
     */
    private void getTotalPrice() {
        // Each price and the running sum go through Double.toString into BigDecimal, so 0.1 × 3
        // adds as exactly 0.3 rather than the 0.30000000000000004 of plain double arithmetic.
        double sumPrice = 0d;

        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                ShopCartInfo shopCartInfo = prodInfos.get(i);
                if (shopCartInfo.isSelected()) {
                    BigDecimal price = new BigDecimal(Double.toString(shopCartInfo.getPrice().doubleValue()));
                    BigDecimal count = BigDecimal.valueOf(shopCartInfo.getBasketCount());
                    BigDecimal itemTotal = price.multiply(count);
                    BigDecimal sum = new BigDecimal(Double.toString(sumPrice));
                    sumPrice = sum.add(itemTotal).doubleValue();
                }
            }
        }
        // The double is printed as is, with no fixed decimals: 59.7 shows "￥59.7" and 5 shows
        // "￥5.0".
        tvTotal.setText("￥" + sumPrice);
    }

    /**
     * 设置全选或者非全选状态
     */
    public void checkAll_none(boolean isCheckAll) {
        // Sets every row to the given state and redraws each; on an empty list the header is
        // unticked, so select-all cannot stay on with nothing in the cart.
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                prodInfos.get(i).setSelected(isCheckAll);
                checkboxAll.setChecked(isCheckAll);
                adapter.notifyItemChanged(i);
            }
        } else {
            checkboxAll.setChecked(false);
        }
    }

    /**
     * The header is ticked only when every row is selected; the loop stops at the first unselected
     * row, and an empty list leaves the header unchanged.
     */
    public void checkAll() {
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                if (!prodInfos.get(i).isSelected()) {
                    checkboxAll.setChecked(false);
                    return;
                } else {
                    checkboxAll.setChecked(true);
                }
            }
        }
    }

    /**
     * 结算
     */
    private void pay() {
        // Passes the selected basket ids as a Serializable list under "basketIds".
        List<Long> ids = collectIds();
        if (ids.size() > 0 && ids != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("basketIds", (Serializable) ids);
            startActivity(SubmitOrderActivity.class, mBundle);

        } else {
            Toast.makeText(this, "至少选中一条商品结算", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ids come back in list order, one for each selected row.
     */
    public List<Long> collectIds() {
        List<Long> basketIds = new ArrayList<>();
        if (prodInfos != null && prodInfos.size() > 0) {
            for (ShopCartInfo shopCartInfo : prodInfos) {
                if (shopCartInfo.isSelected()) {
                    basketIds.add(shopCartInfo.getBasketId());
                }
            }
        }
        return basketIds;
    }

    /**
     * 显示是否确认移除的Dialog
     */
    private void showDelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除选中的商品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rows are removed locally before the request goes out. With nothing selected,
                // deleteData toasts and returns an empty list, and delCart still posts it as "[]".
                List<Long> ids = deleteData();
                delCart(ids);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * 根据购物车条目ID网络请求删除购物车
     */
    private void delCart(List<Long> ids) {
        // This is a plain OkHttp Callback, which runs off the main thread, so showFail and
        // showDelView both switch to the UI thread before touching views.
        YjReqUtils.postJsonByHeader(USER_CART_DEL_URL, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful reads only the status code, so it still works after the body is
                // closed.
                response.close();
                if (!response.isSuccessful()) {
                    // On failure the rows already removed locally stay removed; only the error
                    // view and the count are updated.
                    showFail();
                    return;
                }
                showDelView();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("删除失败~");
                showFail();
            }
        }, JSON.toJSON(ids).toString());
    }

    /**
     * The deleted rows are already gone, so this recomputes the total over the rest, shows the
     * empty view when none remain, resyncs the header and refreshes the count.
     */
    private void showDelView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTotalPrice();
                checkData();
                checkAll();
                getCartCount();
            }
        });
    }

    private void checkData() {
        if (adapter != null && adapter.getItemCount() > 0) {
            ll_empty.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Held as a field but used only inside deleteData.
     */
    Iterator iterator;

    public List<Long> deleteData() {
        List<Long> shopCartKeys = new ArrayList<>();
        boolean isSelected = false;
        // This first pass only decides between removing rows and showing the toast.
        if (prodInfos != null && prodInfos.size() > 0) {
            for (int i = 0; i < prodInfos.size(); i++) {
                if (prodInfos.get(i).isSelected()) {
                    isSelected = true;
                    break;
                }
            }
        }
        if (isSelected) {
            if (prodInfos != null && prodInfos.size() > 0) {
                iterator = prodInfos.iterator();
                while (iterator.hasNext()) {
                    ShopCartInfo shopCartInfo = (ShopCartInfo) iterator.next();
                    if (shopCartInfo.isSelected()) {
                        // The index is read before iterator.remove, so it is the row's current
                        // position. For [a,b,c,d] with b and d selected, b goes at 1, leaving
                        // [a,c,d], then d is found at 2.
                        int i = prodInfos.indexOf(shopCartInfo);//移除的位置
                        shopCartKeys.add(shopCartInfo.getBasketId());
                        adapter.notifyItemRemoved(i);
                        iterator.remove();
                    }
                }
            }
        } else {
            Toast.makeText(this, "至少勾选一条删除", Toast.LENGTH_SHORT).show();
        }
        return shopCartKeys;
    }

    /**
     * The response body is parsed as a plain integer; on a network error the count is set to 0.
     */
    public void getCartCount() {
        YjReqUtils.getDataByHeader(GET_CART_COUNT_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleCart(0);
            }

            @Override
            public void onResponse(String response, int id) {
                handleCart(Integer.parseInt(response));
            }
        });

    }

    /**
     * Stores the count globally and then sends an implicit broadcast with the action string.
     */
    private void handleCart(int count) {
        AppConfig.INSTANCE.setGoodCount(count);
        sendBroadcast(new Intent("addCart.broadcast.action"));
    }
}

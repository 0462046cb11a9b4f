/*
 * Builds and pays for an order from the cart items whose ids arrive in the "basketIds" intent
 * extra. On start it posts those ids and the address id to the order-preview endpoint, then shows
 * the address, item list, freight and totals. Picking an address opens AreaActivity; the result
 * fetches that address and posts the preview again with the new addrId. Submitting posts the
 * order, keeps the returned orderNumbers, then on a new thread requests a payment string, runs the
 * Alipay PayTask and opens PayResultActivity. The fields addrId, userAddr and orderNumbers are
 * shared between these callbacks, so each step reads what the previous one stored.
 */
package com.selvolio.life.ui.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.OrderNumbersDto;
import com.selvolio.life.base.bean.OrderShopParam;
import com.selvolio.life.base.bean.PayResult;
import com.selvolio.life.base.bean.ShopCartInfo;
import com.selvolio.life.base.bean.ShopCartOrderMergerDto;
import com.selvolio.life.base.bean.UserAddr;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.order.adapter.SubmitOrderAdapter;
import com.selvolio.life.ui.pay.PayResultActivity;
import com.selvolio.life.ui.person.activity.AreaActivity;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Screen state lives in plain fields that the network callbacks overwrite; view updates from the
 * callbacks go through runOnUiThread.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private RelativeLayout rl_choose_addr;
    private TextView tv_add_name;
    private TextView tv_add_mobile;
    private TextView tv_add_area;
    private RecyclerView recyclerView;
    private EditText et_comment;
    private TextView tv_fare;
    private TextView tv_totalCount;
    private TextView tv_total;
    private TextView warePrice;
    private Button btn_submit;
    /**
     * Comes only from the intent and is sent unchanged in every order-preview request built by
     * objToJson.
     */
    List<Long> basketIds; //购物袋ids
    /**
     * Replaced with a new map on every objToJson call, so it holds only the latest request body.
     */
    Map<String, Object> mapParams; // 参数载体
    PromptDialog promptDialog;
    private UserAddr userAddr; // 地址
    /**
     * Stays 0 on the first preview request and changes only when AreaActivity returns RESULT_OK
     * for request 2003.
     */
    private Long addrId = 0L;
    /**
     * Holds only the items of the first shop order's first discount group, as set in
     * loadOrderData.
     */
    List<ShopCartInfo> shopCartItems; // 初始列表
    Double total;// 总价
    Integer totalCount;// 总数量
    Double transfee;// 运费
    SubmitOrderAdapter adapter;
    /**
     * Null until submitOrder parses a response; payJson sends it and the result screen receives it
     * as "order_no".
     */
    String orderNumbers;

    @Override
    public int getContentView() {
        return R.layout.activity_submit_order;
    }

    @Override
    public void initView() {
        initFindById();
        initIntentData();
    }

    private void initFindById() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("提交订单");
        rl_choose_addr = findViewById(R.id.rl_choose_addr);
        tv_add_name = findViewById(R.id.tv_add_name);
        tv_add_mobile = findViewById(R.id.tv_add_mobile);
        tv_add_area = findViewById(R.id.tv_add_area);
        recyclerView = findViewById(R.id.recyclerView);
        et_comment = findViewById(R.id.et_comment);
        tv_fare = findViewById(R.id.tv_fare);
        tv_totalCount = findViewById(R.id.tv_totalCount);
        tv_total = findViewById(R.id.tv_total);
        warePrice = findViewById(R.id.warePrice);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @SuppressWarnings("unchecked")
    private void initIntentData() {
        // Unchecked cast of the serializable extra; if the extra is absent the field is null and
        // that null goes into the preview body.
        basketIds = (List<Long>) getIntent().getSerializableExtra("basketIds");
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(this);
        rl_choose_addr.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must exist before loadOrderData, which shows it at once and dismisses it in its
        // callbacks.
        promptDialog = new PromptDialog(SubmitOrderActivity.this);
        loadOrderData();
    }

    private void loadOrderData() {
        promptDialog.showLoading("加载中...");
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_CART_ORDER, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("订单加载异常！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the body and reuses onFailure, so the user gets the
                // same toast and the loading dialog is dismissed.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read once as a string; an empty string skips parsing and leaves the
                // loading dialog on screen.
                String string = response.newBuilder().build().body().string();
                if (!TextUtils.isEmpty(string)) {
                    ShopCartOrderMergerDto shopCartOrderMergerDto = JSON.parseObject(string, ShopCartOrderMergerDto.class);
                    userAddr = shopCartOrderMergerDto.getUserAddr();
                    // Only index 0 of both nested lists is read, so only the first shop and its
                    // first discount group reach the adapter.
                    shopCartItems = shopCartOrderMergerDto.getShopCartOrders().get(0).getShopCartItemDiscounts().get(0).getShopCartItems();
                    total = shopCartOrderMergerDto.getTotal();
                    totalCount = shopCartOrderMergerDto.getTotalCount();
                    // Freight also comes from the first shop order only.
                    transfee = shopCartOrderMergerDto.getShopCartOrders().get(0).getTransfee();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no address the dialog asks the user to add one, but the items
                            // and totals below are still rendered.
                            if (!ObjectUtils.isEmpty(userAddr)) {
                                initAddr();
                            } else {
                                tipsAddress();
                            }
                            initOutAddr();
                            promptDialog.dismiss();
                        }
                    });
                }
            }
        }, objToJson());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_menu:
                finish();
                break;
            case R.id.rl_choose_addr:
                // A click that OnClickUtil.isTooFast rejects is dropped, so a double tap opens the
                // picker or submits only once.
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                chooseAddr();
                break;
            case R.id.btn_submit:
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                pay();
                break;
        }
    }

    private void chooseAddr() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", "1");
        // Request code 2003 is the one onActivityResult checks; "path" is passed to AreaActivity
        // as "1".
        startActivityForResult(AreaActivity.class, bundle, 2003);
    }

    private void pay() {
        submitOrder();
    }

    private void submitOrder() {
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_PUT_ORDER, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("提交订单失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String string = response.newBuilder().build().body().string();
                // The server answers an expired order with this exact text instead of JSON, so it
                // is compared before any parsing.
                if ("订单已过期，请重新下单".equals(string)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("订单已过期，请重新下单");
                        }
                    });
                } else {
                    OrderNumbersDto orderNumbersDto = JSON.parseObject(string, OrderNumbersDto.class);
                    // Payment starts only when the parse gives a non-empty object; otherwise
                    // nothing further happens besides the cart refresh.
                    if (ObjectUtils.isNotEmpty(orderNumbersDto)) {
                        orderNumbers = orderNumbersDto.getOrderNumbers();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                startPay();
                            }
                        };

                        // startPay runs on its own thread, and its response then drives the
                        // blocking Alipay call.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                // Runs after every successful HTTP response here, including the expired case, so
                // the cart badge is refreshed even when no payment starts.
                getCartCount();
            }
        }, putJson());
    }

    private void startPay() {
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_PAY_ORDER, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("支付失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String string = response.newBuilder().build().body().string();
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                // payV2 blocks until the user leaves the payment flow and returns the result map;
                // true asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(string, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        Bundle bundle = new Bundle();
                        // All three branches open PayResultActivity with orderNumbers and finish
                        // this screen; only status 9000 passes status 1, while 8000 and every
                        // other code pass 0.
                        if (TextUtils.equals(resultInfo, "9000")) {
                            bundle.putSerializable("status", 1);
                            bundle.putSerializable("order_no", orderNumbers);
                            startActivity(PayResultActivity.class, bundle);
                            finish();
                        } else if (TextUtils.equals(resultInfo, "8000")) {
                            bundle.putSerializable("status", 0);
                            bundle.putSerializable("order_no", orderNumbers);
                            startActivity(PayResultActivity.class, bundle);
                            finish();
                        } else {
                            bundle.putSerializable("status", 0);
                            bundle.putSerializable("order_no", orderNumbers);
                            startActivity(PayResultActivity.class, bundle);
                            finish();
                        }
                    }
                });
            }
        }, payJson());
    }

    private void getCartCount() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_NUM_CART, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.e("获取购物车数量~"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The body must be a plain integer string, because it is parsed with
                // Integer.parseInt before being stored.
                AppConfig.INSTANCE.setGoodCount(Integer.parseInt(response));
                // 发送购物车数量变化广播
                Intent intent = new Intent("addCart.broadcast.action");
                SubmitOrderActivity.this.sendBroadcast(intent);
            }
        });
    }

    /**
     * Sent by startPay and read after submitOrder has set orderNumbers.
     */
    private String payJson() {
        Map<String, Object> map = new HashMap<>();
        // payType is always the fixed value 2.
        map.put("payType", 2);
        map.put("orderNumbers", orderNumbers);
        // JSONArray.toJSON turns the map into a JSON object, giving a body like
        // {"payType":2,"orderNumbers":"..."}.
        return JSONArray.toJSON(map).toString();
    }

    /**
     * 用json 传递参数
     */
    private String putJson() {
        Map<String, Object> map = new HashMap<>();
        OrderShopParam orderShopParam = new OrderShopParam();
        List<OrderShopParam> lists = new ArrayList<>();
        // Remarks are taken from the comment box at submit time, so an empty box sends an empty
        // string.
        orderShopParam.setRemarks(et_comment.getText().toString());
        // Always one entry with shop id 1, whatever shops the preview contained.
        orderShopParam.setShopId(1L);
        lists.add(orderShopParam);
        map.put("orderShopParam", lists);
        return JSONArray.toJSON(map).toString();
    }


    private void initAddr() {
        String phone = userAddr.getMobile();
        tv_add_name.setText(userAddr.getReceiver());
        //隐藏手机号中间四位
        String s = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        //把手机号设置给UI
        tv_add_mobile.setText(s);
        // Parts are joined with single spaces, e.g. province "A", city "B", area "C", addr "D"
        // gives "A B C D".
        tv_add_area.setText(userAddr.getProvince() + " " + userAddr.getCity() + " " + userAddr.getArea() + " " + userAddr.getAddr());
    }

    private void initOutAddr() {
        // A new adapter is created from shopCartItems each time this runs.
        adapter = new SubmitOrderAdapter(SubmitOrderActivity.this, shopCartItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubmitOrderActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // String concatenation of the Double, so a freight of 10 shows as "￥10.0".
        tv_fare.setText("￥" + transfee);
        tv_totalCount.setText("X" + totalCount);
        // The same total is written to both price views.
        tv_total.setText("￥" + total);
        warePrice.setText("￥" + total);
    }

    private String objToJson() {
        mapParams = new HashMap<>();
        // addrId 0 on first load; editOrder sends the id chosen in the picker.
        mapParams.put("addrId", addrId);
        mapParams.put("basketIds", basketIds);
        // userChangeCoupon is always sent as 1.
        mapParams.put("userChangeCoupon", 1);
        return JSONArray.toJSON(mapParams).toString();
    }

    private void tipsAddress() {
        // Cancel only closes the dialog; confirm reopens the address picker with request 2003.
        new AlertDialog.Builder(SubmitOrderActivity.this).setTitle("请添加地址")
                .setMessage("尚未添加收货地址")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        chooseAddr();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches are limited to request 2003, so other results only reach the superclass.
        if (resultCode == RESULT_OK) {// 选择地址回调
            if (requestCode == 2003) {
                // A missing "addressId" extra yields 0, which is then passed to getChooseAddr.
                addrId = data.getLongExtra("addressId", 0);
                getChooseAddr(addrId);
            }
        } else {
            if (requestCode == 2003) {// 选择地址回调
                // Leaving the picker without a choice re-prompts only while no address is loaded,
                // so the user can loop until one is picked or cancel.
                if (ObjectUtils.isEmpty(userAddr)) {
                    tipsAddress();
                }
            }
        }
    }

    private void getChooseAddr(Long addressId) {
        // Fetches the chosen address by id; a failure leaves userAddr and addrId as they were from
        // before the fetch.
        YjReqUtils.addr(HttpConstant.BASE_URL_CART_ADDR, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("更换地址失败！");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // userAddr is replaced before the check, and editOrder runs only when the parsed
                // address is non-empty.
                userAddr = JSON.parseObject(response, UserAddr.class);
                if (ObjectUtils.isNotEmpty(userAddr)) {
                    editOrder();
                }
            }
        }, addressId);
    }

    private void editOrder() {
        // Re-posts the preview with the new addrId from objToJson; the body is never read, so
        // freight, totals and items on screen keep their earlier values.
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_CART_ORDER, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("更换地址失败！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed first; the status code is still available afterwards for the
                // check below.
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the address views are refreshed, from the userAddr set in
                        // getChooseAddr.
                        initAddr();
                        ToastUtils.showToast("更换地址成功");
                    }
                });
            }
        }, objToJson());
    }
}

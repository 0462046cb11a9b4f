/*
 * Loads one order by the number in the "order_no" extra and shows its shipping address, product
 * items, order number, creation time, remarks, freight and total. initView binds the views and
 * builds the list adapter, initListener attaches the back, customer-chat and item-click handlers,
 * and initData starts the request behind a loading dialog. The JSON reply is parsed into
 * OrderShopDto, its items are appended to the list the adapter was built with, and the text views
 * are filled through runOnUiThread. Tapping an item opens the product page with that item's
 * product id.
 */
package com.selvolio.life.ui.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ObjectUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.OrderShopDto;
import com.selvolio.life.base.bean.ProductItemDto;
import com.selvolio.life.base.bean.UserAddr;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.kefu.activity.ChatActivity;
import com.selvolio.life.ui.order.adapter.OrderDetailAdapter;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderDetailActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private Button btn_chat;
    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private String order_no;
    private OrderDetailAdapter adapter;
    /**
     * This same instance is handed to the adapter in initIntentData, and the response appends to
     * it before calling notifyDataSetChanged.
     */
    private List<ProductItemDto> productItemDtos;
    private TextView tv_add_name;
    private TextView tv_add_mobile;
    private TextView tv_add_area;
    private TextView tv_num_order;
    private TextView tv_time_order;
    private TextView tv_comment;
    private TextView tv_fare;
    private TextView tv_total;
    /**
     * Built in initIntentData, so initOther depends on initView having run; the pattern has a
     * trailing space.
     */
    private SimpleDateFormat sdf;
    private PromptDialog promptDialog;


    @Override
    public void initView() {
        initFindById();
        initIntentData();
    }

    private void initFindById() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("订单详情");
        tv_add_name = findViewById(R.id.tv_add_name);
        tv_add_mobile = findViewById(R.id.tv_add_mobile);
        tv_add_area = findViewById(R.id.tv_add_area);
        recyclerView = findViewById(R.id.recyclerView);
        tv_num_order = findViewById(R.id.tv_num_order);
        tv_time_order = findViewById(R.id.tv_time_order);
        tv_comment = findViewById(R.id.tv_comment);
        tv_fare = findViewById(R.id.tv_fare);
        tv_total = findViewById(R.id.tv_total);
        btn_chat = findViewById(R.id.btn_chat);

    }

    @SuppressLint("WrongConstant")
    private void initIntentData() {
        Intent intent = getIntent();
        // This is read once here; getOrderDetail sends it with the request and initOther shows it
        // as the order number.
        order_no = (String) intent.getSerializableExtra("order_no");

        productItemDtos = new ArrayList<>();
        // The adapter is created here rather than in initData because initListener attaches the
        // item click listener to it, so initView must run before initListener.
        adapter = new OrderDetailAdapter(this, productItemDtos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        promptDialog = new PromptDialog(this);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
        //联系客服
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen without passing any order details.
                startActivity(ChatActivity.class);
            }
        });

        //跳转商品详情页
        adapter.setOnProdItemClickListener(new OrderDetailAdapter.OnProdItemClickListener() {
            @Override
            public void onOnProdItemClick(ProductItemDto item) {
                Bundle bundle = new Bundle();
                // The product page receives only the tapped item's product id, under the key
                // "prod_id".
                bundle.putSerializable("prod_id", item.getProdId());
                startActivity(ProdActivity.class, bundle);
            }
        });
    }


    @Override
    public void initData() {
        getOrderDetail();
    }

    private void getOrderDetail() {
        // The dialog is dismissed on every path: on error, on an empty response, and after the
        // views are filled.
        promptDialog.showLoading("加载中...");
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // runOnUiThread makes the toast and the dismiss run on the main thread, whichever
                // thread delivers the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("查看订单失败！");
                        promptDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response updates nothing and only closes the loading dialog.
                if (!TextUtils.isEmpty(response)) {
                    // Items are appended rather than replacing the list contents, so loading again
                    // in the same activity would list them twice.
                    OrderShopDto orderShopDto = JSON.parseObject(response, OrderShopDto.class);
                    UserAddr userAddrDto = orderShopDto.getUserAddrDto();
                    productItemDtos.addAll(orderShopDto.getOrderItemDtos());
                    adapter.notifyDataSetChanged();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An order without an address leaves the address views with their
                            // layout text, but the rest of the order is still shown.
                            if (!ObjectUtils.isEmpty(userAddrDto)) {
                                initAddr(userAddrDto);
                            }
                            initOther(orderShopDto);
                            promptDialog.dismiss();
                        }
                    });
                } else {
                    promptDialog.dismiss();
                }
            }
        };
        // Sends order_no to the order-detail endpoint, and the callback above handles the reply.
        YjReqUtils.order(HttpConstant.BASE_URL_DETAIL_ORDER, stringCallback, order_no);
    }

    private void initOther(OrderShopDto orderShopDto) {
        // Shows the number this screen was opened with, not a value from the response.
        tv_num_order.setText(order_no);
        tv_time_order.setText(sdf.format(orderShopDto.getCreateTime()));
        tv_comment.setText(orderShopDto.getRemarks());
        // Freight and total are prefixed with a full-width yuan sign and are shown as returned,
        // without rounding.
        tv_fare.setText("￥" + orderShopDto.getTransfee());
        tv_total.setText("￥" + orderShopDto.getActualTotal());
    }


    private void initAddr(UserAddr userAddr) {
        String mobile = userAddr.getMobile();
        tv_add_name.setText(userAddr.getReceiver());
        // Masks the middle four of eleven consecutive digits, so 12345678901 becomes 123****8901.
        // A number with no run of eleven digits is shown unchanged.
        tv_add_mobile.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // The address parts are joined with single spaces in the order province, city, area,
        // street address.
        tv_add_area.setText(userAddr.getProvince() + " " + userAddr.getCity() + " " + userAddr.getArea() + " " + userAddr.getAddr());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_order_detail;
    }
}

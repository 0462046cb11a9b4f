/*
 * Shows the outcome of a payment from the intent's "status" (0 failure, 1 success) and "order_no",
 * and routes the user onward. initView reads the intent before initData switches on status, so the
 * layout text depends on that order. The order button opens OrderDetailActivity. The second button
 * either pays again when status is 0 or opens MainActivity at HOME. The "完成" title button and the
 * back key both open MainActivity at CART.
 */
package com.selvolio.life.ui.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.view.activity.MainActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private TextView tv_title_right;
    private ImageView iv_pay_icon;
    private TextView tv_pay_result;
    private TextView tv_pay_brief;
    private Button btn_scan_order;
    private Button btn_pay_again;
    /**
     * Rebuilt for each navigation that passes the order number.
     */
    Bundle bundle;
    /**
     * Unboxed by the switch in initData and by the status == 0 check, so the "status" extra must
     * be present; a missing value throws NullPointerException on unboxing.
     */
    private Integer status;
    private String order_no;

    @Override
    public int getContentView() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        initFindById();
        initIntentData();
    }

    private void initFindById() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        // The back menu is hidden, so the user leaves only through the title button or the back
        // key, both of which open MainActivity with CART.
        llTitleMenu.setVisibility(View.GONE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tv_title_right = findViewById(R.id.tv_title_right);
        // The right title text "完成" is the visible way out, since the back menu is hidden.
        tv_title_right.setVisibility(View.VISIBLE);
        toolbarTitle.setText("支付结果");
        tv_title_right.setText("完成");

        iv_pay_icon = findViewById(R.id.iv_pay_icon);
        tv_pay_result = findViewById(R.id.tv_pay_result);
        tv_pay_brief = findViewById(R.id.tv_pay_brief);
        btn_scan_order = findViewById(R.id.btn_scan_order);
        btn_pay_again = findViewById(R.id.btn_pay_again);
    }

    @Override
    public void initListener() {
        btn_scan_order.setOnClickListener(this);
        btn_pay_again.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only 0 and 1 change the icon and texts; any other value leaves the layout's defaults in
        // place.
        switch (status) {
            case 0:
                iv_pay_icon.setImageResource(R.drawable.pay_fail);
                tv_pay_result.setText("支付失败");
                tv_pay_brief.setText("请在5分钟内完成付款，否则订单回被取消，如已付款可稍后查询订单状态，无需重新支付");
                btn_pay_again.setText("重新支付");
                break;
            case 1:
                iv_pay_icon.setImageResource(R.drawable.pay_success);
                tv_pay_result.setText("支付成功");
                tv_pay_brief.setText("感谢你的购买，希望下次光临");
                btn_pay_again.setText("继续购买");
                break;

        }
    }


    private void initIntentData() {
        status = (Integer) getIntent().getSerializableExtra("status");
        order_no = (String) getIntent().getSerializableExtra("order_no");

    }

    @Override
    public void onClick(View view) {

        // One listener serves all three clickable views and tells them apart by view id.
        switch (view.getId()) {
            case R.id.btn_scan_order:
                bundle = new Bundle();
                bundle.putSerializable("order_no", order_no);
                startActivity(OrderDetailActivity.class, bundle);
                break;
            case R.id.btn_pay_again:
                //重新支付
                if (status == 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("order_no", order_no);
                    startActivity(PayAgainActivity.class, bundle);
                } else {
                    //继续购买
                    MainActivity.startActivity(this, MainActivity.HOME);
                }
                break;
            case R.id.tv_title_right:
                // "完成" leaves to the cart tab, matching the back key.
                MainActivity.startActivity(this, MainActivity.CART);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key down is consumed so that back opens MainActivity with CART instead of returning to
        // the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MainActivity.startActivity(this, MainActivity.CART);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

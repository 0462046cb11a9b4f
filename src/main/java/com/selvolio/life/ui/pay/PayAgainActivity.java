/*
 * Pays an existing order again through Alipay. The order number comes from the intent's
 * "order_no". The button starts a new thread that posts payJson to the pay endpoint. A successful
 * response body is passed as the order string to PayTask.payV2. The returned status is then shown
 * on the UI thread, and status 9000 opens PayResultActivity with status 1.
 */
package com.selvolio.life.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.PayResult;
import com.selvolio.life.base.http.YjReqUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayAgainActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private Button btn_pay_again;
    /**
     * Order number read from the intent and sent as "orderNumbers" in payJson.
     */
    private String order_no;

    @Override
    public int getContentView() {
        return R.layout.activity_pay_again;
    }

    @Override
    public void initView() {
        initFindById();
        initIntentData();
    }

    private void initFindById() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("支付中心");
        btn_pay_again = findViewById(R.id.btn_pay_again);

    }

    private void initIntentData() {
        // The extra is cast to String. If it is absent, order_no stays null.
        order_no= (String) getIntent().getSerializableExtra("order_no");
    }

    @Override
    public void initListener() {
        // The title menu simply closes this screen.
        llTitleMenu.setOnClickListener(view -> finish());
        btn_pay_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAgain();

            }
        });

    }

    private void payAgain() {
        // PayTask.payV2 blocks until the payment flow returns, so this work starts on a new thread
        // rather than the main thread.
        Runnable payRunnable =new Runnable() {
            @Override
            public void run() {
                YjReqUtils.postJsonByHeader(
                        HttpConstant.BASE_URL_PAY_ORDER,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp delivers callbacks off the main thread, so the toast is
                                // posted to the UI thread.
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("支付失败！");
                                            }
                                        });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // An error status takes the failure path; otherwise the whole
                                // response body is the order string passed to payV2. A body can be
                                // read only once.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onFailure(call, new IOException("response code " + response.code()));
                                    return;
                                }
                                // The rebuilt response shares the same body; string() reads all of
                                // it, which can happen only once.
                                String string = response.newBuilder().build().body().string();
                                PayTask alipay = new PayTask(PayAgainActivity.this);
                                Map<String, String> result = alipay.payV2(string, true);
                                // PayResult wraps the map returned by payV2, and only its
                                // resultStatus decides the outcome below.
                                PayResult payResult = new PayResult(result);
                                String resultStatus = payResult.getResultStatus();

                                // The bundle is filled only on the 9000 path, where it carries
                                // status 1 and the order number to the result screen.
                                Bundle bundle = new Bundle();
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // 判断resultStatus 为9000则代表支付成功
                                                if (TextUtils.equals(resultStatus, "9000")) {
                                                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                                    ToastUtils.showToast("支付成功");
                                                    bundle.putSerializable("status", 1);
                                                    bundle.putSerializable("order_no",order_no );
                                                    startActivity(PayResultActivity.class, bundle);
                                                    // Finishing here means back from the result screen
                                                    // does not return to this payment screen.
                                                    finish();
                                                } else {
                                                    // 判断resultStatus 为非9000则代表可能支付失败
                                                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                                                    if (TextUtils.equals(resultStatus, "8000")) {
                                                        ToastUtils.showToast("等待支付");
                                                    } else {
                                                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                                        ToastUtils.showToast("支付失败");
                                                    }
                                                }
                                            }
                                        });
                            }
                        },payJson());
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds the request body. For example, order_no "A1" gives a JSON object with payType 2 and
     * orderNumbers "A1"; HashMap does not fix the key order.
     */
    private String payJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("payType", 2);
        map.put("orderNumbers", order_no);
        String string = JSONArray.toJSON(map).toString();
        return string;
    }

    @Override
    public void initData() {

    }
}

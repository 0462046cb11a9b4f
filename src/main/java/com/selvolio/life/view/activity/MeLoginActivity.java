/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code validates the phone, starts
 * a 60-second countdown on the button and requests the code. Tapping login checks the phone, the
 * code and the agreement checkbox before posting the phone and code. A successful reply stores the
 * token, expiry, login time, user id and avatar in the "yjkj" preferences and marks AppConfig as
 * logged in. It then requests the cart count, which is broadcast to MainActivity's badge receiver,
 * and closes the screen. The agreement links open AgreeActivity with index "0" or "1".
 */
package com.selvolio.life.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.util.phone.MobilePhone;
import com.selvolio.life.util.time.TimeUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MeLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The countdown is bound to the get-code button, running for 60000 ms and ticking every 1000
     * ms. onStop sets it to null, and getCode rebuilds it.
     */
    private TimeUtils time;
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private EditText et_login_phone;
    private Button tv_login_getcode;
    private EditText et_login_code;
    private CheckBox checkbox;
    private TextView tx_yhxy,tx_yszc;
    private Button btn_login;
    /**
     * Set from the reply's "msgCode" when the code request returns "OK".
     */
    private String tempCode;

    @Override
    public int getContentView() {
        return R.layout.activity_me_login;
    }
    @Override
    public void initView() {

        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("登录中心");
        et_login_phone = findViewById(R.id.et_login_phone);
        tv_login_getcode = findViewById(R.id.tv_login_getcode);
        et_login_code = findViewById(R.id.et_login_code);
        checkbox = findViewById(R.id.checkbox);
        tx_yhxy = findViewById(R.id.tx_yhxy);
        tx_yszc = findViewById(R.id.tx_yszc);
        btn_login = findViewById(R.id.btn_login);

        time = new TimeUtils(60000, 1000, tv_login_getcode, this);

    }

    @Override
    public void initData() {
    }


    @Override
    public void initListener() {

        llTitleMenu.setOnClickListener(view -> finish());
        tv_login_getcode.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tx_yhxy.setOnClickListener(this);
        tx_yszc.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // One listener serves four views and dispatches on the clicked view's id. Other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_login_getcode:
                getCode();
                break;
            case R.id.btn_login:
                smsLogin();
                break;
            case R.id.tx_yhxy:
                toWeb("0");
                break;
            case R.id.tx_yszc:
                toWeb("1");
                break;
            default:
                break;
        }
    }

    private void toWeb(String index) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("index", index);
        startActivity(AgreeActivity.class, bundle);
    }

    private void getCode() {
        String phone = et_login_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空");
            return;
        }
        // These are the same two phone checks that checkParam applies before login.
        if (!MobilePhone.isMobileNO(phone)) {
            ToastUtils.showToast("请输入正确的手机号!");
            return;
        }
        // onStop() releases the countdown, so recreate it when coming back
        if (time == null) {
            time = new TimeUtils(60000, 1000, tv_login_getcode, this);
        }
        // The countdown starts before the request is sent, so it runs even if the request then
        // fails.
        time.start();
        reqCode(phone);
    }

    private void reqCode(String phone) {

        YjReqUtils.getCode(HttpConstant.BASE_URL_CODE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Every request error shows the same limit-reached toast, whatever the cause.
                ToastUtils.showToast("验证次数达到上限！");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    // fastjson throws on a body that is not a JSON object.
                    JSONObject jsonObj = JSON.parseObject(response);
                    // Calling equals on the literal still works when "code" is missing, because it
                    // just compares against null.
                    if ("OK".equals(jsonObj.getString("code"))) {
                        tempCode = jsonObj.getString("msgCode");
                    }
                }
            }
        }, phone);

    }

    private void smsLogin() {

        // checkParam calls startLogin only when every check passes.
        checkParam();
    }

    private void startLogin() {

        YjReqUtils.smsLogin(HttpConstant.BASE_URL_LOGIN, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                failHandle();
            }

            @Override
            public void onResponse(String response, int id) {
                succHandle(response);
            }
        }, et_login_phone.getText().toString(), et_login_code.getText().toString());

    }

    private void succHandle(String response) {

        //校验成功
        JSONObject jsonObject = JSON.parseObject(response);
        String access_token = jsonObject.getString("access_token");
        // If the reply lacks "expires_in", getLong returns null and the longValue call below
        // throws NullPointerException.
        Long expires_in = jsonObject.getLong("expires_in");
        String pic = jsonObject.getString("pic");
        String userId = jsonObject.getString("userId");

        AppConfig.INSTANCE.setLogin(true);
        // 登录的参数 Preferences
        SPUtils.getInstance("yjkj").put("Authorization", "bearer" + access_token);
        SPUtils.getInstance("yjkj").put("login_time", System.currentTimeMillis());
        SPUtils.getInstance("yjkj").put("expires", expires_in.longValue());
        SPUtils.getInstance("yjkj").put("uid", userId);

        if (pic != null) {
            if (pic.startsWith("h")) {
                // Appending "?t=" and the current time in milliseconds gives each login its own
                // avatar URL. For example, pic a.png at 123456 ms is stored as a.png?t=123456.
                SPUtils.getInstance("yjkj").put("avatar", pic + "?t=" + System.currentTimeMillis());
            } else {
                SPUtils.getInstance("yjkj").put("avatar", pic + "?t=" + System.currentTimeMillis());
            }
        }

        // The toast and finish run on the UI thread, whatever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("登录成功");
                // The count request starts before finish, and its broadcast updates MainActivity's
                // badge after this screen closes.
                getCount();
                MeLoginActivity.this.finish();
            }
        });
    }

    private void failHandle() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("验证登录失败~");
            }
        });
    }

    private void checkParam() {
        String phone = et_login_phone.getText().toString();
        String code = et_login_code.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空");
            return;
        }
        if (!MobilePhone.isMobileNO(phone)) {
            ToastUtils.showToast("请输入正确的手机号!");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空");
            return;
        }
        // Login is refused until the agreement checkbox is ticked.
        if (!checkbox.isChecked()) {
            ToastUtils.showToast("请勾选并同意用户协议");
            return;
        }

        startLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (time != null) {
            time = null;
        }
    }

    public void getCount() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_NUM_CART, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error only zeroes the stored count. With no broadcast sent, the badge keeps
                // its old value until the next one.
                AppConfig.INSTANCE.setGoodCount(0);
            }

            @Override
            public void onResponse(String response, int id) {

                // The body must be a plain integer, such as "3" giving 3. Anything else makes
                // parseInt throw NumberFormatException before the broadcast.
                AppConfig.INSTANCE.setGoodCount(Integer.parseInt(response));
                // This wakes MainActivity's receiver, which reads the new count from AppConfig.
                Intent intent = new Intent( "addCart.broadcast.action");
                sendBroadcast(intent);
            }
        });
    }
}

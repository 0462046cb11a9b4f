/*
 * Serves the settings screen: onClick routes each tapped view to closing the screen, signing out,
 * requesting account deletion, or opening an agreement page in AgreeActivity. Both server calls go
 * through YjReqUtils.getDataByHeader. Whether the request fails or succeeds, each callback clears
 * the stored login keys and sends the user to MainActivity on its USER tab. Only the success paths
 * also reset AppConfig's goods count and send the "addCart.broadcast.action" broadcast.
 * initListener uses fields that initView fills, so it must run after initView.
 */
package com.selvolio.life.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.view.activity.AgreeActivity;
import com.selvolio.life.view.activity.MainActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private TextView tvExit;
    /**
     * onClick gives rl_yhxy the value "0" and rl_yszc the value "1" for AgreeActivity, and rl_yhzx
     * starts the deletion request.
     */
    private RelativeLayout rl_yhxy;
    private RelativeLayout rl_yszc;
    private RelativeLayout rl_yhzx;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("设置中心");
        tvExit = findViewById(R.id.tv_exit);
        rl_yhxy = findViewById(R.id.rl_yhxy);
        rl_yszc = findViewById(R.id.rl_yszc);
        rl_yhzx = findViewById(R.id.rl_yhzx);
    }

    @Override
    public void initListener() {
        // These calls throw a NullPointerException if initView has not yet run or a layout id is
        // missing from activity_setting.
        llTitleMenu.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);
        rl_yszc.setOnClickListener(this);
        rl_yhzx.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored, because the switch has no default branch.
        switch (v.getId()) {
            case R.id.ll_title_menu:
                finish();
                break;
            case R.id.tv_exit:
                exitLogout();
                break;
            case R.id.rl_yhxy:
                toWeb("0");
                break;
            case R.id.rl_yszc:
                toWeb("1");
                break;
            case R.id.rl_yhzx:
                logout();
                break;
        }
    }

    /**
     * Sends the BASE_URL_ACCOUT_DEL request. The local session ends in either callback, so a
     * network failure still signs the user out on this device.
     */
    private void logout() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_ACCOUT_DEL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The StringCallback may not run on the main thread, so the toast and the activity
                // launch are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSp();
                        ToastUtils.showToast("注销将在7天后生效\n注：账号注销将失去所有数据以及保修数据，如非本人操作请拨打官方客服热线取消申请");
                        MainActivity.startActivity(SettingActivity.this, MainActivity.USER);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSp();
                        // Only the success path resets the goods count to 0 and broadcasts so cart
                        // listeners can refresh. After an error the count keeps its old value.
                        AppConfig.INSTANCE.setGoodCount(0);
                        Intent intent = new Intent("addCart.broadcast.action");
                        sendBroadcast(intent);
                        ToastUtils.showToast("注销将在7天后生效\n注：账号注销将失去所有数据以及保修数据，如非本人操作请拨打官方客服热线取消申请");
                        MainActivity.startActivity(SettingActivity.this, MainActivity.USER);
                    }
                });
            }
        });
    }

    /**
     * The index is stored in the bundle as a Serializable String under the key "index".
     */
    private void toWeb(String index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("index", index);
        startActivity(AgreeActivity.class, bundle);
    }

    //退出登录
    private void exitLogout() {

        // Has the same structure as logout(), but it calls BASE_URL_ACCOUT_LOGOUT and shows a
        // different toast.
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_ACCOUT_LOGOUT, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSp();
                        ToastUtils.showToast("退出登录成功");
                        MainActivity.startActivity(SettingActivity.this, MainActivity.USER);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSp();
                        AppConfig.INSTANCE.setGoodCount(0);
                        Intent intent = new Intent("addCart.broadcast.action");

                        sendBroadcast(intent);
                        ToastUtils.showToast("退出登录成功");
                        MainActivity.startActivity(SettingActivity.this, MainActivity.USER);
                    }
                });
            }
        });
    }

    //清除本地登录数据
    private void clearSp() {
        // Removes only these seven keys from the "yjkj" store. Any other key in that store is left
        // as it is.
        SPUtils.getInstance("yjkj").remove("Authorization");
        SPUtils.getInstance("yjkj").remove("is_login");
        SPUtils.getInstance("yjkj").remove("expires");
        SPUtils.getInstance("yjkj").remove("login_time");
        SPUtils.getInstance("yjkj").remove("uid");
        SPUtils.getInstance("yjkj").remove("avatar");
        SPUtils.getInstance("yjkj").remove("first_chat");
    }

}

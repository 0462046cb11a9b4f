/*
 * Collects a booking form, validates it and posts it as JSON through YjReqUtils. The form holds a
 * choice from brand_spinner, a mobile number, an area from a city picker and a detailed address.
 * initView looks up the views, initListener wires them and initData creates the loading dialog. A
 * booking runs from onClick through Appoint, checkVaild, goAppoint and toJson, and the HTTP result
 * is handed back to the UI thread. A rules popup is shown with the window dimmed behind it.
 */
package com.selvolio.life.ui.jtzw;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.util.loading.PromptDialog;
import com.selvolio.life.util.phone.MobilePhone;
import com.selvolio.life.util.window.WindowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JtzwActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;

    private Spinner brand_spinner;
    private EditText et_user_mobile;
    private ImageView iv_mobile_cancel;
    private TextView tv_user_area;
    private ImageView iv_area_sel;
    private EditText et_user_addr;
    private ImageView iv_addr_cancel;
    private TextView tv_rule;
    private Button tv_ksyy;


    /**
     * Rebuilt by initCityPicker on every area tap, so the picker opens at its preset region each
     * time rather than at the last choice.
     */
    private CityPicker cityPicker;

    /**
     * Created in initData; goAppoint shows it while the request runs and the callbacks dismiss it.
     */
    private PromptDialog promptDialog;

    @Override
    public void initView() {
        initFindById();
    }

    private void initFindById() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("家庭组网");

        brand_spinner = findViewById(R.id.brand_spinner);
        et_user_mobile = findViewById(R.id.et_user_mobile);
        iv_mobile_cancel = findViewById(R.id.iv_mobile_cancel);
        tv_user_area = findViewById(R.id.tv_user_area);
        iv_area_sel = findViewById(R.id.iv_area_sel);
        et_user_addr = findViewById(R.id.et_user_addr);
        iv_addr_cancel = findViewById(R.id.iv_addr_cancel);
        tv_rule = findViewById(R.id.tv_rule);
        tv_ksyy = findViewById(R.id.tv_ksyy);
    }

    @Override
    public void initListener() {
        // The title menu area closes the screen.
        llTitleMenu.setOnClickListener(v -> finish());
        iv_area_sel.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        tv_ksyy.setOnClickListener(this);

        // Focusing the mobile field shows its clear icon and hides the address one, and the
        // address listener below does the reverse, so only the focused field's clear icon stays
        // shown.
        et_user_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_mobile_cancel.setVisibility(View.VISIBLE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });
        iv_area_sel.setOnClickListener(this);
        et_user_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_mobile_cancel.setOnClickListener(this);
        iv_addr_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        promptDialog = new PromptDialog(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_jtzw;
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_area_sel) {
            // Both clear icons are hidden and the keyboard is closed before the picker opens over
            // the form.
            iv_mobile_cancel.setVisibility(View.GONE);
            iv_addr_cancel.setVisibility(View.GONE);
            hintKbTwo();
            showCityPicker();
        } else if (view.getId() == R.id.tv_rule) {
            hintKbTwo();
            showRule();
        } else if (view.getId() == R.id.tv_ksyy) {
            Appoint();
        } else if (view.getId() == R.id.iv_mobile_cancel) {
            // The clear icons empty their field but leave focus and icon visibility unchanged.
            et_user_mobile.setText("");
        } else if (view.getId() == R.id.iv_addr_cancel) {
            et_user_addr.setText("");
        }
    }

    /**
     * 城市选择器
     */
    private void showCityPicker() {
        initCityPicker();
        cityPicker.show();
    }

    public void initCityPicker() {
        // Presets a province, a city and a district, makes only the province wheel cyclic and
        // shows seven rows per wheel.
        cityPicker = new CityPicker.Builder(this).textSize(20)
                .title("地址选择")
                .backgroundPop(0xa0000000).titleBackgroundColor("#0CB6CA")
                .titleTextColor("#000000").backgroundPop(0xa0000000)
                .confirTextColor("#000000").cancelTextColor("#000000")
                .province("浙江省")
                .city("杭州市")
                .district("萧山区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县（如果设定了两级联动，那么该项返回空）
                String district = citySelected[2];
                // Joins the three parts with spaces, e.g. parts A, B and C give "A B C"; toJson
                // later puts this text in front of the detailed address.
                tv_user_area.setText(province + " " + city + " " + district);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 隐藏[两个输入框]弹框
     */
    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token; otherwise nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void Appoint() {
        // checkVaild shows its own toast when a check fails, so nothing else is needed on that
        // path.
        if (checkVaild()) {
            goAppoint();
        }
    }

    private void goAppoint() {
        promptDialog.showLoading("预约中...");
        // Arguments are the URL, the callback, then the JSON body from toJson, which is built
        // right now from the current field values.
        YjReqUtils.postJsonByHeader(
                HttpConstant.BASE_URL_KSYY_JTZW, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs its callbacks off the main thread, so the dialog and toast
                        // work is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                promptDialog.dismiss();
                                Toast.makeText(JtzwActivity.this, "预约失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any status outside 200 to 299 counts as failure; the flag is read before
                        // the response is closed, which frees it on the callback thread.
                        final boolean ok = response.isSuccessful();
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                promptDialog.dismiss();
                                if (!ok) {
                                    Toast.makeText(JtzwActivity.this, "预约失败！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // On success only the mobile and address fields are cleared, while
                                // the chosen area and spinner choice stay.
                                et_user_mobile.setText("");
                                et_user_addr.setText("");
                                Toast.makeText(JtzwActivity.this, "预约成功！具体详情至【我的】->【个人中心】->【智能家装】", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                },
                toJson());
    }

    private String toJson() {
        // jtId is sent as an empty string, and HashMap gives no fixed key order in the output.
        Map map = new HashMap();
        map.put("jtId", "");
        // The spinner's selected item goes in as an object, so its JSON form depends on the item
        // type of the spinner's adapter.
        map.put("jtType", brand_spinner.getSelectedItem());
        map.put("jtMobile", et_user_mobile.getText().toString());
        // Area and detailed address are joined with a space, e.g. "A B C" and "Room 5" give "A B C
        // Room 5".
        map.put("jtAddress", tv_user_area.getText().toString() + " " + et_user_addr.getText().toString());
        // fastjson turns a map into a JSON object, so the result is object text even though the
        // call goes through JSONArray.
        return JSONArray.toJSON(map).toString();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty mobile, then mobile
     * format through MobilePhone.isMobileNO, then empty detailed address.
     */
    private Boolean checkVaild() {
        if (TextUtils.isEmpty(et_user_mobile.getText().toString())) {
            ToastUtils.showToast("手机号码不能为空~");
            return false;
        }
        if (!MobilePhone.isMobileNO(et_user_mobile.getText().toString())) {
            ToastUtils.showToast("手机号码输入有误~");
            return false;
        }
        if (TextUtils.isEmpty(et_user_addr.getText().toString())) {
            ToastUtils.showToast("详细地址不能为空~");
            return false;
        }
        return true;
    }

    private void showRule() {
        // Inflated without a parent, so the popup's size comes from the PopupWindow arguments:
        // full width and wrapped height.
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jtzw_rule, null);
        // The last argument makes the popup focusable, so it takes input until it is dismissed.
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity to half alpha; the dismiss listener sets full alpha again, so any way
        // of closing the popup undoes the dimming.
        WindowUtils.setBackgroundAlpha(this, 0.5f);
        window.setAnimationStyle(R.style.popwindow_anim_style);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(JtzwActivity.this, 1f);
                window.dismiss();
            }
        });
        // Shown at the bottom of the window that holds the ll_custom view, with no offset.
        window.showAtLocation((View) findViewById(R.id.ll_custom), Gravity.BOTTOM, 0, 0);
    }

}

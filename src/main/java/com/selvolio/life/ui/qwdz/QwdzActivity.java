/*
 * Collects a whole-house customisation booking and posts it to a server. initView binds the form
 * views and initListener wires them: focus changes swap which clear icon is shown, the area icon
 * opens a province/city/district picker that writes into tv_user_area, and the rule link shows a
 * bottom popup. Submitting runs checkVaild, then goAppoint posts the JSON built by toJson from the
 * six spinner selections and the text fields. The OkHttp callback runs off the main thread, so
 * every toast and field reset is posted back through runOnUiThread.
 */
package com.selvolio.life.ui.qwdz;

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
import com.selvolio.life.util.phone.MobilePhone;
import com.selvolio.life.util.window.WindowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//智能定制
public class QwdzActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Rebuilt by initCityPicker on every showCityPicker call, so each opening starts from the
     * builder's default selection and not the last pick.
     */
    private CityPicker cityPicker;
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private Spinner brand_spinner;
    private Spinner mb_spinner;
    private Spinner jw_spinner;
    private Spinner jc_spinner;
    private Spinner jt_spinner;
    private Spinner jw1_spinner;
    private EditText et_qwmj;
    private EditText et_user_mobile;
    private ImageView iv_mobile_cancel;
    private TextView tv_user_area;
    private ImageView iv_area_sel;
    private EditText et_user_addr;
    private ImageView iv_addr_cancel;
    private TextView tv_rule;
    private Button tv_ksyy;

    @Override
    public int getContentView() {
        return R.layout.activity_qwdz;
    }

    @Override
    public void initView() {
        initFindById();
    }

    /**
     * initListener dereferences every field assigned here, so this binding has to happen before
     * listeners are attached.
     */
    private void initFindById() {
        llTitleMenu=findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("\u5168\u5c4b\u5b9a\u5236");
         brand_spinner = findViewById(R.id.brand_spinner);
         mb_spinner = findViewById(R.id.mb_spinner);
         jw_spinner = findViewById(R.id.jw_spinner);
         jc_spinner = findViewById(R.id.jc_spinner);
         jt_spinner = findViewById(R.id.jt_spinner);
         jw1_spinner = findViewById(R.id.jw1_spinner);
         et_qwmj=findViewById(R.id.et_qwmj);
         et_user_mobile=findViewById(R.id.et_user_mobile);
        iv_mobile_cancel=findViewById(R.id.iv_mobile_cancel);
         tv_user_area=findViewById(R.id.tv_user_area);
        iv_area_sel=findViewById(R.id.iv_area_sel);
         et_user_addr=findViewById(R.id.et_user_addr);
        iv_addr_cancel=findViewById(R.id.iv_addr_cancel);
         tv_rule=findViewById(R.id.tv_rule);
         tv_ksyy=findViewById(R.id.tv_ksyy);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> finish());
        iv_area_sel.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        tv_ksyy.setOnClickListener(this);
        // Gaining focus in the mobile field shows its clear icon and hides the address one; the
        // listener below does the reverse, so after either field takes focus at most one clear
        // icon is visible.
        et_user_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_mobile_cancel.setVisibility(View.VISIBLE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });
        iv_area_sel.setOnClickListener(this);
        et_user_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_mobile_cancel.setOnClickListener(this);
        iv_addr_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both clear icons and the soft keyboard are hidden first so that neither sits over the
        // picker while it is open.
        if(view.getId()==R.id.iv_area_sel){
            iv_mobile_cancel.setVisibility(View.GONE);
            iv_addr_cancel.setVisibility(View.GONE);
            hintKbTwo();
            showCityPicker();
        } else if(view.getId()==R.id.tv_rule){
            hintKbTwo();
            showRule();
        }else if(view.getId()==R.id.tv_ksyy){
            Appoint();
        }else if(view.getId()==R.id.iv_mobile_cancel){
            et_user_mobile.setText("");
        }else  if(view.getId()==R.id.iv_addr_cancel){
            et_user_addr.setText("");
        }
    }

    /*预约*/
    private void Appoint(){
        // checkVaild shows its own toast for the first failing field, so nothing further is needed
        // here when it returns false.
        if(checkVaild()){
          goAppoint();
        }
    }

    /*
    * 提交到接口
    */
    private void goAppoint(){
        // The body comes from toJson(), evaluated now on the UI thread. Both callbacks run on an
        // OkHttp worker thread, which is why they touch views only inside runOnUiThread.
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_KSYY_QWDZ, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(QwdzActivity.this, "\u9884\u7ea6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP reply, whatever its status code. Only a
                // network-level failure reaches onFailure, so an error status is checked here.
                final boolean ok = response.isSuccessful();
                // Only the status is needed, so the flag is read first and the response is closed
                // without reading its body, releasing the connection.
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            Toast.makeText(QwdzActivity.this, "\u9884\u7ea6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the three typed fields are reset; the spinners and the picked area
                        // keep their values for a follow-up booking.
                        et_qwmj.setText("");
                        et_user_mobile.setText("");
                        et_user_addr.setText("");
                        Toast.makeText(QwdzActivity.this, "\u9884\u7ea6\u6210\u529f\uff01\u5177\u4f53\u8be6\u60c5\u81f3\u3010\u6211\u7684\u3011->\u3010\u4e2a\u4eba\u4e2d\u5fc3\u3011->\u3010\u667a\u80fd\u5bb6\u88c5\u3011", Toast.LENGTH_LONG).show();
                    }
                });


            }
        },toJson());


    }

    /**
     * Builds one flat JSON object: qwId is sent as an empty string, each spinner contributes its
     * selected item object as serialised by fastjson, and qwAddress joins the picked area and the
     * typed address with a space, e.g. area "P C D" and address "X" give "P C D X". The area part
     * is whatever tv_user_area currently shows, since the picker is never required.
     */
    private String toJson(){
        Map<String,Object> map=new HashMap<>();
        map.put("qwId","");
        map.put("brandName",brand_spinner.getSelectedItem());
        map.put("qwMbkgs",mb_spinner.getSelectedItem());
        map.put("qwJwo",jw_spinner.getSelectedItem());
        map.put("qwJc",jc_spinner.getSelectedItem());
        map.put("qwJt",jt_spinner.getSelectedItem());
        map.put("qwJw",jw1_spinner.getSelectedItem());
        map.put("qwMj",et_qwmj.getText().toString());
        map.put("qwMobile",et_user_mobile.getText().toString());
        map.put("qwAddress",tv_user_area.getText().toString() + " " + et_user_addr.getText().toString());

        // toJSON is the static converter inherited from fastjson's JSON class; given a Map it
        // yields a JSON object, not an array.
        return JSONArray.toJSON(map).toString();
    }

    /*检查*/
    private Boolean checkVaild(){
        Boolean flag=false;
        if(TextUtils.isEmpty(et_qwmj.getText().toString())){
            ToastUtils.showToast("\u5168\u5c4b\u9762\u79ef\u4e0d\u80fd\u4e3a\u7a7a~");
        }
        else if(TextUtils.isEmpty(et_user_mobile.getText().toString())){
            ToastUtils.showToast("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a~");
        }else if(!MobilePhone.isMobileNO(et_user_mobile.getText().toString())){
            ToastUtils.showToast("\u624b\u673a\u53f7\u7801\u8f93\u5165\u6709\u8bef~");
        }else if(TextUtils.isEmpty(et_user_addr.getText().toString())){
            ToastUtils.showToast("\u8be6\u7ec6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a~");
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * Inflates the rule layout into a full-width popup. Passing true makes it focusable, so the
     * back key dismisses it. The activity is dimmed to half alpha while it shows, and the dismiss
     * listener restores full alpha.
     */
    private void showRule(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.qwdz_rule, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置pop以外阴影的透明度
        WindowUtils.setBackgroundAlpha(this,0.5f);
        // 设置弹出窗体动画效果
        window.setAnimationStyle(R.style.popwindow_anim_style);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(QwdzActivity.this,1f);
                window.dismiss();
            }
        });
        // Positioned at the bottom of the window that holds the ll_custom view, with no offset.
        window.showAtLocation((View) findViewById(R.id.ll_custom), Gravity.BOTTOM, 0, 0);


    }
    /**
     * 选择城市
     */
    private void showCityPicker() {
        initCityPicker();
        cityPicker.show();
    }
    /**
     * The picker opens on a fixed default province, city and district. Only the province wheel
     * wraps around, and seven rows are visible per wheel.
     */
    public void initCityPicker() {
        cityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .title("\u5730\u5740\u9009\u62e9")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#0CB6CA")
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .confirTextColor("#000000")
                .cancelTextColor("#000000")
                .province("\u6d59\u6c5f\u7701")
                .city("\u676d\u5dde\u5e02")
                .district("\u8427\u5c71\u533a")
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
                // Three values are read because onlyShowProvinceAndCity(false) keeps the district
                // level. With province and city only, index 2 would not be filled.
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];

                // Space-separated so that toJson can append the typed address after one more
                // space.
                tv_user_area.setText(province + " " + city + " " + district);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo(){
        // Hides the keyboard only when the input method is active and some view has focus with a
        // window token. HIDE_NOT_ALWAYS leaves a keyboard the user forced open on screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null){
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

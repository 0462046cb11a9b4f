/*
 * Runs an Android form for adding a delivery address: receiver, mobile and street address are
 * typed in, and province, city and district are chosen in a bottom popup. initData requests the
 * provinces, and the popup then works down level by level. A province tap stores its id in
 * tempAreaId and loads its cities, and a city tap does the same for its districts. A district tap
 * copies the pick* fields into province/city/area and writes the combined text into tv_user_area.
 * The save action runs checkVaild and then posts the JSON built by objToJson. The three list
 * fields, tempAreaId and the pick* fields are shared across every opening of the popup.
 */
package com.selvolio.life.ui.person.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.AreaInfo;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.vo.PickerCityVo;
import com.selvolio.life.ui.person.adapter.AreaAdapter;
import com.selvolio.life.ui.person.adapter.CityAdapter;
import com.selvolio.life.ui.person.adapter.ProvinceAdapter;
import com.selvolio.life.util.phone.MobilePhone;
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
 * Implements View.OnClickListener so the clear icons, the area row and the save text all share the
 * single onClick switch near the end.
 */
public class InsAreaActivity extends BaseActivity implements View.OnClickListener {
    TextView mTvCity;
    TextView mTvArea;
    RecyclerView mRvProvince;
    RecyclerView mRvCity;
    RecyclerView mRvArea;
    TextView mTvProvince;
    LinearLayout mLlSelect;
    EditText et_user_receive;
    EditText et_user_mobile;
    TextView tv_user_area;
    EditText et_user_addr;
    LinearLayout ll_area_sel;
    ImageView iv_name_cancel;
    ImageView iv_mobile_cancel;
    ImageView iv_addr_cancel;

    TextView toolbarTitle;
    FrameLayout llTitleMenu;
    TextView tv_title_right;


    PopupWindow window;
    List<AreaInfo> areaInfos;
    PickerCityVo pickerCityVo;
    ProvinceAdapter mProvinceAdapter;
    CityAdapter mCityAdapter;
    AreaAdapter mAreaAdapter;
    /**
     * These lists are handed directly to the adapters, so refilling one in place changes what its
     * RecyclerView shows; cityList and areaList are cleared and refilled on each response, and the
     * header taps also clear them.
     */
    List<PickerCityVo> provinceList=new ArrayList<>();
    List<PickerCityVo> cityList=new ArrayList<>();
    List<PickerCityVo> areaList=new ArrayList<>();
    /**
     * The committed picks that objToJson sends; they stay null until a district is tapped, and
     * that same tap fills tv_user_area, which is the field checkVaild tests.
     */
    String province,city,area;
    /**
     * objToJson turns these into strings with +"", so a still-null id would be written as the text
     * "null".
     */
    Long provinceId,cityId,areaId;
    /**
     * The province and city tapped in the picker; they become province and city only when a
     * district is tapped, so a picker closed halfway leaves the last full pick.
     */
    String pickProvince,pickCity;
    Long pickProvinceId,pickCityId;
    /**
     * Parent id sent to listByPid for the next request: 0 asks for provinces, then it holds the
     * chosen province id and later the chosen city id. It must be set before getCityData or
     * getAreaData runs, because both read it when they send the request.
     */
    Long tempAreaId = Long.valueOf(0);

    @Override
    public int getContentView() {
        return R.layout.activity_ins_area;
    }

    @Override
    public void initView() {
        // Binds the form views; the right-hand title text is made visible and labelled as the save
        // action, which onClick routes to insAddr.
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setVisibility(View.VISIBLE);

        toolbarTitle.setText("新增地址");
        tv_title_right.setText("保存");

        et_user_receive = findViewById(R.id.et_user_receive);
        et_user_mobile=findViewById(R.id.et_user_mobile);
        tv_user_area=findViewById(R.id.tv_user_area);
        et_user_addr=findViewById(R.id.et_user_addr);
        ll_area_sel=findViewById(R.id.ll_area_sel);

        iv_name_cancel=findViewById(R.id.iv_name_cancel);
        iv_mobile_cancel=findViewById(R.id.iv_mobile_cancel);
        iv_addr_cancel=findViewById(R.id.iv_addr_cancel);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> finish());

        // Each of the three focus listeners shows only the clear icon of the field that gains
        // focus and hides the other two; losing focus changes nothing, because the next field's
        // gain does the hiding.
        et_user_receive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.VISIBLE);
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });
        et_user_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.GONE);
                    iv_mobile_cancel.setVisibility(View.VISIBLE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });
        // The area row opens the picker through the shared onClick, as do the three clear icons
        // and the save text below.
        ll_area_sel.setOnClickListener(this::onClick);
        et_user_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.GONE);
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_name_cancel.setOnClickListener(this::onClick);
        iv_mobile_cancel.setOnClickListener(this::onClick);
        iv_addr_cancel.setOnClickListener(this::onClick);
        tv_title_right.setOnClickListener(this::onClick);
    }

    @Override
    public void initData() {
        getProviceData();
    }

    /**
     * 获取省的数据
     */
    private void getProviceData() {

        // Parent id 0L asks for the top level, matching the starting value of tempAreaId.
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsAreaActivity.this, "服务器崩了", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // Rows added here appear in the picker because showCityPicker builds its
                // ProvinceAdapter over this same provinceList when it opens; this callback
                // notifies no adapter itself. The pickerCityVo field is only used as scratch for
                // each new row.
                areaInfos= JSON.parseArray(response,AreaInfo.class);
                for (AreaInfo info:areaInfos){
                    pickerCityVo=new PickerCityVo();
                    pickerCityVo.setAreaId(info.getAreaId());
                    pickerCityVo.setName(info.getAreaName());
                    provinceList.add(pickerCityVo);
                }

            }
        }, 0L);
    }

    /**
     * Hides the soft keyboard for the focused view before the popup opens; the checks skip the
     * call when the input method is inactive, nothing has focus, or the focused view has no window
     * token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()&&getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showCityPicker() {
        //加载弹窗布局
        View popupView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_city_picker, null);
        int heightPixels= ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight(); //取出屏幕的高度，因为要自定义窗口的大小
        // Full width, with a height of 40% of the screen: on a display 2000 pixels tall, (int)
        // (2000 * 0.4) gives a popup 800 pixels tall.
        window = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, (int) (heightPixels * .4d)); //设置窗口的高和宽
        window.setAnimationStyle(R.style.popwindow_anim_style);
        // Being focusable with a background drawable set lets the popup take back-key and
        // outside-touch dismissal, and each dismissal runs the listener below that undoes the
        // dimming.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        // lp holds the activity window's own attributes; lowering alpha dims the form behind the
        // popup, and both the close icon and the dismiss listener set it back to 1.0.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置屏幕透明度
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        mRvProvince = popupView.findViewById(R.id.rv_province);
        mRvCity = popupView.findViewById(R.id.rv_city);
        mRvArea = popupView.findViewById(R.id.rv_area);
        mTvProvince = popupView.findViewById(R.id.tv_province);
        mTvCity = popupView.findViewById(R.id.tv_city);
        mTvArea = popupView.findViewById(R.id.tv_area);
        mLlSelect = popupView.findViewById(R.id.ll_select);
        ImageView imgClose = popupView.findViewById(R.id.img_close);


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                window.dismiss();
            }
        });

        // Tapping the province header returns to the province list and resets tempAreaId to 0, so
        // nothing from the abandoned province stays as the parent id; it also clears the city and
        // district lists.
        mTvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempAreaId = Long.valueOf(0);
                mTvCity.setVisibility(View.GONE);
                mTvProvince.setVisibility(View.GONE);
                mLlSelect.setVisibility(View.VISIBLE);
                mRvProvince.setVisibility(View.VISIBLE);
                mRvCity.setVisibility(View.GONE);
                mRvArea.setVisibility(View.GONE);
                cityList.clear();
                areaList.clear();
            }
        });
        // Tapping the city header returns to the city list of the current province and drops the
        // loaded districts; tempAreaId is not changed here.
        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvCity.setVisibility(View.GONE);
                areaList.clear();
                mRvProvince.setVisibility(View.GONE);
                mRvCity.setVisibility(View.VISIBLE);
                mRvArea.setVisibility(View.GONE);
            }
        });

        // fill data
        mRvProvince.setVisibility(View.VISIBLE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.GONE);
        //省份的适配器
        mProvinceAdapter = new ProvinceAdapter(provinceList);
        //布局管理器，设置方向为listView的形式
        LinearLayoutManager province_linearLayoutManager = new LinearLayoutManager(this);
        province_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvProvince.setLayoutManager(province_linearLayoutManager);
        mRvProvince.setAdapter(mProvinceAdapter);

        //点击省份条目时的点击事件
        mProvinceAdapter.setOnItemListener(new ProvinceAdapter.onItemClick() {
            @Override
            public void onClick(int position, String name,Long id) {
                // The row is marked as selected and redrawn before the view switches to the city
                // list.
                mProvinceAdapter.setSelection(position);
                mProvinceAdapter.notifyDataSetChanged();
                pickProvince = name;//省份
                pickProvinceId=id;
                // Set before getCityData() so the city request uses this province as its parent
                // id.
                tempAreaId = pickProvinceId;
                mTvProvince.setVisibility(View.VISIBLE);
                mTvProvince.setText(pickProvince);
                mRvProvince.setVisibility(View.GONE);
                mRvCity.setVisibility(View.VISIBLE);
                mRvArea.setVisibility(View.GONE);
                getCityData();

            }
        });

        mProvinceAdapter.notifyDataSetChanged();

        // The listener restores full opacity on any kind of dismissal, including the
        // window.dismiss() call made after a district is picked.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                window.dismiss();
            }
        });
        // The popup is anchored to the form's root view and sits at the bottom of the screen.
        window.showAtLocation((View) findViewById(R.id.ll_goods_root), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 获取市的数据
     */
    private void getCityData() {

        // tempAreaId is read when this request is sent, which is why the province tap sets it
        // first; the response replaces the city list and builds a new adapter and layout manager
        // on each call.
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsAreaActivity.this, "服务器崩了", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                areaInfos= JSON.parseArray(response,AreaInfo.class);
                // Clearing before refilling keeps the cities of a previously chosen province out
                // of the list.
                cityList.clear();
                for (AreaInfo info:areaInfos){
                    pickerCityVo=new PickerCityVo();
                    pickerCityVo.setAreaId(info.getAreaId());
                    pickerCityVo.setName(info.getAreaName());
                    cityList.add(pickerCityVo);
                }
                mCityAdapter = new CityAdapter(cityList);
                //布局管理器，设置方向为listView的形式
                LinearLayoutManager city_linearLayoutManager = new LinearLayoutManager(InsAreaActivity.this);
                city_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvCity.setLayoutManager(city_linearLayoutManager);
                mRvCity.setAdapter(mCityAdapter);

                mCityAdapter.setOnItemListener(new CityAdapter.onItemClick() {
                    @Override
                    public void onClick(int position, String name, Long id) {
                        // The tap is posted to the UI thread, and the same is done for district
                        // taps, before the pick fields and views are changed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pickCity = name;//市
                                pickCityId=id;
                                // Set before getAreaData() so the district request uses this city
                                // as its parent id.
                                tempAreaId = pickCityId;

                                mTvCity.setVisibility(View.VISIBLE);
                                mTvCity.setText(pickCity);
                                mRvProvince.setVisibility(View.GONE);
                                mRvCity.setVisibility(View.GONE);
                                mRvArea.setVisibility(View.VISIBLE);
                                getAreaData();
                            }
                        });

                    }
                });
            }
        }, tempAreaId);
    }

    private void getAreaData() {

        // Works like getCityData one level down, with tempAreaId holding the chosen city id when
        // this request is sent.
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsAreaActivity.this, "服务器崩了", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                areaInfos= JSON.parseArray(response,AreaInfo.class);
                areaList.clear();
                for (AreaInfo info:areaInfos){
                    pickerCityVo=new PickerCityVo();
                    pickerCityVo.setAreaId(info.getAreaId());
                    pickerCityVo.setName(info.getAreaName());
                    areaList.add(pickerCityVo);
                }
                mAreaAdapter = new AreaAdapter(areaList);
                //布局管理器，设置方向为listView的形式
                LinearLayoutManager area_linearLayoutManager = new LinearLayoutManager(InsAreaActivity.this);
                area_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvArea.setLayoutManager(area_linearLayoutManager);
                mRvArea.setAdapter(mAreaAdapter);

                mAreaAdapter.setOnItemListener(new AreaAdapter.onItemClick() {
                    @Override
                    public void onClick(int position, String name,Long id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only here are the pick* fields promoted to the committed fields,
                                // so the saved province, city and district always come from one
                                // full path; for example, picks A, B and C show as "A B C" in
                                // tv_user_area.
                                province = pickProvince;
                                provinceId = pickProvinceId;
                                city = pickCity;
                                cityId = pickCityId;
                                area = name;//区县
                                areaId=id;
                                mTvArea.setVisibility(View.VISIBLE);
                                mTvArea.setText(area);
                                mLlSelect.setVisibility(View.GONE);
                                tv_user_area.setText(province+" "+city+" "+area);
                                // Dismissing runs the dismiss listener set in showCityPicker,
                                // which brings the form back to full opacity.
                                window.dismiss();
                            }
                        });

                    }
                });
            }
        }, tempAreaId);
    }

    @Override
    public void onClick(View view) {
        // Handles the three clear icons, the area row and the save text; any other id is ignored.
        switch (view.getId()){
            case R.id.iv_name_cancel:
                et_user_receive.setText("");
                break;
            case R.id.iv_mobile_cancel:
                et_user_mobile.setText("");
                break;
            case R.id.iv_addr_cancel:
                et_user_addr.setText("");
                break;
            // Every tap builds a fresh PopupWindow through showCityPicker and stores it in window,
            // replacing the earlier one; the clear icons are hidden first and the keyboard is
            // closed so it does not cover the popup.
            case R.id.ll_area_sel:
                iv_name_cancel.setVisibility(View.GONE);
                iv_mobile_cancel.setVisibility(View.GONE);
                iv_addr_cancel.setVisibility(View.GONE);
                hintKbTwo();
                showCityPicker();
                break;
            case R.id.tv_title_right:
                insAddr();
                break;
            default:
                break;
        }
    }

    /**
     * 新增地址
     */
    private void insAddr() {
        // The if controls the whole postJsonByHeader call, so a failed check sends nothing and
        // leaves the toast from checkVaild as the only feedback.
        if(checkVaild())
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_INSADDR, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsAreaActivity.this, "新增地址失败~", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status is read after closing the body, and it stays available because
                // it does not depend on the body; a non-2xx code goes through onFailure and shows
                // the same failure toast as a network error.
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsAreaActivity.this, "新增地址成功~", Toast.LENGTH_SHORT).show();
                        // Closing the screen on success returns the user to whatever opened this
                        // form.
                        finish();
                    }
                });
            }
        }, objToJson());
    }

    /**
     * Builds a flat map of strings, sending an empty addrId because the address is new. The
     * province, city and district names and ids come from the committed fields, not from the pick
     * fields still in the popup.
     */
    private String objToJson() {
        Map<String, String> hashMap = new HashMap<>();

        hashMap.put("receiver", et_user_receive.getText().toString());
        hashMap.put("mobile", et_user_mobile.getText().toString());
        hashMap.put("addrId", "");
        hashMap.put("provinceId",provinceId+"");
        hashMap.put("cityId",cityId+"");
        hashMap.put("areaId", areaId+"");
        hashMap.put("province", province);
        hashMap.put("city", city);
        hashMap.put("area", area);
        hashMap.put("addr",et_user_addr.getText().toString());
        // toJSON is the static fastjson converter reached through JSONArray; for a Map it gives a
        // JSON object such as {"receiver":"...","mobile":"...",...}, and its key order follows the
        // HashMap.
        return JSONArray.toJSON(hashMap).toString();
    }

    /**
     * Checks receiver, mobile, area and street address in that order, stopping at the first
     * failure with one toast. The mobile must be non-empty and pass MobilePhone.isMobileNO. The
     * area is judged by the text shown in tv_user_area, which only a district tap fills.
     */
    private boolean checkVaild(){
        if(TextUtils.isEmpty(et_user_receive.getText().toString())){
            Toast.makeText(InsAreaActivity.this,"接收人不能为空~",Toast.LENGTH_SHORT).show();
            return false;
        }
        String phone=et_user_mobile.getText().toString();
        if(TextUtils.isEmpty(phone)||!MobilePhone.isMobileNO(phone)){
            Toast.makeText(InsAreaActivity.this,"手机不能为空或者手机格式有问题~",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(tv_user_area.getText().toString())){
            Toast.makeText(InsAreaActivity.this,"地区信息不能为空~",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(et_user_addr.getText().toString())){
            Toast.makeText(InsAreaActivity.this,"详细地址不能为空~",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

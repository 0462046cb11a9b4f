/*
 * Edits one stored delivery address passed in through the "addr" intent extra. initData copies it
 * into the form and into the committed province, city and district values, then starts loading the
 * top-level area list. Tapping the area row opens a bottom PopupWindow that walks province, then
 * city, then district; each level is fetched with YjReqUtils.getArea, using tempAreaId as the
 * parent id, and only a district tap commits all three levels and closes the popup. Save validates
 * the form, posts the fields and committed levels as JSON built by objToJson, and finishes on a
 * successful HTTP status; delete posts the address id and finishes on any response.
 */
package com.selvolio.life.ui.person.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.AreaInfo;
import com.selvolio.life.base.bean.UserAddr;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.vo.PickerCityVo;
import com.selvolio.life.ui.person.adapter.AreaAdapter;
import com.selvolio.life.ui.person.adapter.CityAdapter;
import com.selvolio.life.ui.person.adapter.ProvinceAdapter;
import com.selvolio.life.util.phone.MobilePhone;
import com.selvolio.life.util.window.WindowUtils;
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
 * 修改收货地址
 */
public class EditAreaActivity extends BaseActivity implements View.OnClickListener{

    FrameLayout llTitleMenu;
    TextView toolbarTitle;
    EditText et_user_receive,et_user_mobile;
    TextView tv_user_area;
    EditText et_user_addr;
    ImageView iv_name_cancel,iv_mobile_cancel,iv_addr_cancel;
    Button btn_save;
    Button btn_del;
    LinearLayout ll_area_sel;

    /**
     * These popup views are rebound each time showCityPicker inflates a new layout, so they always
     * refer to the latest popup.
     */
    TextView mTvProvince;
    TextView mTvCity;
    TextView mTvArea;
    RecyclerView mRvProvince;
    RecyclerView mRvCity;
    RecyclerView mRvArea;
    LinearLayout mLlSelect;

    /**地区选择*********************************/

    ProvinceAdapter mProvinceAdapter;
    /**
     * The city and district adapters are rebuilt on every city or district response, which drops
     * the previous item listener along with the old adapter.
     */
    CityAdapter mCityAdapter;
    AreaAdapter mAreaAdapter;

    /**
     * Only getProviceData appends to provinceList and nothing clears it, so every popup opened
     * later shows the same top level.
     */
    List<PickerCityVo> provinceList = new ArrayList<>();
    /**
     * cityList and areaList are cleared and refilled on each city or district response, and are
     * also cleared when the user goes back up to an upper level.
     */
    List<PickerCityVo> cityList = new ArrayList<>();
    List<PickerCityVo> areaList = new ArrayList<>();
    /**
     * areaInfos holds the most recent parsed response from any of the three loaders; pickerCityVo
     * is a scratch reference reused while building each list entry.
     */
    List<AreaInfo> areaInfos;
    PickerCityVo pickerCityVo ;

    /**
     * This is 0 while the province level is showing. Otherwise it is the id of the last tapped
     * province or city, which getCityData and getAreaData send as the parent id. Tapping the
     * province header resets it to 0.
     */
    Long tempAreaId=0l;//此id用来获取城市和区的id
    /**地区选择结束*****************************************/

    /**
     * 要更新的对象
     */
    UserAddr userAddr;
    /**
     * These start as the stored address and are what objToJson sends on save. The province and
     * city taps are held in pickProvince and pickCity until a district is tapped, which replaces
     * all three levels at once.
     */
    String province,city,area;//最终确定出来的
    Long provinceId,cityId,areaId;
    String pickProvince,pickCity;
    Long pickProvinceId,pickCityId;
    /**
     * A new PopupWindow replaces this on every showCityPicker call; the close icon and a district
     * tap both dismiss it.
     */
    PopupWindow window;

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("修改地址");
        et_user_receive = findViewById(R.id.et_user_receive);
        et_user_mobile = findViewById(R.id.et_user_mobile);
        tv_user_area = findViewById(R.id.tv_user_area);
        et_user_addr = findViewById(R.id.et_user_addr);
        ll_area_sel = findViewById(R.id.ll_area_sel);

        iv_name_cancel = findViewById(R.id.iv_name_cancel);
        iv_mobile_cancel = findViewById(R.id.iv_mobile_cancel);
        iv_addr_cancel = findViewById(R.id.iv_addr_cancel);
        btn_save = findViewById(R.id.btn_save);
        btn_del = findViewById(R.id.btn_del);
    }

    @Override
    public void initListener() {

        // Leaves without saving; nothing typed or picked is sent.
        llTitleMenu.setOnClickListener((view)->{
            finish();
        });

        // Each of the three focus listeners shows only the clear icon of the field that just
        // gained focus and hides the other two. Losing focus changes nothing, so an icon stays
        // visible until another field takes focus or the area row is tapped.
        et_user_receive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.VISIBLE);
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });
        et_user_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.GONE);
                    iv_mobile_cancel.setVisibility(View.VISIBLE);
                    iv_addr_cancel.setVisibility(View.GONE);
                }
            }
        });

        ll_area_sel.setOnClickListener(this);
        et_user_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_name_cancel.setVisibility(View.GONE);
                    iv_mobile_cancel.setVisibility(View.GONE);
                    iv_addr_cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_name_cancel.setOnClickListener(this);
        iv_mobile_cancel.setOnClickListener(this);
        iv_addr_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // init() dereferences userAddr straight away, so the "addr" extra must be present, and it
        // must be read before init runs.
        userAddr = (UserAddr) getIntent().getSerializableExtra("addr");
        init();
        // The province list is fetched once here, not each time the picker opens.
        getProviceData();
    }

    private void init(){
        // The committed values start as the stored address, so saving without finishing a pick
        // resends the original province, city and district names and ids.
        province = userAddr.getProvince();
        city = userAddr.getCity();
        area = userAddr.getArea();
        provinceId = userAddr.getProvinceId();
        cityId = userAddr.getCityId();
        areaId = userAddr.getAreaId();
        et_user_receive.setText(userAddr.getReceiver());
        et_user_mobile.setText(userAddr.getMobile());
        tv_user_area.setText(userAddr.getProvince()+" "+userAddr.getCity()+" "+userAddr.getArea());
        et_user_addr.setText(userAddr.getAddr());
    }
    /**
     * 获取一级(省一级)
     */
    private void getProviceData(){
        // Passes 0L as the parent id, in the same argument slot that getCityData and getAreaData
        // fill with tempAreaId.
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EditAreaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditAreaActivity.this,"服务器崩了",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // Each AreaInfo becomes a PickerCityVo holding only its id and name, appended to
                // provinceList.
                areaInfos = JSON.parseArray(response, AreaInfo.class);
                for(AreaInfo areaInfo:areaInfos){
                    pickerCityVo = new PickerCityVo();
                    pickerCityVo.setAreaId(areaInfo.getAreaId());
                    pickerCityVo.setName(areaInfo.getAreaName());
                    provinceList.add(pickerCityVo);
                }

            }
        },0L);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_edit_area;
    }

    @Override
    public void onClick(View view) {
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
            case R.id.btn_del:
                delAddr();
                break;
            case R.id.btn_save:
                //保存
                saveAddr();
                break;
            case R.id.ll_area_sel:
                //选择地区
                iv_name_cancel.setVisibility(View.GONE);
                iv_mobile_cancel.setVisibility(View.GONE);
                iv_addr_cancel.setVisibility(View.GONE);
                hintKbTwo();
                showCityPicker();
                break;
        }
    }

    //删除地址
    private void delAddr(){
        // Sends only the address id. Any error shows the same fixed toast and keeps the screen
        // open, while any response shows the success toast and finishes.
        YjReqUtils.addr(HttpConstant.BASE_URL_DELADDR, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EditAreaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditAreaActivity.this,"默认地址不能删除",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                EditAreaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditAreaActivity.this,"删除地址成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }
        },userAddr.getAddrId());
    }

    //保存修改后的地址
    private void saveAddr(){
        // Nothing is sent when checkVaild fails, because it has already shown the toast for the
        // first invalid field.
        if(checkVaild()){
            YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_EDITADDR, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure is logged and shown; the screen stays open.
                    LogUtils.e("保存地址失败,请稍后重试~");
                    EditAreaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditAreaActivity.this,"保存地址失败,请稍后重试~",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is closed first because only the status code is read. A non-2xx
                    // code is routed through onFailure, so it gets the same log and toast as a
                    // transport error.
                    response.close();
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    EditAreaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditAreaActivity.this,"修改完毕",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            },objToJson());
        }
    }

    /**
     * 转成json
     * @return
     */
    private String objToJson(){
        // Every value goes in as a string. The ids are concatenated with "", so a provinceId of 11
        // becomes "11" and a null id becomes "null". fastjson then serialises the map as a JSON
        // object string.
        Map map = new HashMap();
        map.put("receiver",et_user_receive.getText().toString());
        map.put("mobile",et_user_mobile.getText().toString());
        map.put("addrId",userAddr.getAddrId()+"");
        map.put("provinceId",provinceId+"");
        map.put("cityId",cityId+"");
        map.put("areaId",areaId+"");
        // These are the committed names; a province or city tap on its own does not change them.
        map.put("province",province);
        map.put("city",city);
        map.put("area",area);
        map.put("addr",et_user_addr.getText().toString());
        return JSONArray.toJSON(map).toString();
    }

    /**
     * Checks run in order (receiver, mobile, detail address) and stop at the first failure,
     * showing its toast. Province, city and district are not checked here.
     */
    private boolean checkVaild(){
        if(TextUtils.isEmpty(et_user_receive.getText().toString())){
            Toast.makeText(this,"接收人不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        String mobile = et_user_mobile.getText().toString();
        // An empty mobile is rejected before MobilePhone.isMobileNO is ever called.
        if(TextUtils.isEmpty(mobile) || !MobilePhone.isMobileNO(mobile)){
            Toast.makeText(this,"手机不能为空或者手机格式有问题",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(et_user_addr.getText().toString())){
            Toast.makeText(this,"详细地址不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 显示地区选择
     */
    private void showCityPicker() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_city_picker, null);
        // The popup height is 40% of the default display height, truncated to an int; a 1920 px
        // screen gives 768 px.
        int heightScreen = ((WindowManager) (getSystemService(Context.WINDOW_SERVICE)))
                .getDefaultDisplay().getHeight() ;// 获取屏幕高度

        int height = (int) (heightScreen * 0.4 );
        // Passing true as focusable lets the popup take touch and key events while it is shown.
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, height, true);

        window.setAnimationStyle(R.style.popwindow_anim_style);

        // 设置背景颜色变暗
        WindowUtils.setBackgroundAlpha(this, 0.5f);

        // The activity is dimmed to alpha 0.5 just above; both the close icon and the dismiss
        // listener set it back to 1.
        mRvProvince =contentView.findViewById(R.id.rv_province);
        mRvCity=contentView.findViewById(R.id.rv_city);
        mRvArea=contentView.findViewById(R.id.rv_area);
        mTvProvince=contentView.findViewById(R.id.tv_province);
        mTvCity=contentView.findViewById(R.id.tv_city);
        mTvArea=contentView.findViewById(R.id.tv_area);
        mLlSelect=contentView.findViewById(R.id.ll_select);

        ImageView img_close = contentView.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowUtils.setBackgroundAlpha(EditAreaActivity.this, 1f);
                window.dismiss();
            }
        });
        // Going back to provinces hides both headers, shows only the province list, clears the
        // city and district lists and resets tempAreaId. pickProvince and pickCity keep their
        // values until new taps overwrite them.
        mTvProvince.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //重新选择
                tempAreaId = 0l;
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
        // Going back to cities keeps the chosen province header and the loaded cityList; only the
        // districts are cleared.
        mTvCity.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //城市重新选择
                mTvCity.setVisibility(View.GONE);
                areaList.clear();
                mRvProvince.setVisibility(View.GONE);
                mRvCity.setVisibility(View.VISIBLE);
                mRvArea.setVisibility(View.GONE);
            }
        });


        //省
        mRvProvince.setVisibility(View.VISIBLE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.GONE);
        // The adapter is built over provinceList as getProviceData has filled it.
        mProvinceAdapter = new ProvinceAdapter(provinceList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为一个垂直滑动的列表
        mRvProvince.setLayoutManager(mLayoutManager);
        mRvProvince.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setOnItemListener(new ProvinceAdapter.onItemClick() {
            @Override
            public void onClick(int position, String name, Long id) {
                // Marks the tapped row, stores the province as pending (not committed), swaps to
                // the city list and requests its cities.
                mProvinceAdapter.setSelection(position);
                mProvinceAdapter.notifyDataSetChanged();
                pickProvince = name;
                pickProvinceId = id;
                // This must be set before getCityData(), which reads tempAreaId as the parent id
                // for the city request.
                tempAreaId = id;
                mTvProvince.setVisibility(View.VISIBLE);
                mTvProvince.setText(name);
                mRvProvince.setVisibility(View.GONE);
                mRvCity.setVisibility(View.VISIBLE);
                mRvArea.setVisibility(View.GONE);
                getCityData();
            }
        });
        mProvinceAdapter.notifyDataSetChanged();
        // Runs however the popup closes, so the dimming is undone on every dismissal and not just
        // on the close icon.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(EditAreaActivity.this, 1f);
                window.dismiss();
            }
        });

        // 设置好参数之后再show
        window.showAtLocation((View) this.findViewById(R.id.ll_goods_root), Gravity.BOTTOM, 0, 0);
    }
    /**
     * 获取城市数据
     */
    private void getCityData(){
        // Requests the children of tempAreaId, which is the province just tapped. Each response
        // replaces cityList and builds a new CityAdapter.
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EditAreaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditAreaActivity.this,"服务器崩了",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(String response, int id) {
                areaInfos = JSON.parseArray(response, AreaInfo.class);
                cityList.clear();
                for(AreaInfo areaInfo:areaInfos){
                    pickerCityVo = new PickerCityVo();
                    pickerCityVo.setAreaId(areaInfo.getAreaId());
                    pickerCityVo.setName(areaInfo.getAreaName());
                    cityList.add(pickerCityVo);
                }
                mCityAdapter = new CityAdapter(cityList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(EditAreaActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvCity.setLayoutManager(mLayoutManager);
                mRvCity.setAdapter(mCityAdapter);
                mCityAdapter.setOnItemListener(new CityAdapter.onItemClick() {
                    @Override
                    public void onClick(int position, String name, Long id) {
                        EditAreaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The city is held as pending; the committed province, city and
                                // district still hold their previous values here.
                                pickCity = name;
                                pickCityId = id;
                                // This is set before getAreaData(), so the county request uses
                                // this city as parent.
                                tempAreaId = id;
                                mTvCity.setVisibility(View.VISIBLE);
                                mTvCity.setText(pickCity);
                                mRvProvince.setVisibility(View.GONE);
                                mRvCity.setVisibility(View.GONE);
                                mRvArea.setVisibility(View.VISIBLE);
                                //请求县级数据
                                getAreaData();
                            }
                        });
                    }
                });
            }
        },tempAreaId);
    }

    /**
     * Follows the same flow as getCityData one level down, using the tapped city as the parent id.
     */
    private void getAreaData(){
        YjReqUtils.getArea(HttpConstant.BASE_URL_AREA, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EditAreaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditAreaActivity.this,"服务器崩了",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(String response, int id) {
                areaInfos = JSON.parseArray(response, AreaInfo.class);
                areaList.clear();
                for(AreaInfo areaInfo:areaInfos){
                    pickerCityVo = new PickerCityVo();
                    pickerCityVo.setAreaId(areaInfo.getAreaId());
                    pickerCityVo.setName(areaInfo.getAreaName());
                    areaList.add(pickerCityVo);
                }
                mAreaAdapter = new AreaAdapter(areaList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(EditAreaActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvArea.setLayoutManager(mLayoutManager);
                mRvArea.setAdapter(mAreaAdapter);
                mAreaAdapter.setOnItemListener(new AreaAdapter.onItemClick() {
                    @Override
                    public void onClick(int position, String name, Long id) {
                        EditAreaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // All three levels are committed together only here, from the
                                // pending picks plus the tapped district, so closing the popup
                                // early keeps the previous address. For example, picking province
                                // P, then city C, then district D sets province P, city C and area
                                // D, and the row shows "P C D".
                                province = pickProvince;
                                provinceId = pickProvinceId;
                                city = pickCity;
                                cityId = pickCityId;
                                area = name;
                                areaId = id;
                                mTvArea.setVisibility(View.VISIBLE);
                                mTvArea.setText(area);
                                mLlSelect.setVisibility(View.GONE);
                                tv_user_area.setText(province+" "+city+" "+area);
                                // Dismissing fires the dismiss listener, which restores the
                                // activity alpha to 1.
                                window.dismiss();
                            }
                        });
                    }
                });
            }
        },tempAreaId);
    }

    /**
     * 隐藏输入法
     */
    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

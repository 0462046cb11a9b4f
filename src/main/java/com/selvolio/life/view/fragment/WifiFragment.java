/*
 * Collects Wi-Fi settings for writing to an NFC tag and offers a shortcut to buy the related
 * product. findViews binds the inputs and fills both spinners from the two string arrays;
 * initListener then routes both buttons to onClick, so the views must be bound before listeners
 * are attached. initData requests the NFC product in the background and keeps its id in prodId for
 * toBuy. toWrite validates the inputs and passes the trimmed SSID, password and both selected
 * spinner labels to WifiActivity in a Bundle.
 */
package com.selvolio.life.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.wifi.WifiActivity;
import com.selvolio.life.util.nfc.NfcUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WifiFragment extends BaseFragment implements View.OnClickListener{

    private Button buyBtn;
    private Button touchBtn;
    private Spinner auth;
    /**
     * The spinner shows these labels in this order, and toWrite sends the chosen label's text as
     * "auth", not its position.
     */
    private String[] authArray = { "WPA_PSK", "WPA2_PSK", "WPA_EAP", "WPA2_EAP", "OPEN"};
    private Spinner enc;
    /**
     * Likewise, the chosen label's text here is sent as "enc".
     */
    private String[] encArray = { "WAP", "AES", "TKIP", "AES_SKIP", "NONE"};

    private EditText editText_ssid;
    private EditText editText_pass;

    /**
     * Holds null until onResponse parses a non-empty body, and toBuy reads it whenever the button
     * is pressed, so it can still be null at that point.
     */
    private Long prodId;

    @Override
    public int getContentView() {
        return R.layout.wifi_fragment;
    }

    @Override
    public void initView(View root) {
        findViews(root);
        // The check only shows a warning: setup continues and the write button stays active.
        if(!NfcUtils.hasNfc(mContext)){
            //提示信息
            Toast.makeText(mContext,"您的手机不支持NFC或NFC没有开启！",Toast.LENGTH_LONG).show();
        }
    }

    private void findViews(View root){
        buyBtn = root.findViewById(R.id.btn_go);
        touchBtn = root.findViewById(R.id.btn_nfc);
        editText_ssid = root.findViewById(R.id.et_SSID);
        editText_pass = root.findViewById(R.id.et_KEY);
        ArrayAdapter<String> authAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_expandable_list_item_1, authArray);
        auth = root.findViewById(R.id.rz_spinner);
        auth.setAdapter(authAdapter);
        ArrayAdapter<String> encAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_expandable_list_item_1, encArray);
        enc = root.findViewById(R.id.jm_spinner);
        enc.setAdapter(encAdapter);
    }

    @Override
    public void initListener() {
        touchBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
    }

    /**
     * Both fields are trimmed before the test, so blank input counts as empty; for example, SSID
     * "home" with password "  " returns false and shows a short toast.
     */
    private boolean checkVaild(){
        String ssid = editText_ssid.getText().toString().trim();
        String pass = editText_pass.getText().toString().trim();
        if(!"".equals(ssid) && !"".equals(pass)){
            return true;
        }else {
            Toast.makeText(mContext, "输入不能为空~", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void initData() {
        getNfcData();
    }

    private void getNfcData() {
        YjReqUtils.getNfcData(HttpConstant.BASE_URL_PROD_NFC, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("获取nfc卡片商品失败~" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body leaves prodId unchanged, keeping any earlier value.
                if(!TextUtils.isEmpty(response)){
                    ProdInfo prodInfo = JSON.parseObject(response, ProdInfo.class);
                    prodId = prodInfo.getProdId();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_nfc:
                toWrite();
                break;
            case R.id.btn_go:
                toBuy();
                break;
        }
    }

    private void toBuy(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("prod_id", prodId);
        startActivity(ProdActivity.class, bundle);
    }

    private void toWrite(){
        if(checkVaild()) {
            Bundle bundle = new Bundle();
            // The fields are read and trimmed again here with the same trim checkVaild used, so
            // the values sent are the ones that passed validation.
            bundle.putSerializable("ssid", editText_ssid.getText().toString().trim());
            bundle.putSerializable("password", editText_pass.getText().toString().trim());
            bundle.putSerializable("auth", auth.getSelectedItem().toString().trim());
            bundle.putSerializable("enc", enc.getSelectedItem().toString().trim());
            startActivity(WifiActivity.class, bundle);
        }
    }
}

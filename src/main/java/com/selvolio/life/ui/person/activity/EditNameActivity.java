/*
 * Edits the user's nickname. initData puts the "nickname" extra into the field; the right toolbar
 * text saves, and the back area finishes. Saving rejects an empty field with a toast and otherwise
 * sends the name through YjReqUtils.SetNickName. On success the name goes back to the caller in a
 * RESULT_OK intent under "nickname" and the screen closes; on error a toast is shown and the
 * screen stays open.
 */
package com.selvolio.life.ui.person.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.http.YjReqUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EditNameActivity extends BaseActivity implements View.OnClickListener{

    FrameLayout llTitleMenu;
    TextView toolbarTitle;
    TextView tv_title_right;
    ImageView ib_input_cancel;
    EditText et_nick_name;

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tv_title_right = findViewById(R.id.tv_title_right);
        ib_input_cancel = findViewById(R.id.ib_input_cancel);
        et_nick_name = findViewById(R.id.et_nick_name);

        toolbarTitle.setText("修改昵称");
        // The right toolbar text is made visible and becomes the save button.
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("保存");

    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        ib_input_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String nickname = getIntent().getStringExtra("nickname");
        et_nick_name.setText(nickname);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll_title_menu:
                // Finishes without setting a result, so the caller receives the default cancelled
                // result and no nickname.
                finish();
                break;
            case R.id.ib_input_cancel:
                et_nick_name.setText("");
                break;
            case R.id.tv_title_right:
                //点击保存
                save();
                break;
        }
    }

    /**
     * 点击保存
     */
    private void save(){
        String nickName = et_nick_name.getText().toString();
        // Only a length of zero is rejected; a name made only of spaces is sent as it is.
        if(!TextUtils.isEmpty(nickName)){
            //向服务器提交。然后返回上一级个人页面
            setNick(nickName);
        }else{
            ToastUtils.showToast("昵称不能为空！");
        }
    }

    /**
     * 修改昵称
     */
    private void setNick(final String nickName){
        // nickName is final, so the request and the success callback both use the same value that
        // passed the check in save().
        YjReqUtils.SetNickName(HttpConstant.BASE_URL_NICKNAME, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EditNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditNameActivity.this,"修改昵称失败,请稍后重试~",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                EditNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //这里要回传过去
                        Intent intent = new Intent();
                        intent.putExtra("nickname",nickName);
                        setResult(RESULT_OK,intent);
                        Toast.makeText(EditNameActivity.this,"修改昵称成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        },nickName);
    }
}

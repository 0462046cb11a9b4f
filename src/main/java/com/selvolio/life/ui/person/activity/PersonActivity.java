/*
 * Shows the user's profile, fetched from the user-info endpoint, and lets the user change the
 * avatar and nickname. initData creates the picture helper and the dialog, then loads the profile.
 * The view's listener routes the three row taps. Results from EditNameActivity and from the album
 * both arrive in onActivityResult and are told apart by request code. The returned nickname goes
 * straight into the view. A picked picture is uploaded and, on success, shown and stored under
 * "avatar" in the "yjkj" preferences.
 */
package com.selvolio.life.ui.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.UserInfo;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.person.view.MePersonBaseView;
import com.selvolio.life.util.image.PictureUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 个人信息: the user's avatar, nickname and mobile. The avatar row picks a picture and uploads it,
 * the nickname row opens EditNameActivity, the area row the address list.
 */
public class PersonActivity extends BaseActivity {

    /**
     * Request code of EditNameActivity; the album uses 102 (PictureUtil).
     */
    private static final int REQUEST_NICKNAME = 101;

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    /**
     * Custom view holding the avatar, nickname and mobile rows; it reports taps through
     * MePersonBaseListener.
     */
    private MePersonBaseView personView;
    /**
     * Shared with onActivityResult, which matches its REQUEST_CODE_PICK and uses it to resolve the
     * picked Uri.
     */
    private PictureUtil pictureUtil;
    private PromptDialog promptDialog;

    @Override
    public int getContentView() {
        return R.layout.activity_person;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("个人信息");
        personView = findViewById(R.id.person_view);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
        personView.setListener(new MePersonBaseView.MePersonBaseListener() {
            @Override
            public void editPersonLogo(View view) {
                pictureUtil.openPictureLib();
            }

            @Override
            public void editPersonInfo(View view, String title, String content) {
                // The current nickname is passed under "nickname" so the editor starts from it;
                // the new name is expected back under the same key.
                Intent intent = new Intent(PersonActivity.this, EditNameActivity.class);
                intent.putExtra("nickname", content);
                startActivityForResult(intent, REQUEST_NICKNAME);
            }

            @Override
            public void editPersonCity(View view) {
                // Started without a result, so address changes do not come back here.
                startActivity(AreaActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        pictureUtil = new PictureUtil(this);
        promptDialog = new PromptDialog(this);
        getUserInfo();
    }

    private void getUserInfo() {
        // The dialog is shown before the request, and both callbacks dismiss it.
        promptDialog.showLoading("加载中...");
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_USERINFO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("查看个人信息失败,请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        // Only pic, nickName and mobile from the parsed UserInfo are shown.
                        UserInfo info = JSON.parseObject(response, UserInfo.class);
                        personView.setPersonLogo(info.getPic(), PersonActivity.this);
                        personView.setPersonName(info.getNickName());
                        personView.setPersonMobile(info.getMobile());
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NICKNAME) {
            personView.setPersonName(data.getStringExtra("nickname"));
        } else if (requestCode == PictureUtil.REQUEST_CODE_PICK) {
            Uri uri = data.getData();
            String path = pictureUtil.getRealPathFromUri(this, uri);
            if (path != null) {
                uploadAvatar(new File(path));
            }
        }
    }

    /**
     * 上传头像: the server keeps the file as the user's avatar and answers its address.
     */
    private void uploadAvatar(File file) {
        promptDialog.showLoading("上传中...");
        // The avatar goes to BASE_URL_UPLOAD; on success the body text is taken as the new avatar
        // address.
        YjReqUtils.UploadBitmap(HttpConstant.BASE_URL_UPLOAD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("头像上传失败，请稍后重试~");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status and the one-time-readable body are taken on OkHttp's thread, before
                // switching to the UI thread.
                final boolean ok = response.isSuccessful();
                final String pic = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        if (ok) {
                            // A timestamp is appended only to the stored copy, for example pic +
                            // "?t=" + the current milliseconds, so the stored address differs for
                            // each upload even when the server returns the same address; the view
                            // gets the plain address.
                            SPUtils.getInstance("yjkj").put("avatar", pic + "?t=" + System.currentTimeMillis());
                            personView.setPersonLogo(pic, PersonActivity.this);
                            ToastUtils.showToast("头像上传成功");
                        } else {
                            ToastUtils.showToast("头像上传失败，请稍后重试~");
                        }
                    }
                });
            }
        }, file);
    }
}

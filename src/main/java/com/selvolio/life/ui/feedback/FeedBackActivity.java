/*
 * Collects a written fault description and a set of pictures, then posts them to the server as one
 * JSON report. Pictures come in through the album: onActivityResult turns the returned Uri into a
 * file path, and uploadImage sends that file and adds the address the server answers to the grid.
 * Removing a picture first asks the server to delete it. The grid is the only place the uploaded
 * addresses are kept, and toJson reads it at submit time. One PromptDialog shows while each
 * request runs and is dismissed when that request's callback runs.
 */
package com.selvolio.life.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.lib.image.UploadMultiImageView;
import com.selvolio.life.base.lib.image.bean.ImageModel;
import com.selvolio.life.base.lib.image.imp.ImageInfo;
import com.selvolio.life.ui.preview.ImageWebViewActivity;
import com.selvolio.life.util.image.ImageLoaderManager;
import com.selvolio.life.util.image.PictureUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 故障报修: the user describes the fault and adds pictures. Each picture is uploaded when picked and
 * deleted from the server when removed; the report is saved with the question and the picture
 * addresses, and shows in the repairs tab.
 */
public class FeedBackActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private EditText et_question;
    private UploadMultiImageView uploadMultiImageView;
    private Button btn_submit;
    /**
     * Opens the album and maps its result Uri to a file path; it is created in initData.
     */
    private PictureUtil pictureUtil;
    /**
     * One loading dialog shared by upload, delete and submit.
     */
    private PromptDialog promptDialog;

    @Override
    public int getContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("故障报修");
        et_question = findViewById(R.id.et_question);
        uploadMultiImageView = findViewById(R.id.uploadMultiImageView);
        btn_submit = findViewById(R.id.btn_submit);
        uploadMultiImageView.show();
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
        // Grid paths are the address strings set in uploadImage, so the loader casts them to
        // String.
        uploadMultiImageView.setImageViewLoader((context, path, imageView) -> {
            ImageLoaderManager.loadImage(context, (String) path, imageView);
        });
        uploadMultiImageView.setAddClickListener(() -> {
            pictureUtil.openPictureLib();
        });
        uploadMultiImageView.setImageItemClickListener(index -> {
            Bundle bundle = new Bundle();
            // The key "url" and putSerializable match how ImageWebViewActivity reads the extra
            // with getSerializableExtra.
            bundle.putSerializable("url", (String) uploadMultiImageView.getImageInfoList().get(index).getImagePath());
            startActivity(ImageWebViewActivity.class, bundle);
        });
        uploadMultiImageView.setDeleteClickListener((multiImageView, index) -> {
            // The grid is not changed here; deleteImage removes the item only after the server
            // answers.
            deleteImage(multiImageView, index);
        });
        btn_submit.setOnClickListener(v -> {
            save();
        });
    }

    @Override
    public void initData() {
        pictureUtil = new PictureUtil(this);
        promptDialog = new PromptDialog(this);
    }

    //从相册获取图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null Intent are ignored.
        if (requestCode == PictureUtil.REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // When no path comes back, the pick is dropped without any message.
            String path = pictureUtil.getRealPathFromUri(this, uri);
            if (path != null) {
                uploadImage(new File(path));
            }
        }
    }

    /**
     * 上传图片: the server answers the picture's address, which is added to the grid.
     */
    private void uploadImage(File file) {
        promptDialog.showLoading("上传中...");
        // OkHttp calls this Callback off the main thread, so each branch posts its dialog and
        // toast work with runOnUiThread.
        YjReqUtils.postFile(HttpConstant.BASE_URL_UPLOAD_FEEDBACK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("图片上传失败，请稍后重试~");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here, before switching threads, because the body must
                // be read off the UI thread and can be consumed only once.
                final boolean ok = response.isSuccessful();
                final String url = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        // The raw body text is used as the picture's address without parsing;
                        // addNewData takes a list, so the one new item is wrapped in a one-element
                        // list.
                        if (ok) {
                            List<ImageInfo> list = new ArrayList<>();
                            ImageModel imageModel = new ImageModel();
                            imageModel.setPath(url);
                            list.add(imageModel);
                            uploadMultiImageView.addNewData(list);
                        } else {
                            ToastUtils.showToast("图片上传失败，请稍后重试~");
                        }
                    }
                });
            }
        }, file);
    }

    /**
     * 删除图片: removed from the grid once the server has deleted it.
     */
    private void deleteImage(UploadMultiImageView multiImageView, int index) {
        // The stored address identifies the picture to the server and is read before the request
        // starts.
        String img = (String) multiImageView.getImageInfoList().get(index).getImagePath();
        promptDialog.showLoading("删除中...");
        YjReqUtils.deleteImage(HttpConstant.BASE_URL_DEL_FEEDBACK, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                promptDialog.dismiss();
                ToastUtils.showToast("删除图片失败");
            }

            @Override
            public void onResponse(String response, int id) {
                promptDialog.dismiss();
                // On error the picture stays in the grid, so the user can remove it again.
                multiImageView.deleteItem(index);
            }
        }, img);
    }

    /**
     * 提交报修
     */
    private void save() {
        String question = et_question.getText().toString().trim();
        // Because of the trim, a description of only spaces counts as empty; pictures alone cannot
        // be submitted.
        if (TextUtils.isEmpty(question)) {
            ToastUtils.showToast("请描述您遇到的问题");
            return;
        }
        promptDialog.showLoading("提交中...");
        // The request body is the JSON built by toJson from the question and the current grid.
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_SAVE_FEEDBACK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("提交失败，请稍后重试~");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        if (ok) {
                            ToastUtils.showToast("提交成功");
                            // On failure the screen stays open with the text and pictures intact,
                            // so the user can submit again.
                            finish();
                        } else {
                            ToastUtils.showToast("提交失败，请稍后重试~");
                        }
                    }
                });
            }
        }, toJson(question));
    }

    /**
     * Builds {"userQuestion":question,"imgs":"url1,url2"}; imgs is empty with no pictures.
     */
    private String toJson(String question) {
        List<String> imgs = new ArrayList<>();
        for (ImageInfo info : uploadMultiImageView.getImageInfoList()) {
            // Skips the grid's add tile so only uploaded addresses are sent; for pictures a.jpg
            // and b.jpg, imgs becomes "a.jpg,b.jpg".
            if (!info.isLastAddViewData()) {
                imgs.add((String) info.getImagePath());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userQuestion", question);
        params.put("imgs", TextUtils.join(",", imgs));
        // For a Map, fastjson's toJSON gives a JSONObject whose toString is the JSON text; HashMap
        // does not fix the key order.
        return JSONArray.toJSON(params).toString();
    }
}

package com.selvolio.life.base.http;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Plain okhttp3 calls for a JSON body and for a file upload. The callback runs on OkHttp's own
 * thread, so callers switch to the UI thread themselves.
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 带header的json post请求
     *
     * @param url
     * @param json     the request body as it is
     * @param callback
     * @param token    sent as the Authorization header
     */
    public static void postJsonRequest(String url, String json, Callback callback, String token) {
        Request request = new Request.Builder().url(url).addHeader("Authorization", token)
                .post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 上传文件，表单字段名为 file
     *
     * @param url
     * @param filePath
     * @param fileName
     * @param callback
     * @param token    sent as the Authorization header
     */
    public static void postUploadFile(String url, String filePath, String fileName, Callback callback, String token) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)))
                .build();
        Request request = new Request.Builder().url(url).addHeader("Authorization", token)
                .post(body).build();
        client.newCall(request).enqueue(callback);
    }
}

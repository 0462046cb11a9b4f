/*
 * Wraps each backend call in a static method that builds a request with OkHttpUtils, or hands it
 * to OkHttpUtil, and runs it with the caller's callback, which receives the response. Most methods
 * read the token from BusinessTransfer's user manager at call time and send it as the
 * Authorization header, so a call made before login sends whatever getToken returns then. Numeric
 * arguments become strings by concatenation with an empty string, so a null Long id is sent as the
 * text "null". Every OkHttpUtils request here is tagged with id 200, which reaches the callback
 * alongside the response. No state is kept between calls.
 */
package com.selvolio.life.base.http;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.life.base.init.BusinessTransfer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;

public class YjReqUtils {

    /**
     * 单独的get请求
     *
     * @param url
     * @param callback
     */
    public static void getData(String url, StringCallback callback) {
        // No Authorization header is attached here, unlike getDataByHeader.
        OkHttpUtils.get().url(url).id(200).build()
                .execute(callback);

    }

    /**
     * header请求
     *
     * @param url
     * @param callback
     */
    public static void getDataByHeader(String url, StringCallback callback) {
        // The token is fetched anew on every call rather than cached, so a token changed after
        // login is picked up by the next request.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .id(200).build().execute(callback);

    }


    /**
     * 分页请求
     *
     * @param url
     * @param callback
     */
    public static void getDataByPage(String url, StringCallback callback, int current, int size) {
        // For a GET, current and size are appended to the URL's query string; for example current
        // 2 and size 10 add current=2 and size=10.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("current", current + "").addParams("size", size + "").id(200).build().execute(callback);

    }

    public static void postDataByPage(String url, StringCallback callback, int current, int size) {
        // Same parameters as getDataByPage, but a POST sends them as form fields in the body
        // rather than in the query string.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("current", current + "").addParams("size", size + "").id(200).build().execute(callback);

    }

    /**
     * 带header的post请求
     *
     * @param url
     * @param callback
     */
    public static void postDataByHeader(String url, StringCallback callback) {
        // A POST with the token header and no form fields.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer
                .$().getUserManager().getToken()).id(200).build().execute(callback);
    }


    public static void postJsonByHeader(String url, Callback callback, String json) {
        // Takes a raw okhttp3 Callback rather than a StringCallback, and passes the JSON string
        // and the token through to OkHttpUtil unchanged.
        OkHttpUtil.postJsonRequest(url, json, callback, BusinessTransfer.$().getUserManager().getToken());
    }

    /**
     * 根据url获取data的请求
     *
     * @param url
     * @param callback
     */
    public static void postDatasByHeader(String url, StringCallback callback, int count, Long prodId, Long skuId) {
        // shopId is always sent as 1 regardless of arguments; for example count 2, prodId 5, skuId
        // 9 give the form fields count=2, prodId=5, skuId=9, shopId=1.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("count", count + "")
                .addParams("prodId", prodId + "")
                .addParams("skuId", skuId + "")
                .addParams("shopId", 1 + "")
                .id(200).build().execute(callback);
    }

    /**
     * 根据url获取data的请求
     *
     * @param url
     * @param callback
     * @param prodId
     */
    public static void getDatasByProdId(String url, StringCallback callback, Long prodId) {
        // Sends prodId without a token; getDatasByProdIdAndHeader below is the same request with
        // the header added.
        OkHttpUtils.get().url(url).addParams("prodId", prodId + "").id(200).build().execute(callback);

    }

    public static void getDatasByProdIdAndHeader(String url, StringCallback callback, Long prodId) {
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("prodId", prodId + "").id(200).build().execute(callback);
    }

    /**
     * POST counterpart of getDatasByProdIdAndHeader, sending prodId as a form field.
     */
    public static void postDatasByProdId(String url, StringCallback callback, Long prodId) {
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("prodId", prodId + "").id(200).build().execute(callback);
    }

    public static void postFile(String url, Callback callback, File file) {
        // The file must not be null, since getAbsolutePath is called on it before any request
        // starts; its full path and bare name are passed separately.
        OkHttpUtil.postUploadFile(url, file.getAbsolutePath(), file.getName(), callback,
                BusinessTransfer.$().getUserManager().getToken());
    }

    /**
     * 接口名： 发送验证码
     * 是否需要登陆：否
     *
     * @param callback
     */
    public static void getCode(String url, StringCallback callback, String mobile) {
        // fastjson builds and escapes the body as a single-key object holding the mobile number;
        // postString sends it as raw JSON rather than form fields, and no token is attached.
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).url(url)
                .content(object.toString()).id(200).build().execute(callback);

    }

    /**
     * 登陆
     *
     * @param url
     * @param callback
     * @param principal
     * @param credentials 短信验证码
     */
    public static void smsLogin(String url, StringCallback callback, String principal, String credentials) {
        JSONObject object = new JSONObject();
        object.put("principal", principal);
        object.put("credentials", credentials);
        // Same JSON body shape as getCode, keyed by principal with the SMS code as credentials; no
        // token is attached because the user is not logged in yet.
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).url(url)
                .content(object.toString()).id(200).build().execute(callback);


    }


    /**
     * nfc
     *
     * @param url
     * @param callback
     */
    public static void getNfcData(String url, StringCallback callback) {
        // brandId is always sent as 4 and no token is attached.
        OkHttpUtils.get().url(url).addParams("brandId", 4 + "").id(200).build().execute(callback);


    }

    /**
     * 是否是会员
     *
     * @param url
     * @param callback
     */
    public static void card(String url, StringCallback callback, String type) {
        // type is sent as a form field exactly as given.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("type", type).id(200).build().execute(callback);

    }

    /**
     * 获取搜索热词
     *
     * @param url
     * @param callback
     */
    public static void getHotSearch(String url, StringCallback callback) {
        // All three parameters are fixed: number 10, shopId 1 and sort 1, so the caller only
        // chooses the URL.
        OkHttpUtils.get().url(url).addParams("number", 10 + "")
                .addParams("shopId", 1 + "")
                .addParams("sort", 1 + "").id(200).build().execute(callback);

    }

    public static void getSearchProd(String url, StringCallback callback, int current, int size, String prodName
            , int sort) {
        // Unlike getHotSearch, sort here is chosen by the caller; prodName is passed as is and no
        // token is attached.
        OkHttpUtils.get().url(url).addParams("current", current + "")
                .addParams("size", size + "")
                .addParams("prodName", prodName)
                .addParams("sort", sort + "")
                .id(200).build().execute(callback);
    }

    public static void addCart(String url, StringCallback callback, Long prodId, Long skuId, int count) {
        // basketId is always sent as 0 and shopId as 1; only product, SKU and count vary between
        // calls.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("basketId", 0 + "")
                .addParams("shopId", 1 + "")
                .addParams("prodId", prodId + "")
                .addParams("skuId", skuId + "")
                .addParams("count", count + "")
                .id(200).build().execute(callback);
    }

    /**
     * 一级二级
     *
     * @param url
     * @param callback
     */
    public static void cateData(String url, StringCallback callback, Long categoryId) {

        // No token is attached; categoryId goes into the query string.
        OkHttpUtils.get().url(url).addParams("categoryId", categoryId + "")
                .id(200).build().execute(callback);

    }

    public static void brandData(String url, StringCallback callback, Long categoryId, int brandId) {

        // brandId is supplied by the caller here, whereas getNfcData always sends 4.
        OkHttpUtils.get().url(url).addParams("categoryId", categoryId + "")
                .addParams("brandId", brandId + "")
                .id(200).build().execute(callback);

    }

    public static void addr(String url, StringCallback callback, Long addrId) {
        // addrId goes into the query string alongside the token header.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("addrId", addrId + "").id(200).build().execute(callback);


    }

    /**
     * 上传头像
     *
     * @param url
     * @param callback
     * @param file
     */
    public static void UploadBitmap(String url, Callback callback, File file) {
        // Takes the same upload path as postFile, so the same non-null file requirement holds.
        OkHttpUtil.postUploadFile(url, file.getAbsolutePath(), file.getName(), callback,
                BusinessTransfer.$().getUserManager().getToken());

    }

    public static void SetNickName(String url, StringCallback callback, String nickName) {

        // The nickname travels in the query string of a GET, with the token header.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("nickName", nickName).id(200).build().execute(callback);


    }

    /**
     * 省市区
     *
     * @param url
     * @param callback
     * @param pid
     */
    public static void getArea(String url, StringCallback callback, Long pid) {

        // A null pid is sent as the text "null" because of the string concatenation.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("pid", pid + "").id(200).build().execute(callback);

    }


    public static void order(String url, StringCallback callback, String orderNumber) {

        // orderNumber is already a string, so it is passed straight into the query string.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("orderNumber", orderNumber).id(200).build().execute(callback);

    }

    public static void getMyOrder(String url, StringCallback callback, int status, int current, int size) {
        // status, current and size all go into the query string; for example status 1, current 1,
        // size 10 add status=1, current=1 and size=10.
        OkHttpUtils.get().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("status", status + "")
                .addParams("current", current + "")
                .addParams("size", size + "").id(200).build().execute(callback);

    }

    public static void deleteImage(String url, StringCallback callback, String img) {
        // img is sent as a form field with the token header.
        OkHttpUtils.post().url(url).addHeader("Authorization", BusinessTransfer.$().getUserManager().getToken())
                .addParams("img", img).id(200).build().execute(callback);

    }


    public static void init(String url, StringCallback callback, String uid) {
        // No token is attached; uid goes into the query string as given.
        OkHttpUtils.get().url(url).addParams("uid", uid)
                .id(200).build().execute(callback);

    }
}

/*
 * Fetches three sets of counts over HTTP and passes each one to the view given to the constructor.
 * The order counts and the collection count are requested through getDataByHeader, and the message
 * total through getData. On error, each callback sets its count or counts to 0. When the body is
 * empty, it calls no setter. subscribe and unSubscribe do nothing, so the view reference is held
 * for as long as the presenter lives.
 */
package com.selvolio.life.ui.me.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.base.bean.OrderCountData;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.me.contract.MeFragmentContract;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MeFragmentPresenter implements MeFragmentContract.Presenter {
    private MeFragmentContract.View mView;

    public MeFragmentPresenter(MeFragmentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getRedOrderData() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_COUNT_ORDER, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any request error resets all four order counts to 0, so the view drops the
                // counts it showed before.
                mView.setUnPay(0);
                mView.setPayed(0);
                mView.setConsignment(0);
                mView.setSuccess(0);
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body calls no setter, so the view keeps the counts it already shows.
                if (!TextUtils.isEmpty(response)) {
                    // The body is parsed as JSON into OrderCountData, and its four fields are
                    // passed straight through to the matching setters.
                    OrderCountData data = JSON.parseObject(response, OrderCountData.class);
                    mView.setUnPay(data.getUnPay());
                    mView.setPayed(data.getPayed());
                    mView.setConsignment(data.getConsignment());
                    mView.setSuccess(data.getSuccess());
                }
            }
        });
    }

    @Override
    public void getCollection() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_ME_COOLECT_NUM, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.setCollectNum(0);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // The whole body is read as a bare integer; for example, a body of "7" becomes
                    // setCollectNum(7).
                    int num = Integer.parseInt(response);
                    mView.setCollectNum(num);
                }
            }
        });
    }

    @Override
    public void getMessage() {
        // Unlike the two requests above, this one goes through getData rather than
        // getDataByHeader.
        YjReqUtils.getData(HttpConstant.BASE_URL_TOTAL_NOTIFY, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.setMessageNum(0);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // As with the collection count, the body is one integer, such as "3", which
                    // gives setMessageNum(3).
                    int num = Integer.parseInt(response);
                    mView.setMessageNum(num);
                }
            }
        });
    }
}

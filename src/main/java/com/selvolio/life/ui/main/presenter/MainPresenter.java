/*
 * Builds the main screen's tab entries from resource arrays and fetches a count from the
 * BASE_URL_NUM_CART endpoint into AppConfig.INSTANCE. The view is only stored, and both
 * subscription hooks do nothing.
 */
package com.selvolio.life.ui.main.presenter;

import android.content.res.TypedArray;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.vo.TabEntity;
import com.selvolio.life.ui.main.contract.MainContract;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MainPresenter implements MainContract.Presenter {
    private MainContract.View mView;


    public MainPresenter(MainContract.View mView) {
        this.mView = mView;

    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Tab count follows main_title; both icon arrays are read at the same index and fall back to
     * the main_home drawables when an entry is missing, so all three arrays must stay in the same
     * order. Both TypedArrays are recycled before returning.
     */
    @Override
    public ArrayList<CustomTabEntity> getTabEntity() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        TypedArray un_Icons = Utils.getApp().getResources().obtainTypedArray(R.array.main_tab_un_select);
        TypedArray selectIcons = Utils.getApp().getResources().obtainTypedArray(R.array.main_tab_select);
        String[] stringArray = Utils.getApp().getResources().getStringArray(R.array.main_title);
        for (int i = 0; i < stringArray.length; i++) {
            int unIcon = un_Icons.getResourceId(i, R.drawable.main_home);
            int selectIcon = selectIcons.getResourceId(i, R.drawable.main_home_press);
            mTabEntities.add(new TabEntity(stringArray[i], selectIcon, unIcon));
        }
        un_Icons.recycle();
        selectIcons.recycle();
        return mTabEntities;
    }

    @Override
    public void getCount() {
        // A failed request resets the count to 0. On success the whole body is parsed as an
        // integer, so a body that is not a plain number throws NumberFormatException inside the
        // callback.
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_NUM_CART, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppConfig.INSTANCE.setGoodCount(0);
            }

            @Override
            public void onResponse(String response, int id) {
                AppConfig.INSTANCE.setGoodCount(Integer.parseInt(response));
            }
        });
    }
}

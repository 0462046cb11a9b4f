/*
 * Presenter for the guide screen that keeps the view given at construction and an activity set
 * through bindActivity; subscribe only writes a log line, and unSubscribe drops the activity
 * reference again.
 */
package com.selvolio.life.ui.guide.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.ui.guide.contract.GuideContract;
import com.selvolio.life.view.activity.GuideActivity;

public class GuidePresenter implements GuideContract.Presenter{

    private GuideContract.View mView;
    private GuideActivity activity;

    public GuidePresenter(GuideContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {
        LogUtils.e("GuideActivity------subscribe");
    }

    @Override
    public void unSubscribe() {
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void bindActivity(GuideActivity activity) {
        this.activity = activity;
    }
}

/*
 * Declares the guide screen's MVP pair: a presenter that gets bound to a GuideActivity, and a view
 * with nothing beyond BaseView.
 */
package com.selvolio.life.ui.guide.contract;

import com.selvolio.life.base.mvp.BasePresenter;
import com.selvolio.life.base.mvp.BaseView;
import com.selvolio.life.view.activity.GuideActivity;

public interface GuideContract {

    // 操作
    interface Presenter extends BasePresenter{

        void bindActivity(GuideActivity activity);
    }

    // 视图
    interface View extends BaseView{

    }

}

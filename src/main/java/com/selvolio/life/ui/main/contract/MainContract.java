/*
 * Declares the main screen's presenter and view pair: the view adds nothing, and the presenter
 * builds tab entries and fetches a count.
 */
package com.selvolio.life.ui.main.contract;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.selvolio.life.base.mvp.BasePresenter;
import com.selvolio.life.base.mvp.BaseView;

import java.util.ArrayList;

public interface MainContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {
        ArrayList<CustomTabEntity> getTabEntity();

        void getCount();
    }
}

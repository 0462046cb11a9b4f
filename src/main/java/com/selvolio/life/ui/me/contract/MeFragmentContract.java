/*
 * Declares the two sides of a screen that shows counts: the presenter starts three fetches, and
 * the view receives six integer counts, one setter per value.
 */
package com.selvolio.life.ui.me.contract;

import com.selvolio.life.base.mvp.BasePresenter;
import com.selvolio.life.base.mvp.BaseView;

public interface MeFragmentContract {
    interface View extends BaseView {
        void setUnPay(int unPay);

        void setPayed(int payed);

        void setConsignment(int consignment);

        void setSuccess(int success);

        void setCollectNum(int num);

        void setMessageNum(int num);
    }

    interface Presenter extends BasePresenter {

        void getRedOrderData();

        void getCollection();

        void getMessage();

    }

}

/*
 * Defines the home screen's MVP contract. The presenter sets up a vlayout DelegateAdapter on a
 * RecyclerView and builds one section adapter per content block: banner, two titles, channel grid,
 * notices, love grid and products. The view fills the banner widget it is handed and receives
 * click callbacks carrying item positions from those sections.
 */
package com.selvolio.life.ui.home.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.yc.cn.ycbannerlib.banner.BannerView;
import com.selvolio.life.base.adapter.BaseDelegateAdapter;
import com.selvolio.life.base.bean.BannerInfo;
import com.selvolio.life.base.bean.ChannelInfo;
import com.selvolio.life.base.bean.LoveInfo;
import com.selvolio.life.base.bean.NoticeInfo;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.mvp.BasePresenter;
import com.selvolio.life.base.mvp.BaseView;
import com.selvolio.life.view.activity.MainActivity;

import java.util.List;

public interface HomeFragmentContract {

    // 操作
    interface Presenter extends BasePresenter {
        // 绑定activity
        void bindActivity(MainActivity activity);

        /**
         * Returns the DelegateAdapter installed on rvList.
         */
        DelegateAdapter initRecyclerView(RecyclerView rvList);

        BaseDelegateAdapter initBannerAdapter(List<BannerInfo> bannerInfos);

        BaseDelegateAdapter initTitle1(String title);

        BaseDelegateAdapter initTitle2(String title);

        BaseDelegateAdapter initGvMenu(List<ChannelInfo> channel_info);

        BaseDelegateAdapter initMarqueeView(List<NoticeInfo> notice_info);

        BaseDelegateAdapter initLove(List<LoveInfo> loveInfos);

        BaseDelegateAdapter initProd(List<ProdInfo> prod_info);
    }

    // 视图
    interface View extends BaseView {

        void setBanner(BannerView mBannerView, List<BannerInfo> bannerInfos);

        void setPageClick(int pos);

        void setGridClick(int pos);

        void setMarqueeClick(int pos);

        void setOnclick(int pos);

        /**
         * Receives 0 from the first title section's more link and 1 from the second's.
         */
        void setMoreClick(int pos);
    }
}

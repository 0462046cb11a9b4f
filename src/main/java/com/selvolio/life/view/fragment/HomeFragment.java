/*
 * Home tab that fetches one home-page JSON payload and shows it as stacked sections in a single
 * RecyclerView. Loading starts from initData and again after a pull-to-refresh. httpData posts the
 * response to the UI thread, where parseData fills the shared homeInfo and initRecyclerView asks
 * the presenter for one adapter per section. The presenter calls back into setBanner and the click
 * handlers, and these index positions into the lists held in homeInfo. Banner autoplay is paused
 * and resumed with the fragment's lifecycle and visibility.
 */
package com.selvolio.life.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.yc.cn.ycbannerlib.banner.BannerView;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.adapter.BaseBannerPagerAdapter;
import com.selvolio.life.base.adapter.BaseDelegateAdapter;
import com.selvolio.life.base.bean.BannerInfo;
import com.selvolio.life.base.bean.ChannelInfo;
import com.selvolio.life.base.bean.HomeInfo;
import com.selvolio.life.base.bean.LoveInfo;
import com.selvolio.life.base.bean.NoticeInfo;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.refresh.CircleHeaderView;
import com.selvolio.life.base.refresh.OnRefreshListener;
import com.selvolio.life.ui.cate.activity.CategoryActivity;
import com.selvolio.life.ui.cate.activity.ShopCateActivity;
import com.selvolio.life.ui.home.contract.HomeFragmentContract;
import com.selvolio.life.ui.home.presenter.HomeFragmentPresenter;
import com.selvolio.life.ui.jtzw.JtzwActivity;
import com.selvolio.life.ui.notice.NoticeActivity;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.qwdz.QwdzActivity;
import com.selvolio.life.ui.search.activity.SearchActivity;
import com.selvolio.life.ui.search.activity.SearchResultActivity;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.selvolio.life.util.refresh.PowerRefreshLayout;
import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.activity.MeLoginActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseFragment<HomeFragmentPresenter> implements HomeFragmentContract.View {

    private RecyclerView mRecyclerView;
    private PowerRefreshLayout mRefreshLayout;
    /**
     * Section adapters in on-screen order. initRecyclerView appends all seven sections on every
     * load, so the list must be emptied before a reload.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Null until setBanner runs, which happens only after a successful load has built the banner
     * section. That is why every lifecycle callback checks it first.
     */
    private BannerView mBanner;
    private LinearLayout ll_search;
    private LinearLayout ll_empty;
    /**
     * Cast in onAttach, so the fragment requires a MainActivity host; any other host throws
     * ClassCastException there.
     */
    private MainActivity activity;

    private PromptDialog promptDialog;
    /**
     * One instance, reused across loads. Click handlers index into its notice and product lists,
     * so their positions refer to the most recent successful parse.
     */
    private HomeInfo homeInfo;
    /**
     * Built at field initialisation with this fragment as its view. It gets the activity later, in
     * onAttach.
     */
    private HomeFragmentContract.Presenter presenter = new HomeFragmentPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unSubscribe in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and initView, so activity is already set when initView
        // builds the PromptDialog with it.
        activity = (MainActivity) context;
        presenter.bindActivity(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null) {
            // 停止播放
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback paused in onPause starts again here while the tab is shown.
        if (mBanner != null && !isHidden()) {
            mBanner.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playback also resumes when the tab is shown again through this callback.
        if (!hidden) {
            if (mBanner != null) {
                mBanner.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the subscribe call made in onCreate.
        presenter.unSubscribe();
    }

    // 初始化View控件
    @Override
    public void initView(View view) {
        ll_search = view.findViewById(R.id.ll_search);
        ll_empty = view.findViewById(R.id.ll_empty);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // 下拉刷新
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mAdapters = new ArrayList<>();

        homeInfo = new HomeInfo();
        // The same dialog instance is shown and dismissed by every call to httpData.
        promptDialog = new PromptDialog(activity);
    }

    // 设置监听器
    @Override
    public void initListener() {
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchActivity.class);
            }
        });

        // The circle header is added once here and is reused for every pull.
        CircleHeaderView header = new CircleHeaderView(mContext);
        mRefreshLayout.addHeader(header);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 1500 ms after the pull. stopRefresh is called right after
                // httpData sends the request, not from its callbacks, so the header closes without
                // waiting for the response or an error.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptied first so the seven sections appended by initRecyclerView replace
                        // the previous ones instead of following them.
                        mAdapters.clear();
                        httpData();
                        mRefreshLayout.stopRefresh(true, 200);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void initData() {
        // The first load; later loads come only from pull-to-refresh.
        httpData();
    }

    private void httpData() {
        // Both callback paths dismiss this dialog, unless the fragment has left its activity.
        promptDialog.showLoading("数据加载中");
        // Both callbacks check getActivity() first, because a response can arrive after the
        // fragment has left its activity. UI work is then posted through runOnUiThread.
        YjReqUtils.getData(HttpConstant.HOME_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the empty placeholder is shown and the dialog is dismissed;
                        // no sections are rebuilt.
                        ll_empty.setVisibility(View.VISIBLE);
                        promptDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                // Parsed on the callback thread before posting. The code field is compared as a
                // string, so only "200" leads to parseData. Any other code only dismisses the
                // dialog and leaves ll_empty as it was.
                JSONObject jsonObject = JSON.parseObject(response);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(jsonObject.getString("code"))) {
                            ll_empty.setVisibility(View.GONE);
                            parseData(jsonObject);
                        }
                        promptDialog.dismiss();
                    }
                });
            }
        });
    }

    private void parseData(JSONObject jsonObject) {
        // obj is read as text and parsed again. Each *_info field is a JSON array that is taken as
        // a string and then bound to its bean class.
        JSONObject objJson = JSON.parseObject(jsonObject.getString("obj"));
        String bannerJson = objJson.getString("banner_info");
        String channelJson = objJson.getString("channel_info");
        String noticeJson = objJson.getString("notice_info");
        String categoryJson = objJson.getString("category_info");
        String prodJson = objJson.getString("prod_info");

        List<BannerInfo> bannerList = JSON.parseArray(bannerJson, BannerInfo.class);
        homeInfo.setBanner_info(bannerList);
        List<ChannelInfo> channelList = JSON.parseArray(channelJson, ChannelInfo.class);
        homeInfo.setChannel_info(channelList);
        List<NoticeInfo> noticeList = JSON.parseArray(noticeJson, NoticeInfo.class);
        homeInfo.setNotice_info(noticeList);
        // category_info is mapped to LoveInfo beans and feeds the section under the first title.
        List<LoveInfo> loveList = JSON.parseArray(categoryJson, LoveInfo.class);
        homeInfo.setCategory_info(loveList);
        List<ProdInfo> prodList = JSON.parseArray(prodJson, ProdInfo.class);
        homeInfo.setProd_info(prodList);

        // Every list in homeInfo is replaced before the sections are rebuilt from it.
        initRecyclerView(homeInfo);
    }

    private void initRecyclerView(HomeInfo info) {
        // A fresh DelegateAdapter is requested from the presenter on every load. The adds below
        // fix the top-to-bottom order: banner, channel icons, notices, first title, category
        // items, second title, products.
        DelegateAdapter delegateAdapter = presenter.initRecyclerView(mRecyclerView);

        // 将要展示的条目按顺序装进集合里
        // 加载宣传图
        BaseDelegateAdapter bannerAdapter = presenter.initBannerAdapter(info.getBanner_info());
        mAdapters.add(bannerAdapter);

        // 加载圆形图标
        BaseDelegateAdapter menuAdapter = presenter.initGvMenu(info.getChannel_info());
        mAdapters.add(menuAdapter);

        // 加载公告
        BaseDelegateAdapter marqueeAdapter = presenter.initMarqueeView(info.getNotice_info());
        mAdapters.add(marqueeAdapter);

        // 加载猜你喜欢标题
        BaseDelegateAdapter title1Adapter = presenter.initTitle1("猜你喜欢");
        mAdapters.add(title1Adapter);

        // 加载猜你喜欢
        BaseDelegateAdapter loveAdapter = presenter.initLove(info.getCategory_info());
        mAdapters.add(loveAdapter);

        // 加载大家都在看
        BaseDelegateAdapter title2Adapter = presenter.initTitle2("大家都在看");
        mAdapters.add(title2Adapter);

        // 加载商品进行展示
        BaseDelegateAdapter prodAdapter = presenter.initProd(info.getProd_info());
        // Last section. setPageClick indexes the same product list that is passed here.
        mAdapters.add(prodAdapter);

        // 绑定数据
        delegateAdapter.setAdapters(mAdapters);

        // 刷新布局
        mRecyclerView.requestLayout();
    }

    /**
     * The presenter calls this while building the banner section. Autoplay uses a 1000 ms page
     * animation and a 2000 ms delay between pages. The indicator's bottom padding of 10 dp is
     * converted to pixels for the device.
     */
    @Override
    public void setBanner(BannerView banner, List<BannerInfo> bannerImageList) {
        // Kept so onPause, onResume and onHiddenChanged can pause and resume playback.
        mBanner = banner;
        //设置指示器的方向
        mBanner.setHintGravity(1);
        mBanner.setAnimationDuration(1000);
        mBanner.setPlayDelay(2000);
        mBanner.setHintPadding(0, 0, 0, SizeUtils.dp2px(10));
        //设置轮播图适配器
        mBanner.setAdapter(new BaseBannerPagerAdapter(activity, bannerImageList));
    }

    /**
     * Channel icon taps. Positions 0 to 2 open the shop category screen with brand_id set to
     * position plus one, so position 2 sends 3. Positions 3 and 4 open their screens only when
     * logged in and otherwise open the login screen. Any other position does nothing.
     */
    @Override
    public void setOnclick(int position) {
        switch (position) {
            case 0:
                toCate(1);
                break;
            case 1:
                toCate(2);
                break;
            case 2:
                toCate(3);
                break;
            case 3:
                if (AppConfig.INSTANCE.isLogin()) {
                    startActivity(QwdzActivity.class);
                } else {
                    startActivity(MeLoginActivity.class);
                }
                break;
            case 4:
                if (AppConfig.INSTANCE.isLogin()) {
                    startActivity(JtzwActivity.class);
                } else {
                    startActivity(MeLoginActivity.class);
                }
                break;
        }
    }

    /**
     * The int is boxed and stored under brand_id as a Serializable.
     */
    private void toCate(int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("brand_id", id);
        startActivity(ShopCateActivity.class, bundle);
    }

    @Override
    public void setMarqueeClick(int position) {
        // Rapid repeat taps are dropped so one tap opens one screen.
        if (OnClickUtil.isTooFast()) {
            return;
        }
        // The whole NoticeInfo bean is passed, so it must be Serializable for putSerializable to
        // accept it.
        NoticeInfo info = homeInfo.getNotice_info().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", info);
        startActivity(NoticeActivity.class, bundle);
    }

    @Override
    public void setGridClick(int position) {
        if (OnClickUtil.isTooFast()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The position is sent as text, for example 2 becomes "2".
        bundle.putString("position", position + "");
        startActivity(CategoryActivity.class, bundle);
    }

    @Override
    public void setPageClick(int position) {
        if (OnClickUtil.isTooFast()) {
            return;
        }
        // Only the product id from the last parsed list is forwarded, under prod_id.
        ProdInfo info = homeInfo.getProd_info().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("prod_id", info.getProdId());
        startActivity(ProdActivity.class, bundle);
    }

    @Override
    public void setMoreClick(int position) {
        // Positions 0 and 1 open their screens with no extras; any other position is ignored.
        switch (position) {
            case 0:
                startActivity(CategoryActivity.class);
                break;
            case 1:
                startActivity(SearchResultActivity.class);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.home_fragment;
    }
}

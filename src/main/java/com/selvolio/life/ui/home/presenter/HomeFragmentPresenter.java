/*
 * Builds the home screen's vlayout list. initRecyclerView installs a VirtualLayoutManager and a
 * DelegateAdapter on the RecyclerView. Each init method returns a BaseDelegateAdapter for one
 * section, with its own layout helper, layout, fixed item count and view type. The bound
 * MainActivity is the context for the layout manager, the adapters and image loading, so
 * bindActivity has to run before any init method. Rows are filled in onBindViewHolder from the
 * lists passed to the init methods, and clicks go to the view through mView with the item
 * position.
 */
package com.selvolio.life.ui.home.presenter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.yc.cn.ycbannerlib.banner.BannerView;
import com.yc.cn.ycbannerlib.marquee.MarqueeView;
import com.yc.cn.ycbaseadapterlib.adapter.BaseViewHolder;
import com.selvolio.life.R;
import com.selvolio.life.base.adapter.BaseDelegateAdapter;
import com.selvolio.life.base.bean.BannerInfo;
import com.selvolio.life.base.bean.ChannelInfo;
import com.selvolio.life.base.bean.LoveInfo;
import com.selvolio.life.base.bean.NoticeInfo;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.constant.Constant;
import com.selvolio.life.ui.home.contract.HomeFragmentContract;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.image.ImageLoaderManager;
import com.selvolio.life.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPresenter implements HomeFragmentContract.Presenter {

    private HomeFragmentContract.View mView;
    /**
     * Set by bindActivity and cleared by unSubscribe; each init method reads it at the moment it
     * is called.
     */
    private MainActivity activity;

    public HomeFragmentPresenter(HomeFragmentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void bindActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public DelegateAdapter initRecyclerView(RecyclerView rvList) {
        // The layout manager takes the activity as context, which is why bindActivity must come
        // first.
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(activity);
        rvList.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rvList.setRecycledViewPool(viewPool);
        // Raises the pool's limit to 20 recycled views for view type 0; other types keep the
        // pool's default limit.
        viewPool.setMaxRecycledViews(0, 20);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        rvList.setAdapter(delegateAdapter);
        return delegateAdapter;
    }

    @Override
    public BaseDelegateAdapter initBannerAdapter(List<BannerInfo> bannerInfos) {
        // One item using the wrapped banner layout; what the banner shows is left to the view
        // through setBanner.
        return new BaseDelegateAdapter(activity, new LinearLayoutHelper(), R.layout.base_wrap_banner, 1, Constant.viewType.typeBanner) {
            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                super.onBindViewHolder(baseViewHolder, position);
                BannerView mBannerView = (BannerView) baseViewHolder.getView(R.id.banner);
                // Width fills the parent, and the WRAP_CONTENT height is replaced below by 200dp
                // converted to pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = SizeUtils.dp2px(200);
                mBannerView.setLayoutParams(layoutParams);
                // Runs on every bind, so the view gets the banner again each time this item is
                // rebound.
                mView.setBanner(mBannerView, bannerInfos);
            }
        };
    }

    @Override
    public BaseDelegateAdapter initTitle1(String title) {
        // Single title row holding the given text, the home_love icon and a more link that reports
        // section 0.
        return new BaseDelegateAdapter(activity, new LinearLayoutHelper(), R.layout.base_view_title, 1, Constant.viewType.typeTitle) {
            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                super.onBindViewHolder(baseViewHolder, position);
                baseViewHolder.setText(R.id.tv_title, title);
                ((ImageView) baseViewHolder.getView(R.id.iv_icon)).setImageResource(R.drawable.home_love);
                ((TextView) baseViewHolder.getView(R.id.tv_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops clicks that OnClickUtil reports as coming too soon after a
                        // previous one.
                        if (OnClickUtil.isTooFast()) {
                            return;
                        }
                        mView.setMoreClick(0);
                    }
                });
            }
        };
    }

    @Override
    public BaseDelegateAdapter initTitle2(String title) {
        // Same layout and view type as initTitle1; only the icon differs, and the more link sends
        // 1 to setMoreClick.
        return new BaseDelegateAdapter(activity, new LinearLayoutHelper(), R.layout.base_view_title, 1, Constant.viewType.typeTitle) {
            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                super.onBindViewHolder(baseViewHolder, position);
                baseViewHolder.setText(R.id.tv_title, title);
                ((ImageView) baseViewHolder.getView(R.id.iv_icon)).setImageResource(R.drawable.home_people);
                ((TextView) baseViewHolder.getView(R.id.tv_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OnClickUtil.isTooFast()) {
                            return;
                        }
                        mView.setMoreClick(1);
                    }
                });
            }
        };
    }

    @Override
    public BaseDelegateAdapter initGvMenu(List<ChannelInfo> channel_info) {
        // Five columns with an item count of 5 give exactly one row of channel entries.
        GridLayoutHelper helper = new GridLayoutHelper(5);
        helper.setPadding(0, 16, 0, 16);
        helper.setVGap(16);// 设置垂直间距
        helper.setHGap(0);
        helper.setBgColor(Color.WHITE);
        // Item i binds channel_info.get(i) for i from 0 to 4, so the list must hold at least five
        // entries.
        return new BaseDelegateAdapter(activity, helper, R.layout.item_vp_grid_iv, 5, Constant.viewType.typeGv) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_new_seed_title, channel_info.get(position).getName());
                ImageLoaderManager.loadImage(activity, channel_info.get(position).getImage(), (ImageView) holder.getView(R.id.iv_new_seed_ic));
                // The listener is set again on each bind, so a recycled view reports the position
                // it currently shows.
                holder.getView(R.id.ll_new_seed_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mView.setOnclick(position);
                    }
                });
            }
        };
    }

    @Override
    public BaseDelegateAdapter initMarqueeView(List<NoticeInfo> notice_info) {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Single item that hosts the scrolling notice view.
        return new BaseDelegateAdapter(activity, helper, R.layout.view_vlayout_marquee, 1, Constant.viewType.typeMarquee) {
            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                super.onBindViewHolder(baseViewHolder, position);
                MarqueeView marqueeView = (MarqueeView) baseViewHolder.getView(R.id.marqueeView);
                // Titles are rebuilt from notice_info on every bind, and the marquee is restarted
                // with the full list.
                List<String> notices = new ArrayList<>();
                for (NoticeInfo info : notice_info) {
                    notices.add(info.getTitle());
                }
                marqueeView.startWithList(notices);
                // position1 is the index among the notice titles, not the adapter position, which
                // is always 0 in this one-item section.
                marqueeView.setOnItemClickListener((position1, textView) -> mView.setMarqueeClick(position1));
            }
        };
    }

    @Override
    public BaseDelegateAdapter initLove(List<LoveInfo> loveInfos) {

        // Category names are copied once, when the adapter is built, so later changes to loveInfos
        // do not reach the rows.
        List<String> listTitle = new ArrayList<>();
        for (LoveInfo info : loveInfos) {
            listTitle.add(info.getCategoryName());
        }

        // Four columns with a weight of 25 each out of 100, so every cell takes a quarter of the
        // width left after margins and padding.
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setMargin(20, 0, 20, 0);
        helper.setPadding(10, 20, 10, 10);
        helper.setVGap(10);// 设置垂直间距
        helper.setHGap(0);
        helper.setWeights(new float[]{25f, 25f, 25f, 25f});
        helper.setBgColor(Color.WHITE);
        // Eight items in four columns form two rows; position i shows listTitle.get(i), so
        // loveInfos needs at least eight entries.
        return new BaseDelegateAdapter(activity, helper, R.layout.view_vlayout_grid, 8, 6) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, listTitle.get(position));
                holder.getItemView().setOnClickListener(v -> mView.setGridClick(position));
            }
        };
    }

    @Override
    public BaseDelegateAdapter initProd(List<ProdInfo> prod_info) {
        // Ten product rows in a single column. Row i reads prod_info.get(i) when it binds, so
        // edits to the list show up on rebind.
        return new BaseDelegateAdapter(activity, new LinearLayoutHelper(), R.layout.item_line_prod, 10, 7) {
            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                super.onBindViewHolder(baseViewHolder, position);
                ImageLoaderManager.loadImage(activity, prod_info.get(position).getPic(), (ImageView) baseViewHolder.getView(R.id.iv_pic));
                baseViewHolder.setText(R.id.tv_name, prod_info.get(position).getProdName());
                baseViewHolder.setText(R.id.tv_brief, prod_info.get(position).getBrief());
                // The price gets a yuan-sign prefix, e.g. a price of 99 is shown as ￥99.
                baseViewHolder.setText(R.id.tv_price, "￥" + prod_info.get(position).getPrice());
                // A tap on the row reports its position to setPageClick.
                baseViewHolder.getItemView().setOnClickListener(v -> mView.setPageClick(position));
            }
        };
    }

}

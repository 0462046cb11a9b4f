/*
 * Banner pager adapter that builds a new full-size, centre-cropped ImageView for each position and
 * loads that BannerInfo's image URL into it through ImageLoaderManager; getCount reports 0 when
 * the list is null.
 */
package com.selvolio.life.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yc.cn.ycbannerlib.banner.adapter.AbsStaticPagerAdapter;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.BannerInfo;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

/**
 * @description: 首页banner使用的
 */
public class BaseBannerPagerAdapter extends AbsStaticPagerAdapter {

    private Context ctx;
    private List<BannerInfo> list;

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public BaseBannerPagerAdapter(Context ctx, List<BannerInfo> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(ctx);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(mParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // With a null list the view gets the default drawable instead of a URL.
        if (list != null) {
            ImageLoaderManager.loadImage(ctx, list.get(position).getImgUrl(), mImageView);
        } else {
            ImageLoaderManager.loadImageLocal(ctx, R.drawable.image_default, mImageView);
        }

        return mImageView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

}

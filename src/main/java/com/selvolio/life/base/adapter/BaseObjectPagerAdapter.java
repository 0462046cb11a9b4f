/*
 * Pager adapter for a mixed list of images: for each position it builds a full-size,
 * centre-cropped ImageView and picks the ImageLoaderManager call by the element's runtime type.
 * getCount reports 0 when the list is null.
 */
package com.selvolio.life.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yc.cn.ycbannerlib.banner.adapter.AbsStaticPagerAdapter;
import com.selvolio.life.R;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

/**
 * @description: 通用，图片可以是bitmap、int、url字符串
 */
public class BaseObjectPagerAdapter extends AbsStaticPagerAdapter {

    private Context ctx;
    private List<Object> list;

    public BaseObjectPagerAdapter(Context ctx, List<Object> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(ctx);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(mParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (list != null) {
            // A String goes to the URL loader, an Integer to the int overload also used for the
            // default drawable, and a Bitmap to the bitmap overload; any other type or a null
            // element matches no branch and the view is returned empty. For example, an Integer at
            // position 1 is unboxed and passed to loadImageLocal.
            if (list.get(position) instanceof String) {
                ImageLoaderManager.loadImage(ctx, (String) list.get(position), mImageView);
            } else if (list.get(position) instanceof Integer) {
                ImageLoaderManager.loadImageLocal(ctx, (int) list.get(position), mImageView);
            } else if (list.get(position) instanceof Bitmap) {
                ImageLoaderManager.loadImageLocal(ctx, (Bitmap) list.get(position), mImageView);
            }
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

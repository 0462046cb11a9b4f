// Stand-in for the YCBanner library (com.yc.cn.ycbannerlib): only the members this app calls.
package com.yc.cn.ycbannerlib.banner.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter for a few fixed pages: each page's view is made once by getView and kept.
 */
public abstract class AbsStaticPagerAdapter extends PagerAdapter {

    private final SparseArray<View> mViews = new SparseArray<>();

    public abstract View getView(ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view == null) {
            view = getView(container, position);
            mViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

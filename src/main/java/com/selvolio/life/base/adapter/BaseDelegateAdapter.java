/*
 * Describes one section of a vlayout page: a fixed number of items that all inflate the same
 * layout and share one view type, placed by the LayoutHelper given to the constructor. The
 * DelegateAdapter reads the placement from onCreateLayoutHelper, the size from getItemCount and
 * the pool key from getItemViewType, while binding stays empty for subclasses to fill.
 */
package com.selvolio.life.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.yc.cn.ycbaseadapterlib.adapter.BaseViewHolder;

/**
 * @description: vlayout的一段：count个相同布局的条目，由子类在onBindViewHolder里填数据
 */
public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private int mLayoutId;
    private int mCount;
    private int mViewTypeItem;

    /**
     * viewType must differ between sections with different layouts, since the shared view pool
     * hands out recycled views by type.
     */
    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewTypeItem) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutId = layoutId;
        this.mCount = count;
        this.mViewTypeItem = viewTypeItem;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item the parent's layout params but
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }
}

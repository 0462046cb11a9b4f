// Stand-in for the vlayout library (com.alibaba.android.vlayout) over androidx RecyclerView: only the members this app calls.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Items in rows of spanCount columns, equal in width unless weights are set.
 */
public class GridLayoutHelper extends LayoutHelper {

    private final int mSpanCount;
    private float[] mWeights;

    public GridLayoutHelper(int spanCount) {
        mSpanCount = spanCount;
    }

    @Override
    public int getColumns() {
        return mSpanCount;
    }

    @Override
    public int getSpanSize(int position, int totalSpans) {
        if (mWeights == null) {
            return super.getSpanSize(position, totalSpans);
        }
        float sum = 0;
        for (int i = 0; i < mSpanCount; i++) {
            sum += mWeights[i];
        }
        return Math.max(1, Math.round(totalSpans * mWeights[position % mSpanCount] / sum));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mMargin.set(left, top, right, bottom);
    }

    /** Space between rows. */
    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    /** Space between columns. */
    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    /** Colour behind the section (inside its margin). */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    /** Relative widths of the columns, one per column. */
    public void setWeights(float[] weights) {
        mWeights = weights;
    }
}

// Stand-in for the vlayout library (com.alibaba.android.vlayout) over androidx RecyclerView: only the members this app calls.
package com.alibaba.android.vlayout;

import android.graphics.Rect;

/**
 * How one section of a DelegateAdapter is laid out: its columns, and the padding, margin, gaps
 * and background its items are drawn with (all in px).
 */
public abstract class LayoutHelper {

    protected final Rect mPadding = new Rect();
    protected final Rect mMargin = new Rect();
    protected int mVGap;
    protected int mHGap;
    protected int mBgColor;

    /**
     * Number of items side by side in a row.
     */
    public abstract int getColumns();

    /**
     * Spans taken by the item at this position in the section, out of totalSpans for a whole row
     * (a multiple of getColumns()).
     */
    public int getSpanSize(int position, int totalSpans) {
        return totalSpans / getColumns();
    }
}

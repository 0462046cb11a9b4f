// Stand-in for the vlayout library (com.alibaba.android.vlayout) over androidx RecyclerView: only the members this app calls.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid; the DelegateAdapter given it sets the span count and each item's span from its
 * sections' LayoutHelpers.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}

// Stand-in for the vlayout library (com.alibaba.android.vlayout) over androidx RecyclerView: only the members this app calls.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * One item per row.
 */
public class LinearLayoutHelper extends LayoutHelper {

    @Override
    public int getColumns() {
        return 1;
    }
}

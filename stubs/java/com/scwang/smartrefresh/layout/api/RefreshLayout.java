// Stand-in for the SmartRefreshLayout library 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * Ends the refresh after the given delay in milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);

    /**
     * Ends the load more after the given delay in milliseconds.
     */
    RefreshLayout finishLoadMore(int delayed);
}

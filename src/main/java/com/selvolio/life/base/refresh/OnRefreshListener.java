/*
 * Two callbacks: one to refresh data, one to load more.
 */
package com.selvolio.life.base.refresh;

public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}

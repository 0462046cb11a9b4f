/*
 * Receives a callback for each pull-to-refresh stage with the current scroll offset and refresh
 * height, and also reports a refresh height of its own.
 */
package com.selvolio.life.base.refresh;

public interface HeaderListener {
    void onRefreshBefore(int scrollY, int refreshHeight);

    void onRefreshAfter(int scrollY, int refreshHeight);

    void onRefreshReady(int scrollY, int refreshHeight);

    void onRefreshing(int scrollY, int refreshHeight);

    void onRefreshCancel(int scrollY, int refreshHeight);

    void onRefreshComplete(int scrollY, int refreshHeight, boolean isRefreshSuccess);

    int getRefreshHeight();
}

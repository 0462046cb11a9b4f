package com.selvolio.life.base.refresh;

/**
 * One callback per refresh stage; getRefreshHeight reports the header height.
 */
public interface HeaderListener {
    void onRefreshBefore(int i, int i2);

    void onRefreshAfter(int i, int i2);

    void onRefreshReady(int i, int i2);

    void onRefreshing(int i, int i2);

    void onRefreshCancel(int i, int i2);

    void onRefreshComplete(int i, int i2, boolean z);

    int getRefreshHeight();
}

package com.selvolio.life.base.refresh;

/**
 * One callback per load stage, matching the LOAD_ values of RefreshStatus.
 */
public interface FooterListener {
    void onLoadBefore(int i);

    void onLoadAfter(int i);

    void onLoadReady(int i);

    void onLoading(int i);

    void onLoadCancel(int i);

    void onLoadComplete(int i, boolean z);
}

/*
 * Receives a callback for each load-more stage with the current scroll offset; the completion
 * callback also reports success.
 */
package com.selvolio.life.base.refresh;

public interface FooterListener {
    void onLoadBefore(int scrollY);

    void onLoadAfter(int scrollY);

    void onLoadReady(int scrollY);

    void onLoading(int scrollY);

    void onLoadCancel(int scrollY);

    void onLoadComplete(int scrollY, boolean isLoadSuccess);
}

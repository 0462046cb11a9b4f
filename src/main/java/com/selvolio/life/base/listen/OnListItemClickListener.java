package com.selvolio.life.base.listen;

import android.view.View;

/**
 * Callback for a tapped list row, with that row's view and position.
 */
public interface OnListItemClickListener {
    /**
     * 点击事件接口
     *
     * @param view
     * @param position
     */
    void onItemClick(View view, int position);
}

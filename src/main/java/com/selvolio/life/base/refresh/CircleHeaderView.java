/*
 * Header driven by a pull-to-refresh host through HeaderListener callbacks. Each stage callback
 * sets the status text. onRefreshing shows the spinner, and onRefreshComplete hides it again and
 * reports success or failure. The scroll values passed in are not used.
 */
package com.selvolio.life.base.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Pull-to-refresh header: a circular progress shown while refreshing, beside a line telling the
 * refresh stage.
 */
public class CircleHeaderView extends LinearLayout implements HeaderListener {

    private ProgressBar progressBar;
    private TextView tvStatus;

    public CircleHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinner is a 24dp square, hidden until a refresh starts.
        int size = SizeUtils.dp2px(24);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size));
        tvStatus = new TextView(context);
        tvStatus.setPadding(SizeUtils.dp2px(8), 0, 0, 0);
        addView(tvStatus);
    }

    @Override
    public void onRefreshBefore(int scrollY, int refreshHeight) {
        tvStatus.setText("下拉刷新");
    }

    @Override
    public void onRefreshAfter(int scrollY, int refreshHeight) {
        tvStatus.setText("释放立即刷新");
    }

    @Override
    public void onRefreshReady(int scrollY, int refreshHeight) {
        tvStatus.setText("准备刷新");
    }

    @Override
    public void onRefreshing(int scrollY, int refreshHeight) {
        progressBar.setVisibility(View.VISIBLE);
        tvStatus.setText("正在刷新...");
    }

    @Override
    public void onRefreshCancel(int scrollY, int refreshHeight) {
        // Cancelling puts back the same pull prompt as onRefreshBefore.
        tvStatus.setText("下拉刷新");
    }

    @Override
    public void onRefreshComplete(int scrollY, int refreshHeight, boolean isRefreshSuccess) {
        progressBar.setVisibility(View.GONE);
        tvStatus.setText(isRefreshSuccess ? "刷新完成" : "刷新失败");
    }

    @Override
    public int getRefreshHeight() {
        // Returns 60dp converted to pixels for the current screen density, on every call.
        return SizeUtils.dp2px(60);
    }
}

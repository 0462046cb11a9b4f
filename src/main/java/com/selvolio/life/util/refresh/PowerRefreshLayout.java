package com.selvolio.life.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selvolio.life.base.refresh.HeaderListener;
import com.selvolio.life.base.refresh.OnRefreshListener;
import com.selvolio.life.base.refresh.RefreshStatus;

/**
 * Pull-to-refresh container around one content view. A downward drag that starts while the
 * content is at its top pulls the header into view at half the finger's distance; releasing once
 * the whole header shows calls onRefresh and keeps the header open until stopRefresh.
 */
public class PowerRefreshLayout extends FrameLayout {

    private View mHeaderView;
    private HeaderListener mHeaderListener;
    private OnRefreshListener mOnRefreshListener;
    private RefreshStatus mStatus = RefreshStatus.DEFAULT;
    private final int mTouchSlop;
    private float mDownY;
    // 内容当前下移的距离
    private int mOffset;

    public PowerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds the header above the content, hidden until pulled.
     */
    public <T extends View & HeaderListener> void addHeader(T header) {
        mHeaderView = header;
        mHeaderListener = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, header.getRefreshHeight()));
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    /**
     * Ends the refresh: the header shows the result, then closes after delay ms.
     */
    public void stopRefresh(boolean isSuccess, int delay) {
        mStatus = RefreshStatus.REFRESH_COMPLETE;
        mHeaderListener.onRefreshComplete(mOffset, mHeaderListener.getRefreshHeight(), isSuccess);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTo(0);
                mStatus = RefreshStatus.DEFAULT;
            }
        }, delay);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderView == null || mStatus != RefreshStatus.DEFAULT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the drag from the content once it goes down past the slop with the
                // content at its top.
                return ev.getY() - mDownY > mTouchSlop && !canContentScrollUp();
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderView == null) {
            return false;
        }
        int refreshHeight = mHeaderListener.getRefreshHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mStatus != RefreshStatus.DEFAULT) {
                    return false;
                }
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (int) ((ev.getY() - mDownY) / 2)));
                if (mOffset >= refreshHeight) {
                    mStatus = RefreshStatus.REFRESH_AFTER;
                    mHeaderListener.onRefreshAfter(mOffset, refreshHeight);
                } else {
                    mStatus = RefreshStatus.REFRESH_BEFORE;
                    mHeaderListener.onRefreshBefore(mOffset, refreshHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == RefreshStatus.REFRESH_AFTER) {
                    mStatus = RefreshStatus.REFRESH_READY;
                    mHeaderListener.onRefreshReady(mOffset, refreshHeight);
                    moveTo(refreshHeight);
                    mStatus = RefreshStatus.REFRESH_DOING;
                    mHeaderListener.onRefreshing(mOffset, refreshHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mStatus == RefreshStatus.REFRESH_BEFORE) {
                    mStatus = RefreshStatus.REFRESH_CANCEL;
                    mHeaderListener.onRefreshCancel(mOffset, refreshHeight);
                    moveTo(0);
                    mStatus = RefreshStatus.DEFAULT;
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts the content down by offset and the header with it, the header's bottom on the
     * content's top.
     */
    private void moveTo(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == mHeaderView ? offset - mHeaderListener.getRefreshHeight() : offset);
        }
    }
}

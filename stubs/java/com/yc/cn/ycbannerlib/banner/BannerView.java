// Stand-in for the YCBanner library (com.yc.cn.ycbannerlib): only the members this app calls.
package com.yc.cn.ycbannerlib.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager with a row of dots over its bottom edge marking the current page. With a play
 * delay above 0 the pages turn by themselves, from the last back to the first, while the banner
 * is on screen, not paused and not being touched.
 */
public class BannerView extends RelativeLayout {

    public interface OnPageListener {
        void onPageChange(int position);
    }

    private static final int DOT_COLOR = 0x80FFFFFF;
    private static final int DOT_SELECTED_COLOR = 0xFFFFFFFF;

    private final ViewPager mViewPager;
    private final LinearLayout mHintView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mDelay;
    private boolean mPaused;
    private OnPageListener mOnPageListener;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            schedule();
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHintView = new LinearLayout(context);
        mHintView.setGravity(Gravity.CENTER);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mHintView, hintParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHint(position);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageChange(position);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mHintView.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            mHintView.addView(dot, params);
        }
        showHint(mViewPager.getCurrentItem());
        schedule();
    }

    /**
     * Milliseconds each page stays before the next; 0 or less turns pages by hand only.
     */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        schedule();
    }

    /**
     * Where the dots sit along the bottom edge, as a Gravity value (e.g. CENTER_HORIZONTAL).
     */
    public void setHintGravity(int gravity) {
        mHintView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        mHintView.setPadding(left, top, right, bottom);
    }

    /**
     * Milliseconds a page turn takes.
     */
    public void setAnimationDuration(final int duration) {
        // ViewPager has no setter for this; its scroller field is swapped for one that always
        // takes the given time.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own duration.
        }
    }

    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    /**
     * Stops the pages turning by themselves until resume.
     */
    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mPlayTask);
    }

    public void resume() {
        mPaused = false;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mPlayTask);
        if (mDelay > 0 && !mPaused && isAttachedToWindow()) {
            mHandler.postDelayed(mPlayTask, mDelay);
        }
    }

    private void showHint(int position) {
        for (int i = 0; i < mHintView.getChildCount(); i++) {
            ((GradientDrawable) mHintView.getChildAt(i).getBackground())
                    .setColor(i == position ? DOT_SELECTED_COLOR : DOT_COLOR);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }
}

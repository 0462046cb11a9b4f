// Stand-in for the XTabLayout library (com.androidkun.xtablayout): only the members this app calls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page of a ViewPager, titled from the pager adapter's page titles. A tab
 * click turns the pager to its page; a page change marks its tab selected (coloured and bold).
 */
public class XTabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#0CB6CA");

    private final List<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showSelected(position);
        }
    };

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Makes one tab per page of the pager's adapter (set it on the pager first) and keeps the
     * selection in step with the pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            final Tab tab = new Tab(i, view);
            view.setOnClickListener(v -> tab.select());
            addView(view);
            mTabs.add(tab);
        }
        viewPager.addOnPageChangeListener(mPageListener);
        showSelected(viewPager.getCurrentItem());
    }

    public Tab getTabAt(int index) {
        return mTabs.get(index);
    }

    private void showSelected(int position) {
        for (Tab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mView.setSelected(selected);
            tab.mView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.mView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public class Tab {
        private final int mPosition;
        private final TextView mView;

        Tab(int position, TextView view) {
            mPosition = position;
            mView = view;
        }

        /**
         * Turns the pager to this tab's page and marks this tab selected.
         */
        public void select() {
            mViewPager.setCurrentItem(mPosition);
            showSelected(mPosition);
        }
    }
}

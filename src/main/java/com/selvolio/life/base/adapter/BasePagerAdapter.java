package com.selvolio.life.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @description: FragmentPager适配器
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
    private List<?> mFragment;
    private List<String> mTitleList;
    /**
     * Added to each position to give the fragment's id; it grows with each new list, so a new
     * fragment is never taken for the cached one that had its position.
     */
    private long mIdBase;

    public BasePagerAdapter(FragmentManager fm, List<?> mfragment) {
        super(fm);
        this.mFragment = mfragment;
    }

    /**
     * The title list should be at least as long as the fragment list, or getPageTitle goes out of
     * range.
     */
    public BasePagerAdapter(FragmentManager fm, List<?> mfragment, List<String> mTitleList) {
        super(fm);
        this.mFragment = mfragment;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Every element must be a Fragment, or the cast throws ClassCastException.
        return (Fragment) mFragment.get(position);
    }

    @Override
    public int getCount() {
        return mFragment == null ? 0 : mFragment.size();
    }

    @Override
    public long getItemId(int position) {
        return mIdBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment no longer in the list is dropped, so the pager asks for its replacement.
        int position = mFragment.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitleList != null) {
            return mTitleList.get(position);
        } else {
            // Without titles, every tab gets an empty label.
            return "";
        }
    }

    /**
     * The current list must be non-null and must not be the same instance as data. It is cleared
     * in place first, so passing it back in leaves the adapter empty.
     */
    public void addFragmentList(List<?> data) {
        mIdBase += mFragment.size();
        mFragment.clear();
        mFragment = null;
        mFragment = data;
        notifyDataSetChanged();
    }
}

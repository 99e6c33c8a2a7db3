/*
 * Feeds a ViewPager a fixed list of fragments, with optional tab titles. It also records which
 * fragment the pager last made primary, so callers can reach the page on screen. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged makes the pager drop and
 * re-request every page, so changes to the backing list are picked up.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> listData;
    private List<String> listTitle;

    /**
     * Set in setPrimaryItem. It stays null until the pager has made some page primary.
     */
    private Fragment mCurrentFragment;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> listData) {
        super(fm);
        this.listData = listData;
    }

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> listData, List<String> listTitle) {
        super(fm);
        this.listData = listData;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listData.get(position);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * With no titles list, every tab gets an empty title. When a titles list is given, it must be
     * at least as long as the fragment list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle != null ? listTitle.get(position) : "";
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

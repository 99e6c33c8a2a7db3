/*
 * Serves fragment pages to a ViewPager through FragmentStatePagerAdapter. That base class saves
 * the state of off-screen fragments and destroys them. Pages come from the supplied list, and
 * titles come from an optional second list, giving an empty string when it is absent. Returning
 * POSITION_NONE forces every page to be rebuilt on each notifyDataSetChanged.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentStateAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> listData;
    private List<String> listTitle;


    public MyFragmentStateAdapter(FragmentManager fm, List<Fragment> listData) {
        super(fm);
        this.listData = listData;
    }

    public MyFragmentStateAdapter(FragmentManager fm, List<Fragment> listData, List<String> listTitle) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle != null ? listTitle.get(position) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}

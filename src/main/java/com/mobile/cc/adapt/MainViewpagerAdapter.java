/*
 * Supplies a fixed list of fragments to a ViewPager, one page per fragment in list order.
 * getItemPosition returns POSITION_NONE for every object, so each notifyDataSetChanged makes the
 * pager drop all current pages and set them up again.
 */
package com.mobile.cc.adapt;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainViewpagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public MainViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // The list's fragment at index i becomes page i.
        return fragments.get(i);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

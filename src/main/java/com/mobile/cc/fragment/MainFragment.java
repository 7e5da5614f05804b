package com.mobile.cc.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cc.R;
import com.mobile.cc.adapt.MainViewpagerAdapter;
import com.mobile.cc.kt.fragment.MeetHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the main screen: the sessions, contacts, apps, meetings and mine pages in a pager,
 * switched by the tab bar below it.
 */
public class MainFragment extends BaseFragment {
    public final List<Fragment> pages = new ArrayList<>();
    public ViewPager pager;
    public ViewGroup tabs;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData() {
        pages.add(new SessionFragment());
        pages.add(new ContactFragment());
        pages.add(new AppListFragment());
        pages.add(new MeetHistoryFragment());
        pages.add(new MineFragment());
        pager = rootView.findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(new MainViewpagerAdapter(getChildFragmentManager(), pages));
        tabs = rootView.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int page = i;
            tabs.getChildAt(i).setOnClickListener(v -> selectPage(page));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        markTab(0);
    }

    public void selectPage(int page) {
        pager.setCurrentItem(page, false);
        markTab(page);
    }

    private void markTab(int page) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == page);
        }
    }

    public BaseFragment getCurrentPage() {
        return (BaseFragment) pages.get(pager == null ? 0 : pager.getCurrentItem());
    }

    /**
     * Back on any other page returns to the sessions page; on that page it is not handled.
     */
    public boolean handleBackPressed() {
        if (pager != null && pager.getCurrentItem() != 0) {
            selectPage(0);
            return true;
        }
        return false;
    }

    /**
     * The host hands every result here; the page on screen gets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pager != null) {
            getCurrentPage().onActivityResult(requestCode, resultCode, data);
        }
    }
}

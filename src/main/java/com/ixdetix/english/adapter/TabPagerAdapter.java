/*
 * A pager adapter for two forum list tabs: position 0 creates a new ForumListFragment and position
 * 1 a new ForumListFragment2. The tab count comes from the caller, and any other position returns
 * null.
 */
package com.ixdetix.english.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdetix.english.fragment.ForumListFragment;
import com.ixdetix.english.fragment.ForumListFragment2;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private int tabCount;

    public TabPagerAdapter(Context context, FragmentManager fm, int tags) {
        super(fm);
        this.tabCount = tags;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ForumListFragment();
            case 1:

                return new ForumListFragment2();
        }
        return null;
    }

}

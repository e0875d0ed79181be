package com.ixdetix.english.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;
import androidx.fragment.app.s;

import com.ixdetix.english.fragment.ForumListFragment;
import com.ixdetix.english.fragment.ForumListFragment2;

/**
 * Pager for the two forum tabs; the tab count comes from the constructor.
 */
public class TabPagerAdapter extends s {

    private int tabCount;

    public TabPagerAdapter(Context context, n fm, int tags) {
        super(fm);
        this.tabCount = tags;
    }

    @Override
    public int d() {
        return tabCount;
    }

    @Override
    public Fragment t(int position) {
        switch (position) {
            case 0:
                return new ForumListFragment();
            case 1:

                return new ForumListFragment2();
        }
        // Any position other than 0 or 1 yields null.
        return null;
    }

}

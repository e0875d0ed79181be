/*
 * Supplies one fragment per OnboarderPage to the intro ViewPager, with the page count taken from
 * the list given at construction.
 */
package com.ixdetix.english.onboards;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnboardPagerAdapter extends FragmentStatePagerAdapter {
    List<OnboarderPage> pages = new ArrayList<>();
    public OnboardPagerAdapter(List<OnboarderPage> pages,FragmentManager fm) {
        super(fm);
        // Keeps the caller's list itself, so getCount and getItem read it live.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter may destroy off-screen fragments, so this can run more than once for
        // one position, building a new fragment from the same page each time.
        return OnboardFragment.newInstance(pages.get(position));
    }
}

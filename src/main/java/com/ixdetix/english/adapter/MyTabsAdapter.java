/*
 * Supplies a view pager with tabs: getItem builds a new fragment for each position and
 * getPageTitle takes the title from tabTitles at that same index. getCount returns the tabCount
 * passed in, so only the first tabCount entries appear; with tabCount 4 the tabs are Home,
 * Daily-Work, MCQs-TopicWise and Free Video.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdetix.english.fragment.DictionaryFragment;
import com.ixdetix.english.fragment.DownloadFragment;
import com.ixdetix.english.fragment.FreeCourseVideoFragment;
import com.ixdetix.english.fragment.GrammarFragment;
import com.ixdetix.english.fragment.HomeFragment;
import com.ixdetix.english.fragment.McqLevelFragment;
import com.ixdetix.english.fragment.OfflineVideoFragment;
import com.ixdetix.english.fragment.RapidRevisionFragment;
import com.ixdetix.english.fragment.TestQuizFragment;
import com.ixdetix.english.fragment.TopicWiseMcqFragment;

public class MyTabsAdapter extends FragmentPagerAdapter {

    /**
     * Order must match the switch in getItem. A tabCount above 10 makes getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tabTitles = new String[]{"Home", "Daily-Work", "MCQs-TopicWise", "Free Video", "Premium Video", "Grammar", "Test Quiz", "Rapid Revision", "Download", "Dictionary"};
    private int tabCount;

    public MyTabsAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        Log.e("TAG", "MyTabsAdapter: " + tabCount);
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
     * each call returns a new instance. Positions 10 and above fall through the switch and return
     * null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new McqLevelFragment();
            case 2:
                return new TopicWiseMcqFragment();
            case 3:
                return new FreeCourseVideoFragment();
            case 4:
                return new OfflineVideoFragment();
            case 5:
                return new GrammarFragment();
            case 6:
                return new TestQuizFragment();
            case 7:
                return new RapidRevisionFragment();
            case 8:
                return new DownloadFragment();
            case 9:
                return new DictionaryFragment();
        }
        return null;
    }
}

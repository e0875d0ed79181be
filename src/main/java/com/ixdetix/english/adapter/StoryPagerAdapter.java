/*
 * Provides fragment pages for the question list held on the AppController2 singleton, one
 * McqLevelTestFragment per question. Each fragment is told only its index, and refreshPages
 * rebuilds all pages.
 */
package com.ixdetix.english.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.fragment.McqLevelTestFragment;

public class StoryPagerAdapter extends FragmentStatePagerAdapter {
    public StoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return AppController2.getInstance().questions.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The index under "pos" is the only argument, so the fragment must look its question up in
        // the same shared list this adapter counts.
        Bundle d = new Bundle();
        d.putInt("pos", position);
        McqLevelTestFragment sl = new McqLevelTestFragment();

        sl.setArguments(d);
        return sl;
    }

    /**
     * With getItemPosition returning POSITION_NONE, this recreates every fragment from the current
     * list.
     */
    public void refreshPages() {
        notifyDataSetChanged();
    }
}

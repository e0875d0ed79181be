/*
 * Pages through the questions held by the AppController2 singleton, creating a
 * TopicwiseQuestionFragment for each position, with the position, free flag and package id as
 * arguments. The count is read live from that shared list, and POSITION_NONE makes refresh rebuild
 * every fragment.
 */
package com.ixdetix.english.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.fragment.TopicwiseQuestionFragment;

public class McqPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private int isFree,packageId;


    public McqPagerAdapter(androidx.fragment.app.FragmentManager fm, int isFree, int packageId) {
        // With this behaviour, all loaded fragments stay resumed and their visibility is reported
        // through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.isFree=isFree;
        this.packageId=packageId;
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
        Log.e("MCQ_POSITION", "Adapteer:   " + position);
        Bundle bundle=new Bundle();
        bundle.putInt("pos",position);
        bundle.putInt("is_free",isFree);
        bundle.putInt("package_id",packageId);
        Fragment obj = new TopicwiseQuestionFragment();
        obj.setArguments(bundle);
        return obj;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}

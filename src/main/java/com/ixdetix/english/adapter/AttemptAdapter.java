package com.ixdetix.english.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixdetix.english.R;

import java.util.List;

/**
 * Spinner adapter of AddQuizActivity's question-count choices ("5", "10", ...). It shows the
 * caller's list itself, so the caller changes the list and calls notifyDataSetChanged.
 */
public class AttemptAdapter extends ArrayAdapter<String> {

    public AttemptAdapter(Context context, List<String> options) {
        super(context, R.layout.spinner_row_item, options);
    }
}

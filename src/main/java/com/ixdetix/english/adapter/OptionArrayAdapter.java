/*
 * Feeds option rows to a list or spinner. The row count comes from a list of strings, but each
 * row's text comes from a parallel list of item summaries at the same position, so both lists must
 * match in order and length.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;
import com.ixdetix.english.model.ItemSummary;

import java.util.List;

public class OptionArrayAdapter extends ArrayAdapter<String> {

    private List<ItemSummary> itemDetails;
    private List<String> items;
    private int layoutResId;
    private Context context;

    public OptionArrayAdapter(Context context, int layoutResourceId, List<String> items, List<ItemSummary> itemDetails) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.itemDetails = itemDetails;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses the given row when there is one, and otherwise inflates a new one through the
     * context, which must be an AppCompatActivity. Any exception is printed and the row is
     * returned as it stands, which is null if inflation itself failed.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View rowView = view;
        try {
            if (view == null) {
                // Get a new instance of the row layout view
                rowView = ((AppCompatActivity) context)
                        .getLayoutInflater().inflate(layoutResId, viewGroup, false);
            }
            TextView strOptionView = (TextView) rowView.findViewById(R.id.text1);

            // A summary with count 0 shows its name; any other count shows its description
            // instead.
            if (itemDetails.get(position).getCount() == 0) {
                strOptionView.setText(itemDetails.get(position).getName());
            } else {
                strOptionView.setText(itemDetails.get(position).getDescription());
            }
            return rowView;
        } catch (Exception e) {
            e.printStackTrace();
            return rowView;
        }
    }

}

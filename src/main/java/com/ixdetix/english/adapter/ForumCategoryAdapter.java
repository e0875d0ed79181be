/*
 * Shows IndexedLabel items in a spinner-style ArrayAdapter, using the same add_forums_cat_raw
 * layout for the closed view and the drop-down list.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.IndexedLabel;

import java.util.List;

public class ForumCategoryAdapter extends ArrayAdapter<IndexedLabel> {

    private Context context;
    private List<IndexedLabel> items;

    public ForumCategoryAdapter(Context context, int textViewResourceId,
                              List<IndexedLabel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    /**
     * Inflates only when no view is recycled and stores the TextView in the view's tag, so reused
     * views skip findViewById. The label comes from items, the list also passed to super.
     */
    public View buildView(int position, View convertView, ViewGroup parent){
        CategoryViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.add_forums_cat_raw, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(items.get(position).getLabel());
        return convertView;
    }


    private class CategoryViewHolder {
        private TextView textView;
    }
}

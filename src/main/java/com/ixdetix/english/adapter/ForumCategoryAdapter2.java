/*
 * A spinner adapter that shows the label of each CountLabel. The closed spinner and its drop-down
 * list both build rows through getRowView. That method reuses a recycled view and its tagged
 * holder instead of looking up the TextView again.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.CountLabel;

import java.util.List;

public class ForumCategoryAdapter2 extends ArrayAdapter<CountLabel> {

   private List<CountLabel> categories;
   private Context context;

    public ForumCategoryAdapter2(Context context, int resourceId,
                                 List<CountLabel> categories) {
        super(context, resourceId, categories);
        this.context = context;
        this.categories = categories;
    }



    private class ForumCategoryHolder {
        private TextView label;

    }

    /**
     * A new row is inflated only when no view is offered for reuse; the holder stored as its tag
     * saves the findViewById on later calls. The label is read from the list passed to the
     * constructor, so that list must contain the position.
     */
    public View getRowView(int position, View convertView, ViewGroup parent) {

        ForumCategoryHolder holder = null;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.add_forums_cat_raw, null);
            holder = new ForumCategoryHolder();
            holder.label = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ForumCategoryHolder) convertView.getTag();
        }

        holder.label.setText(categories.get(position).getLabel());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }
}

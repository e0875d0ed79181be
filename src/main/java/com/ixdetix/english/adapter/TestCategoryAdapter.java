/*
 * Lists the shared subCategoryList from AppController2 as rows with a title and a checkbox, for
 * both the closed and the drop-down spinner views. Ticking a box writes the checked flag back into
 * that shared list. It then asks the hosting quiz activity, AddQuizActivity or EditQuizActivity,
 * to refresh its attempt options.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.AddQuizActivity;
import com.ixdetix.english.activity.EditQuizActivity;
import com.ixdetix.english.model.OrderInfo;

public class TestCategoryAdapter extends ArrayAdapter<OrderInfo> {
    /**
     * Set while a recycled row is being bound. During setChecked, the listener from the row's
     * previous position is still attached, and this flag stops it from writing that value into the
     * wrong item.
     */
    private boolean updatingChecks = false;
    private Context context;

    public TestCategoryAdapter(Context context, int resourceId) {
        super(context, resourceId, AppController2.getInstance().subCategoryList);
        this.context = context;
    }

    public View buildView(final int position, View v, ViewGroup pa) {
        final CategoryViewHolder holder;

        if (v == null) {
            // Rows are inflated once and recycled through the holder stored in the view's tag.
            v = LayoutInflater.from(context).inflate(R.layout.create_test_cat_raw, null);
            holder = new CategoryViewHolder();
            holder.title = (TextView) v.findViewById(R.id.textView);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            v.setTag(holder);
        } else {
            holder = (CategoryViewHolder) v.getTag();
        }

        updatingChecks = true;
        holder.title.setText(AppController2.getInstance().subCategoryList.get(position).getName());
        holder.checkBox.setChecked(AppController2.getInstance().subCategoryList.get(position).isChecked());
        updatingChecks = false;

        // The first entry never shows a checkbox.
        if (position == 0) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        holder.checkBox.setTag(position);

        // Replaced on every bind, so a tick always updates the item at this binding's position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                int getPosition = (Integer) buttonView.getTag();
                if (!updatingChecks) {
                    AppController2.getInstance().subCategoryList.get(position).setChecked(checked);
                    if (context instanceof AddQuizActivity) {
                        ((AddQuizActivity) context).updateAttemptOptions();
                    } else if (context instanceof EditQuizActivity) {
                        ((EditQuizActivity) context).refreshAttemptOptions();
                    }
                }
            }
        });

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    private class CategoryViewHolder {
        private TextView title;
        private CheckBox checkBox;
    }
}

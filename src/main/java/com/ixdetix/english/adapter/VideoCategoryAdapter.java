/*
 * Lists video categories by name and opens the sub-category screen for a tapped row.
 * ProgressRecord fields carry the category data. The click handler sends the row position,
 * progress as the main category id, title as the sub-category id, the trimmed name as the title
 * and total as the premium flag.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ProgressRecord;

import java.util.LinkedList;

public class VideoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<ProgressRecord> categories;
    private Context context;

    public VideoCategoryAdapter(Context context, LinkedList<ProgressRecord> categories) {
        this.context = context;
        this.categories = categories;

    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoCategoryViewHolder videoCategoryViewHolder = (VideoCategoryViewHolder) holder;
        ProgressRecord item = categories.get(position);

        videoCategoryViewHolder.titleText.setText(categories.get(position).getName());
        // The counter view is hidden when the record's position value is 0 and shown otherwise;
        // its text is not set here.
        videoCategoryViewHolder.counterText.setVisibility(categories.get(position).getPosition() == 0 ? View.GONE : View.VISIBLE);

        videoCategoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FreeVideoSubCategoryActivity.class);
                // This is the adapter position captured at bind time, not the record's own
                // position field.
                intent.putExtra(AppConstants.mainCatPos, position);
                intent.putExtra(AppConstants.mainCateId, categories.get(position).getProgress());
                intent.putExtra(AppConstants.subCatId, categories.get(position).getTitle());
                // Trimmed only for the extra; the row shows the name as stored.
                intent.putExtra(AppConstants.title, categories.get(position).getName().trim());
                intent.putExtra(AppConstants.isPremium, categories.get(position).getTotal());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_app_video, parent, false);

        return new VideoCategoryViewHolder(itemView);
    }

    /**
     * Holds the two text views that a bind updates; the click goes to the whole itemView.
     */
    public static class VideoCategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView counterText;

        public VideoCategoryViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.freevideo_title);
            counterText = (TextView) v.findViewById(R.id.counter_freevideo);
            LinearLayout rowLayout = (LinearLayout) v.findViewById(R.id.freevideo_row);
            CardView cardView = (CardView) v.findViewById(R.id.cardView_freevideo);

        }
    }
}

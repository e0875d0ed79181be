/*
 * Lists the video categories of the currently selected course, each with a position number,
 * watched count and percentage, and opens PackageVideosActivity for the tapped category. The
 * course details for that launch come from the selectedCourse held by AppController2, so that
 * course must be set before any row is tapped. The list passed in is kept, not copied.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.PackageVideosActivity;
import com.ixdetix.english.model.CategoryInfo;

import java.util.List;

public class PackageVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CategoryInfo> categories;

    public PackageVideoListAdapter(Context context, List<CategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position) {
        CategoryHolder holder = (CategoryHolder) holder2;
        holder.titleText.setText(categories.get(position).getCategoryName());
        // Left at 0 when the category has zero videos, which avoids division by zero and shows 0%.
        int progressPer = 0;
        holder.positionText.setText("" + (position + 1));
        if (categories.get(position).getVideoCount() != null) {
            if (categories.get(position).getVideoCount() != 0) {
                // Multiplying first keeps integer division useful: 5 watched out of 12 gives 500 /
                // 12 = 41, shown as "5/12" and "41%".
                progressPer = categories.get(position).getTotalProgress() * 100 / categories.get(position).getVideoCount();
            }
            holder.progressCountText.setVisibility(View.VISIBLE);
            holder.progressPercentText.setVisibility(View.VISIBLE);
            holder.progressCountText.setText(categories.get(position).getTotalProgress() + "/" + categories.get(position).getVideoCount());
            holder.progressPercentText.setText(progressPer + "%");
        } else {
            // Without a video count, both labels are hidden. Both branches set visibility because
            // rows are recycled.
            holder.progressCountText.setVisibility(View.GONE);
            holder.progressPercentText.setVisibility(View.GONE);
        }

        // The position is captured at bind time, and the item at that index is read when the tap
        // happens.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAR", "onClick: " + categories.get(position).getId());
                Intent mcqTestListIntent = new Intent(context, PackageVideosActivity.class);
                mcqTestListIntent.putExtra("category_id", "" + categories.get(position).getId());
                // The course id is sent as a string, while is_purchased is passed as whatever type
                // getIsPurchased returns.
                mcqTestListIntent.putExtra("course_id", "" + AppController2.getInstance().selectedCourse.getId());
                mcqTestListIntent.putExtra("is_purchased", AppController2.getInstance().selectedCourse.getIsPurchased());
                context.startActivity(mcqTestListIntent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ofline_video, parent, false);


        return new CategoryHolder(view);
    }


    public static class CategoryHolder extends RecyclerView.ViewHolder {

        public TextView titleText, positionText, progressCountText, progressPercentText;
        private CardView cardView;

        public CategoryHolder(View v) {
            super(v);
            this.positionText = (TextView) v.findViewById(R.id.CatPosition);
            this.cardView = (CardView) v.findViewById(R.id.cardView_topicMcq);
            // The image view is looked up but not kept.
            ImageView imgView = (ImageView) v.findViewById(R.id.TopicMcq_image);
            this.titleText = (TextView) v.findViewById(R.id.topicMcq_title);
            this.progressCountText = (TextView) v.findViewById(R.id.progress_count);
            this.progressPercentText = (TextView) v.findViewById(R.id.progress_per);
        }
    }
}

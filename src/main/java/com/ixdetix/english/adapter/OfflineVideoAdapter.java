/*
 * Lists video categories for offline viewing, each with its place in the list, a watched count and
 * a percentage, and opens OfflineVideoActivity for a tapped category. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, which also attaches the click handler. The
 * list passed in is kept, not copied, so the caller owns its contents.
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

import com.ixdetix.english.R;
import com.ixdetix.english.activity.OfflineVideoActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CategoryInfo;

import java.util.List;

public class OfflineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CategoryInfo> videos;

    public OfflineVideoAdapter(Context context, List<CategoryInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position) {
        OfflineVideoHolder holder = (OfflineVideoHolder) holder2;
        holder.titleText.setText(videos.get(position).getCategoryName());
        // Stays 0 when the video count is 0, so an empty category shows 0% instead of dividing by
        // zero.
        int progressPer = 0;
        // Positions are shown counting from 1, so the first row reads "1".
        holder.positionText.setText("" + (position + 1));
        if (videos.get(position).getVideoCount() != null) {
            if (videos.get(position).getVideoCount() != 0) {
                // Integer arithmetic truncates: 3 watched out of 8 gives 300 / 8 = 37, shown as
                // "37%". Multiplying before dividing matters, because dividing first would give 0
                // for anything below the full count.
                progressPer = videos.get(position).getTotalProgress() * 100 / videos.get(position).getVideoCount();
            }
            holder.progressCountText.setVisibility(View.VISIBLE);
            holder.progressPercentText.setVisibility(View.VISIBLE);
            holder.progressCountText.setText(videos.get(position).getTotalProgress() + "/" + videos.get(position).getVideoCount());
            holder.progressPercentText.setText(progressPer + "%");
        } else {
            // With no video count, both progress labels are hidden. They have to be reset here
            // because a recycled row may have shown them.
            holder.progressCountText.setVisibility(View.GONE);
            holder.progressPercentText.setVisibility(View.GONE);
        }

        // The handler captures the bound position, so it reads whatever item sits at that index
        // when the tap happens.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAR", "onClick: " + videos.get(position).getId());
                Intent mcqTestListIntent = new Intent(context, OfflineVideoActivity.class);
                // The id is sent as a string. The value of AppConstants.unreadCount at tap time is
                // passed under the "IsPremium" key.
                mcqTestListIntent.putExtra("id", "" + videos.get(position).getId());
                Log.e("Video Premium", "onClick: " + AppConstants.unreadCount);
                mcqTestListIntent.putExtra("IsPremium", AppConstants.unreadCount);
                context.startActivity(mcqTestListIntent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ofline_video, parent, false);


        return new OfflineVideoHolder(view);
    }


    public static class OfflineVideoHolder extends RecyclerView.ViewHolder {

        public TextView titleText, positionText, progressCountText, progressPercentText;
        private CardView cardView;

        public OfflineVideoHolder(View v) {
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

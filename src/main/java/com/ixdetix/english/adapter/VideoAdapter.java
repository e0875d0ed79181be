/*
 * Lists videos, each with a title and a thumbnail, using three fields of each LevelItem: getCode
 * for the title, getName as the thumbnail source loaded by Glide, and getDescription as the video
 * URL passed to VideoPlay. The mode given at construction applies to every row. In mode 1 a tap
 * first checks the stored premium flag and starts the subscription flow for non-premium users; in
 * any other mode the player opens directly. The mode is also passed to the player as the isPremium
 * extra.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.VideoPlay;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LevelItem> items = new ArrayList<>();
    /**
     * Set once in the constructor; a value of 1 puts every row behind the premium check.
     */
    private int mode = 0;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RoundedImageView thumbnail;

        public VideoViewHolder(final View view) {
            super(view);
            TextView videoTeacherName = view.findViewById(R.id.FreeVideoSubCat_Teacher);
            thumbnail = view.findViewById(R.id.FreeVideoSubCat_image);
            titleView = view.findViewById(R.id.FreeVideoSubCat_title);
            TextView txtPlayVideo = view.findViewById(R.id.txt_playvideo);
            LinearLayout linearLayoutVideoList = view.findViewById(R.id.FreeVideoSubCat_row);
            CardView CardViewVideo = view.findViewById(R.id.cardView_FreeVideoSubCat);
        }
    }

    /**
     * Keeps the caller's list by reference. The list must not be null, since getItemCount reads
     * its size directly.
     */
    public VideoAdapter(Context context, List<LevelItem> items, int videoSize,int mode) {
        this.context = context;
        this.mode =mode;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        Log.e("TAG", "VIDEO: " +  items.get(position).getDescription());
        videoHolder.titleView.setText(items.get(position).getCode());
        // The empty RequestOptions adds nothing. The same placeholder drawable shows while the
        // image loads and when loading fails.
        RequestOptions requestOptions = new RequestOptions();
        (Glide.with(context).load( items.get(position).getName()).apply(requestOptions)
                .placeholder(R.drawable.product_page_placeholder).
                        error(R.drawable.product_page_placeholder)).into(videoHolder.thumbnail);
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at tap time from whatever entry sits at the captured position.
                String videoUrl = items.get(position).getDescription();
                // Mode 1 videos need an active premium subscription
                if (mode == 1) {
                    // Any stored flag other than 1 counts as non-premium: the subscription flow
                    // starts and no player opens.
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) != 1) {
                        new SubscriptionHelper(context).loadSubscription();
                        return;
                    }
                    Intent i = new Intent(context, VideoPlay.class);
                    // Concatenating with "" turns a null URL into the text "null" rather than
                    // passing null.
                    i.putExtra(AppConstants.videoUrl, "" + videoUrl);
                    i.putExtra(AppConstants.isPremium, mode);
                    context.startActivity(i);
                    return;
                }
                // Modes other than 1 skip the premium check and open the player directly.
                Intent i = new Intent(context, VideoPlay.class);
                i.putExtra(AppConstants.videoUrl, "" + videoUrl);
                i.putExtra(AppConstants.isPremium, mode);
                context.startActivity(i);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_freevideo_subcategory, parent, false);
        return new VideoViewHolder(view);
    }
}

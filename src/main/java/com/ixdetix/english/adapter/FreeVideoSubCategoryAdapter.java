/*
 * Lists the videos under one chosen category and starts playback, or a subscription flow, when one
 * is tapped. The category is fixed at construction by its index into the records list. That
 * record's title is the key into the map of LevelItems, and each row's adapter position indexes
 * into the resulting list. Thumbnails load through Glide. A tap checks the record's premium flag
 * against the stored user premium flag before opening VideoPlay.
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
import com.ixdetix.english.activity.VideoPlay;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.model.ProgressRecord;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.LinkedList;

public class FreeVideoSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LinkedList<ProgressRecord> items;
    /**
     * Index of the selected category in items, not a row position; rows are addressed by the bind
     * parameter level.
     */
    private int position;

    private HashMap<String,LinkedList<LevelItem>> subCategoryMap = new HashMap<>();

    /**
     * The list and map are held by reference, so later changes to them show up only after the
     * adapter is notified.
     */
    public FreeVideoSubCategoryAdapter(Context context, LinkedList<ProgressRecord> items
            ,HashMap<String,LinkedList<LevelItem>> subCategoryMap,int position) {
        this.context = context;
        this.items = items;
        this.subCategoryMap = subCategoryMap;
        this.position=position;
    }

    @Override
    public int getItemCount() {
        // A title with no entry in the map, or a position past the end of items, gives zero rows.
        if (position < items.size() && subCategoryMap.get(items.get(position).getTitle())!=null)
            return subCategoryMap.get(items.get(position).getTitle()).size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int level) {
        final FreeVideoSubCategoryViewHolder holder = (FreeVideoSubCategoryViewHolder) viewHolder;
        // Bind is only called for rows that getItemCount allowed, so the map holds an entry for
        // this title here; level picks the video within that entry.
        holder.title.setText(subCategoryMap.get(items.get(position).getTitle()).get(level).getTitle());
        // load the image using Glide
        RequestOptions requestOptions = new RequestOptions();
        // The same placeholder drawable is shown while the image loads and if the load fails; the
        // empty RequestOptions adds no settings of its own.
        Glide.with(context).load(subCategoryMap.get(items.get(position).getTitle()).get(level).getImageUrl()).apply(requestOptions).placeholder(R.drawable.product_page_placeholder).error(R.drawable.product_page_placeholder).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this listener, position names the adapter's category index, the same
                // value read explicitly here, while level, captured at bind time, picks the video.
                int isPremium = items.get(FreeVideoSubCategoryAdapter.this.position).getPremium();
                String videoUrl = subCategoryMap.get(items.get(position).getTitle()).get(level).getVideoUrl();
                // Premium videos play only when the stored user flag equals 1; any other stored
                // value starts the subscription flow instead of playback. Non-premium videos
                // always play.
                if(isPremium == 1){
                    if(SharedPrefs.getInt2(context,AppConstants.userPremium)==1){
                        Intent intent = new Intent(context, VideoPlay.class);
                        // Prefixing an empty string makes a null URL become the text "null" rather
                        // than a null extra.
                        intent.putExtra(AppConstants.videoUrl,"" +videoUrl);
                        intent.putExtra(AppConstants.isPremium,isPremium);
                        context.startActivity(intent);
                    }else{
                        new SubscriptionHelper(context).loadSubscription();
                    }
                }else{
                    Intent intent = new Intent(context, VideoPlay.class);
                    intent.putExtra(AppConstants.videoUrl,"" +videoUrl);
                    intent.putExtra(AppConstants.isPremium,isPremium);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_freevideo_subcategory, viewGroup, false);
        return new FreeVideoSubCategoryViewHolder(v);
    }

    public static class FreeVideoSubCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RoundedImageView image;
        public FreeVideoSubCategoryViewHolder(View itemView) {
            super(itemView);
            TextView teacher = (TextView) itemView.findViewById(R.id.FreeVideoSubCat_Teacher);
            image = (RoundedImageView) itemView.findViewById(R.id.FreeVideoSubCat_image);
            title = (TextView) itemView.findViewById(R.id.FreeVideoSubCat_title);
            TextView txt_playvideo = (TextView) itemView.findViewById(R.id.txt_playvideo);
            LinearLayout row =  (LinearLayout) itemView.findViewById(R.id.FreeVideoSubCat_row);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardView_FreeVideoSubCat);

        }
    }
}

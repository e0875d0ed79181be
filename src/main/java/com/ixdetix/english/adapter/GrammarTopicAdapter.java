/*
 * Lists grammar topics from a list of OrderInfo rows in a RecyclerView, using the same row layout
 * as the sub-category list. Each row shows a one-based counter, the topic title, a level-based
 * background shade and an image loaded through Glide. Tapping a row opens GrammarFullActivity with
 * the topic's id, category name, title and a grammar path flag of 1, but only when the network is
 * connected; otherwise it shows the no-internet dialog. The ApiResponseHandler callbacks are
 * empty, since this adapter sends no requests.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.GrammarFullActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class GrammarTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * The empty list set here is replaced in the constructor by the caller's list.
     */
    private List<OrderInfo> items = new ArrayList<>();
    private Context context;

    public GrammarTopicAdapter(Context context, List<OrderInfo> items, String title) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        // The cast holds because onCreateViewHolder only creates GrammarTopicViewHolder.
        GrammarTopicViewHolder holder = (GrammarTopicViewHolder) holderBase;
        holder.title.setText(items.get(position).getTitle());
        // Level 1 gets light grey and any other level gets white. Setting it in both branches
        // keeps recycled rows from showing a stale colour.
        if (items.get(position).getLevel() == 1) {
            holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        } else {
            holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // The request uses the launcher icon as both the placeholder and the error image, caches
        // with DiskCacheStrategy.ALL, and targets the row's circular image.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .asDrawable();
        builder.load(items.get(position).getImageUrl());
        builder.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
        // The counter is one-based: position 0 shows "1".
        holder.counter.setText("" + (position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkConnected(context)) {

                    Intent grammar = new Intent(context, GrammarFullActivity.class);
                    String catName = items.get(position).getCategoryName();
                    // The topic id goes out as the sub-category id, and the category name string
                    // under the mainCateId key.
                    int catId = items.get(position).getId();
                    grammar.putExtra(AppConstants.subCatId, catId);
                    grammar.putExtra(AppConstants.mainCateId, catName);
                    // A pathGrammar extra of 1 is always added for rows opened from this list.
                    grammar.putExtra(AppConstants.pathGrammar, 1);
                    grammar.putExtra(AppConstants.subCatName, items.get(position).getTitle());
                    context.startActivity(grammar);

                } else {
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grammar_subcategory, parent, false);
        return new GrammarTopicViewHolder(view);
    }

    /**
     * No request in this adapter targets these callbacks, so both bodies are empty.
     */
    @Override
    public void deliverResult(int requestId, boolean successful, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestId, boolean successful, String response, String tag) {

    }

    public static class GrammarTopicViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView image;
        public TextView counter;
        public TextView title;
        public LinearLayout row;

        public GrammarTopicViewHolder(View v) {
            super(v);
            image = (CircularImageView) v.findViewById(R.id.GrammarSubCat_image);
            title = (TextView) v.findViewById(R.id.GrammarSubCat_title);
            counter = (TextView) v.findViewById(R.id.counter_GrammarSubCat);
            row = (LinearLayout) v.findViewById(R.id.GrammarSubCat_row);
            CardView caedView = (CardView) v.findViewById(R.id.cardView_GrammarSubCat);

        }
    }

}

/*
 * Shows a list of OrderInfo entries as numbered rows, each with a title and a Glide-loaded image,
 * and opens GrammarFullActivity for the tapped entry. The view holder type is borrowed from
 * GrammarTopicAdapter, so onCreateViewHolder and onBindViewHolder must agree on that class or the
 * cast during binding fails. Taps first check connectivity through CommonUtils and show a
 * no-internet dialog instead of navigating when offline.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.GrammarFullActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GrammarCategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderInfo> categories = new ArrayList<>();
    private Context context;
    private String label;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after a notify
     * call.
     */
    public GrammarCategoryAdapter2(Context context, List<OrderInfo> categories) {
        this.context = context;
        this.categories = categories;
        this.label = label;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list passed to the constructor was null.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds this holder type for every row.
        GrammarTopicAdapter.GrammarTopicViewHolder holder = (GrammarTopicAdapter.GrammarTopicViewHolder) viewHolder;
        holder.title.setText(categories.get(position).getTitle());


        // Placeholder and error both show the launcher icon, and DiskCacheStrategy.ALL keeps both
        // the source and the decoded image on disk, so a row scrolled back into view can be served
        // from the cache.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(categories.get(position).getImage());
        requestBuilder.apply(new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);

        // The counter is one-based: position 0 shows "1", position 4 shows "5".
        holder.counter.setText("" + (position + 1));

        // The listener captures the position from bind time and reads the entry at that index when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(context)) {
                    Intent intent = new Intent(context, GrammarFullActivity.class);

                    int subCategoryId = categories.get(position).getId();

                    // The extras carry the tapped entry's id and title; pathGrammar is always 1
                    // for taps from this list.
                    intent.putExtra(AppConstants.pathGrammar, 1);
                    intent.putExtra(AppConstants.subCatId, subCategoryId);
                    intent.putExtra(AppConstants.subCatName, categories.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grammar_subcategory, viewGroup, false);
        GrammarTopicAdapter.GrammarTopicViewHolder vh = new GrammarTopicAdapter.GrammarTopicViewHolder(v);
        return vh;
    }

}

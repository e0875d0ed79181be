/*
 * Lists grammar sub-categories from a list of RankItem rows in a RecyclerView, one row per item
 * with a running number, a label and a background shade picked by level. Tapping a row first
 * checks the network; if connected, it posts course progress for that item and opens
 * GrammerImageActivity with the item's rank, category name and label as extras, otherwise it shows
 * the no-internet dialog. The progress post runs asynchronously under request id 104 and reports
 * back through this adapter's ApiResponseHandler callbacks.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.GrammerImageActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.RankItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrammarSubCategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * Rows in display order; the adapter reads it on every bind and click, so changes to it only
     * show once the adapter is notified.
     */
    private List<RankItem> items ;
    private Context context;

    public GrammarSubCategoryAdapter2(Context context, List<RankItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        // The cast holds because onCreateViewHolder only ever creates GrammarSubCatViewHolder.
        GrammarSubCatViewHolder holder= (GrammarSubCatViewHolder) holderBase;
        holder.title.setText(items.get(position).getLabel());

        holder.image.setVisibility(View.GONE);
        // Both branches set a colour, so a recycled row never keeps the shade of the item it
        // showed before; for example, level 1 gives light grey and level 0 or 2 gives white.
        if (items.get(position).getLevel() == 1){
            holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        }else{
            holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.grammarImage.setVisibility(View.VISIBLE);
        // The counter is one-based, so position 0 shows "1" and position 9 shows "10".
        holder.counter.setText(""+(position+1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check gates both the progress post and the navigation; offline taps
                // do neither.
                if (CommonUtils.isNetworkConnected(context)) {
                    Intent grammar = new Intent(context, GrammerImageActivity.class);
                    // The rank goes out as the sub-category id. The category name, a String,
                    // travels under the mainCateId key.
                    int catId = items.get(position).getRank();
                    String catName = items.get(position).getCategoryName();
                    grammar.putExtra(AppConstants.subCatId, catId);
                    grammar.putExtra(AppConstants.mainCateId, catName);
                    grammar.putExtra(AppConstants.subCatName, items.get(position).getLabel());
                    // The progress request is asynchronous, so the new activity starts without
                    // waiting for its reply.
                    postCourseProgress(catId);
                    context.startActivity(grammar);
                }else{
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grammar_subcategory, parent, false);
        return new GrammarSubCatViewHolder(view);
    }

    /**
     * Replies to the request-104 progress post arrive here, and nothing in this adapter acts on
     * them.
     */
    @Override
    public void deliverResult(int requestId, boolean successful, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestId, boolean successful, String response, String tag) {

    }

    public static class GrammarSubCatViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView image;
        public TextView counter;
        public TextView title;
        public LinearLayout row;
        public ImageView grammarImage;

        public GrammarSubCatViewHolder(View v) {
            super(v);
            image = (CircularImageView) v.findViewById(R.id.GrammarSubCat_image);
            title = (TextView) v.findViewById(R.id.GrammarSubCat_title);
            grammarImage = (ImageView) v.findViewById(R.id.grammar_image);
            counter = (TextView)  v.findViewById(R.id.counter_GrammarSubCat);
            row = (LinearLayout)  v.findViewById(R.id.GrammarSubCat_row);
            CardView caedView = (CardView) v.findViewById(R.id.cardView_GrammarSubCat);
            // The circular image is hidden and the plain grammar image shown once here, and again
            // on each bind, so every row uses the plain image.
            image.setVisibility(View.GONE);
            grammarImage.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Sends comp_grammer_sub_cat=catId as a POST to the user_course_progress endpoint. It passes
     * the application context rather than the adapter's context, and passes this adapter as the
     * callback with request id 104.
     */
    private void postCourseProgress(int catId) {
        Map<String,String> params= new HashMap<String,String>();
        params.put("comp_grammer_sub_cat",""+catId);
        String url = ApiConfig.baseUrl +"user_course_progress";
        ApiClient.sendRequestWithCallbackAsync(url, "POST",
                params , 104, context.getApplicationContext(), this);
    }
}

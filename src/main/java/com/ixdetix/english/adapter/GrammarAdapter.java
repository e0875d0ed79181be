/*
 * Lists grammar categories by name. Tapping a row opens GrammarSubCategoryActivity with the item's
 * name and id as main_category_name and main_category_id, but only while a network connection is
 * present; otherwise a no-internet dialog is shown.
 */
package com.ixdetix.english.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.GrammarSubCategoryActivity;
import com.ixdetix.english.model.GrammarItem;
import com.ixdetix.english.utils.CommonUtils;

import java.util.List;

public class GrammarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GrammarItem> items;

    /**
     * Holds the title text and the row that takes clicks.
     */
    public static class GrammarViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout grammarRow;

        public GrammarViewHolder(View view) {
            super(view);
            ImageView grammarImage = view.findViewById(R.id.grammar_image);
            TextView counterView = view.findViewById(R.id.counter_GrammarCat);
            titleView = view.findViewById(R.id.grammar_title);
            ImageView arrowIcon = view.findViewById(R.id.arrow_grammar);
            grammarRow = view.findViewById(R.id.grammar_row);
            CardView cardView = view.findViewById(R.id.cardView_grammar);
        }
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear once the adapter is
     * notified.
     */
    public GrammarAdapter(Context context, List<GrammarItem> list, ProgressDialog progressDialog) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GrammarViewHolder catView = (GrammarViewHolder) holder;
        // The item is read once at bind time, and the click listener uses this captured item
        // instead of looking it up again by position.
        GrammarItem item = items.get(position);
        catView.titleView.setText(item.getName());
        catView.grammarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on each tap, not at bind time.
                if (CommonUtils.isNetworkConnected(context)) {
                    Log.e("TAG", "onClick: " + item.getId());
                    Intent i = new Intent(context, GrammarSubCategoryActivity.class);
                    i.putExtra("main_category_name",
                            (item)
                                    .getName());
                    i.putExtra("main_category_id",
                            (item)
                                    .getId());
                    context.startActivity(i);
                    // Returning here keeps the no-internet dialog below for the offline case only.
                    return;
                }
                CommonUtils.showNoInternetDialog(context);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grammar, parent, false);
        return new GrammarViewHolder(view);
    }
}

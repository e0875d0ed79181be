/*
 * Shows level summaries as numbered grammar rows, each with a score percentage and a
 * score-over-question-count label, and leaves out the final list entry. Tapping a row opens
 * GrammarSubCategoryActivity with the summary's title and level as main_category_name and
 * main_category_id when the network is connected; otherwise it shows the no-internet dialog.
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
import com.ixdetix.english.model.LevelSummary;
import com.ixdetix.english.utils.CommonUtils;

import java.util.List;

public class GrammarCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference.
     */
    private List<LevelSummary> categories;

    public static class GrammarCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, counterView, progressPercentView, progressCountView;
        public LinearLayout rowLayout;

        public GrammarCategoryViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.llmainLayout);
            ImageView grammarImage = view.findViewById(R.id.grammar_image);
            counterView = view.findViewById(R.id.counter_GrammarCat);
            titleView = view.findViewById(R.id.grammar_title);
            ImageView arrowIcon = view.findViewById(R.id.arrow_grammar);
            LinearLayout grammarRow = view.findViewById(R.id.grammar_row);
            CardView cardView = view.findViewById(R.id.cardView_grammar);
            progressCountView = view.findViewById(R.id.progress_count);
            progressPercentView = view.findViewById(R.id.progress_per);
        }
    }

    public GrammarCategoryAdapter(Context context, List<LevelSummary> list, ProgressDialog progressDialog) {
        this.context = context;
        this.categories = list;
    }

    // The last entry of the list is not shown as a row
    @Override
    public int getItemCount() {
        // Example: 5 summaries give 4 rows at positions 0 to 3. An empty list gives 0 rows, and so
        // does a list with a single entry.
        return this.categories.size() > 0 ? this.categories.size() - 1 : this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder d0Var, int i) {
        GrammarCategoryViewHolder viewHolder = (GrammarCategoryViewHolder) d0Var;
        LevelSummary category = this.categories.get(i);
        Log.e("TAG", "bind:1 " + i);
        // Rows are numbered from 1, so position 0 shows counter 1.
        int pos = i + 1;
        if (pos == categories.size()) {
            viewHolder.rowLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rowLayout.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText("" + category.getTitle());
            viewHolder.counterView.setText("" + pos);
            // The percentage is an integer rounded down: a score of 7 out of 9 questions gives 700
            // / 9 = 77, shown as "77%". A question count of 0 shows 0% instead of dividing by
            // zero.
            int total = category.getQuestionCount() > 0 ? category.getScore() * 100 / category.getQuestionCount() : 0;
            viewHolder.progressPercentView.setText(total + "%");
            viewHolder.progressCountView.setText(category.getScore() + "/" +
                    category.getQuestionCount());
        }
        // The listener captures this row's summary, so the tapped row's level is what goes out as
        // main_category_id.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time. The return after starting the activity
                // keeps the no-internet dialog for the offline case only.
                if (CommonUtils.isNetworkConnected(context)) {
                    Log.e("TAG", "onClick: " + category.getLevel());
                    Intent i = new Intent(context, GrammarSubCategoryActivity.class);
                    i.putExtra("main_category_name",
                            (category)
                                    .getTitle());
                    i.putExtra("main_category_id",
                            (category)
                                    .getLevel());
                    context.startActivity(i);
                    return;
                }
                CommonUtils.showNoInternetDialog(context);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses home_row_grammar; there is a single view type.
        return new GrammarCategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.home_row_grammar, viewGroup, false));
    }
}

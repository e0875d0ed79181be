/*
 * Lists video categories, each with its title and a count badge, and opens the sub-category screen
 * for the tapped one. Each row is read from the ProgressRecord at its position. The click passes
 * that position, the trimmed title and the premium flag as intent extras.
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
import com.ixdetix.english.activity.FreeVideoSubCategoryActivityExam;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.model.ProgressRecord;

import java.util.HashMap;
import java.util.LinkedList;

public class FreeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LinkedList<ProgressRecord> items;
    private HashMap<String,LinkedList<LevelItem>> subCategoryMap = new HashMap<>();

    public FreeVideoAdapter(Context context, LinkedList<ProgressRecord> items, HashMap<String,LinkedList<LevelItem>> subCategoryMap) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FreeVideoViewHolder holder = (FreeVideoViewHolder)viewHolder;
        final ProgressRecord item = items.get(position);
        holder.title.setText(items.get(position).getTitle());
        // Concatenating with an empty string turns the int count into text; passing the int
        // straight to setText would make it be treated as a string resource id.
        holder.counter.setText(""+items.get(position).getCount());
        // A count of zero hides the badge entirely instead of showing 0.
        holder.counter.setVisibility(items.get(position).getCount()==0?View.GONE:View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FreeVideoSubCategoryActivityExam.class);
                // Only the list index, title and premium flag travel in the intent; the record
                // itself is not passed.
                intent.putExtra(AppConstants.mainCatPos,position);
                intent.putExtra(AppConstants.title,items.get(position).getTitle().trim());
                intent.putExtra(AppConstants.isPremium,items.get(position).getPremium());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_freevideo, viewGroup, false);
        return new FreeVideoViewHolder(v);
    }

    public static class FreeVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title,counter;
        public FreeVideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.freevideo_title);
            counter = (TextView) itemView.findViewById(R.id.counter_freevideo);
            LinearLayout row =  (LinearLayout) itemView.findViewById(R.id.freevideo_row);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardView_freevideo);

        }
    }
}

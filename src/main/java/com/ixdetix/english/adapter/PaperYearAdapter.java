/*
 * Lists exam papers from StatsItem objects and opens PaperSolutionViewActivity when a row is
 * tapped. Its fields are used as follows: getLabel is the title, getTotal()==1 marks a premium
 * paper, getDetail goes out as "year" and getCount as "exam_id". Premium papers open only when
 * SharedPrefs holds userPremium==1; otherwise a subscription dialog is shown. Free papers always
 * open.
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

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.StatsItem;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.List;

public class PaperYearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StatsItem> items;
    private Context context;

    public PaperYearAdapter(Context context, List<StatsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates PaperViewHolder.
        final PaperViewHolder paperHolder=(PaperViewHolder)holder;
        paperHolder.title.setText(items.get(position).getLabel());
        paperHolder.arrow.setVisibility(View.VISIBLE);
        // The counter is 1-based: the first row shows "1".
        paperHolder.counter.setText((position+1)+"");
        // A total of exactly 1 gets the premium icon. Any other value, including 0, counts as
        // free.
        if (items.get(position).getTotal() == 1) {
            paperHolder.arrow.setImageResource(R.drawable.ic_premium);
        } else {
            paperHolder.arrow.setImageResource(R.drawable.ic_free);
        }

        paperHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium flag is read at tap time, so a change in subscription takes effect
                // without rebinding the rows.
                int isPremiumStatus= SharedPrefs.getInt2(context, AppConstants.userPremium);
                if (items.get(position).getTotal() == 1) {

                    if(isPremiumStatus==1) {
                        Intent mIntent = new Intent(context, PaperSolutionViewActivity.class);
                        mIntent.putExtra("year", items.get(position).getDetail());
                        mIntent.putExtra("exam_id", items.get(position).getCount() + "");
                        mIntent.putExtra("title", items.get(position).getLabel() + "");
                        context.startActivity(mIntent);
                    }else {
                        // A non-premium user tapping a premium paper gets the dialog and no screen
                        // is opened.
                        new SubscriptionHelper(context).showPremiumDialog(context,"This Paper Solution is Only For Premium Users");
                    }
                } else {

                    // Free papers open the same screen with the same three extras and no premium
                    // check.
                    Intent mIntent = new Intent(context, PaperSolutionViewActivity.class);
                    mIntent.putExtra("year", items.get(position).getDetail());
                    mIntent.putExtra("exam_id", items.get(position).getCount()+ "");
                    mIntent.putExtra("title", items.get(position).getLabel() + "");
                    context.startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_paper_exam_year, viewGroup, false);
        return new PaperViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the list shows no rows instead of throwing.
        return (null != items ? items.size() : 0);
    }

    public class PaperViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView counter;
        public ImageView arrow;
        public LinearLayout row;

        public PaperViewHolder(View v) {
            super(v);
            row = (LinearLayout) v.findViewById(R.id.paper_row);
            title = (TextView) v.findViewById(R.id.paper_title);
            TextView descSolution = (TextView) v.findViewById(R.id.paper_title_desc);
            counter = (TextView) v.findViewById(R.id.counter);
            arrow = (ImageView) v.findViewById(R.id.arrow_grammar);
        }
    }
}

/*
 * Lists exam years with how many papers of each year are done, and opens that year's paper list on
 * tap. Each bind parses the entry's progress and total strings to show "done/total" and a
 * whole-number percentage. The click handler is set once per holder and looks up the row when
 * tapped.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.PaperSolutionListExamActivity;
import com.ixdetix.english.model.YearListResponse.YearEntry;

import java.util.List;

public class PaperYearAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<YearEntry> papers;
    private Context context;

    public PaperYearAdapter4(Context context, List<YearEntry> papers) {
        this.context = context;
        this.papers = papers;

    }

    @Override
    public int getItemCount() {
        return papers == null ? 0 : papers.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PaperYearViewHolder paperYearViewHolder = (PaperYearViewHolder) holder;
        // Both counts are strings parsed on every bind. Non-numeric text throws
        // NumberFormatException, and a totalPaper of "0" shows 0%. The result is
        // truncated, not rounded: 7 of 9 gives 700 / 9 = 77.
        int total = Integer.parseInt(papers.get(position).totalPaper);
        int per = total == 0 ? 0 : (Integer.parseInt(papers.get(position).totalProgress) * 100) / total;
        // The title is the year followed by the raw strings: a progress of 7 and a total of 9 add
        // "(7/9)" after the year.
        paperYearViewHolder.titleText.setText(papers.get(position).year + " (" + papers.get(position).totalProgress + "/" + papers.get(position).totalPaper + ")");
        paperYearViewHolder.progressText.setText(per + "%");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_paper_year, parent, false);

        return new PaperYearViewHolder(itemView);
    }

    /**
     * Not static, so the click handler can reach the adapter's papers and context.
     */
    public class PaperYearViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rowLayout;
        public TextView titleText, progressText;

        public PaperYearViewHolder(View v) {
            super(v);
            rowLayout = v.findViewById(R.id.paper_row);
            titleText = v.findViewById(R.id.paper_title);
            progressText = v.findViewById(R.id.progress_per);


            // Set once when the holder is created; getAdapterPosition is read when tapped, so a
            // recycled holder opens the row it currently shows.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent grammarIntent = new Intent(context, PaperSolutionListExamActivity.class);
                    // Only the year string is passed on, under the year extra.
                    grammarIntent.putExtra("year", papers.get(getAdapterPosition()).year);
                    context.startActivity(grammarIntent);
                }
            });


        }
    }
}

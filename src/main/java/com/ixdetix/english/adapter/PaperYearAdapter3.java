/*
 * Lists one year's exam papers and opens PaperSolutionViewActivity for the chosen paper, with the
 * year, exam id and title as string extras. Each row shows a 1-based counter, a grey background
 * when the entry's progress is 1, and a premium or free icon. Premium papers open only if the
 * stored premium flag is 1 or the entry's course is free; otherwise a premium dialog explains the
 * restriction. The ApiResponseHandler callbacks do nothing.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ExamResponse.ExamEntry;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.List;

public class PaperYearAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    private List<ExamEntry> items;
    private Context context;
    /**
     * Passed unchanged as the "year" extra to every paper opened from this list.
     */
    private String examYear;
    private ProgressDialog progressDialog;


    public PaperYearAdapter3(Context context, List<ExamEntry> items,String year) {
        this.context = context;
        this.items = items;
        this.examYear = year;
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");

    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PaperYearViewHolder studyHolder = (PaperYearViewHolder) holder;

        // Progress 1 greys the row and any other value resets it to white, which recycled holders
        // need.
        if(items.get(position).progress==1){
            studyHolder.paperRow.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        }else{
            studyHolder.paperRow.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        studyHolder.titleText.setText(items.get(position).examTitle);
        studyHolder.descText.setText(items.get(position).examName);
        // The description is filled but always hidden.
        studyHolder.descText.setVisibility(View.GONE);
        // The counter is position + 1, so the first row shows 1.
        studyHolder.counterText.setText(""+(position+1));
        studyHolder.arrowIcon.setVisibility(View.VISIBLE);

        // Serialises the whole entry to JSON on every bind, only for the log.
        Log.e("TAG", "onBindViewHolder: "+new com.google.gson.Gson().toJson(items.get(position)));

            // The icon reflects only the entry's premium flag, not whether the user may open it.
            if (items.get(position).premium == 1) {
                studyHolder.arrowIcon.setImageResource(R.drawable.ic_premium);
            } else {
                studyHolder.arrowIcon.setImageResource(R.drawable.ic_free);
            }
        studyHolder.paperRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every tap, so a change to the stored flag applies from the next click.
                int isPremium= SharedPrefs.getInt2(context, AppConstants.userPremium);
                if(items.get(position).premium == 1) {
                    // Either a premium user or an entry whose course is free opens the paper.
                    if(isPremium==1 || items.get(position).getCourseFree() == 1) {
                        Intent intent = new Intent(context, PaperSolutionViewActivity.class);
                        intent.putExtra("year", examYear);
                        intent.putExtra("exam_id", items.get(position).examId+"");
                        intent.putExtra("title", items.get(position).examTitle+"");
                        PaperYearAdapter3.this.context.startActivity(intent);
                    }else{

                        SubscriptionHelper subscriptionHelper = new SubscriptionHelper(PaperYearAdapter3.this.context);
                        subscriptionHelper.showPremiumDialog(PaperYearAdapter3.this.context, "This Paper Solution is Only For Premium Users");

                    }


                }else{
                    // Free papers open without any check of the user's premium flag.
                    Intent intent = new Intent(context, PaperSolutionViewActivity.class);
                    intent.putExtra("year", examYear);
                    intent.putExtra("exam_id",  items.get(position).examId+"");
                    intent.putExtra("title", items.get(position).examTitle+"");
                    PaperYearAdapter3.this.context.startActivity(intent);
                }

            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_paper_exam_year, parent, false);
        return new PaperYearViewHolder(view);
    }

    /**
     * Nothing in this adapter issues a request, and both callbacks are empty.
     */
    @Override
    public void deliverResult(int requestCode, boolean resultCode, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean resultCode, String response, String tag) {

    }

    public class PaperYearViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout paperRow;
        public TextView titleText;
        public TextView counterText;
        public TextView descText;
        public ImageView arrowIcon;


        public PaperYearViewHolder(View view) {
            super(view);
            paperRow = view.findViewById(R.id.paper_row);
            titleText = (TextView) view.findViewById(R.id.paper_title);
            descText = (TextView) view.findViewById(R.id.paper_title_desc);
            counterText = (TextView) view.findViewById(R.id.counter);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow_grammar);

        }
    }

}

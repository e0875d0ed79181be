/*
 * Shows a numbered list of questions held in UserProfile objects, rendering each token as HTML
 * through fixTitleHtml. Tapping a card opens SearchSingleQuestionActivity with the entry's
 * categoryId as the question id. Entries with level 1 open only when the stored premium flag is 1.
 * Otherwise loadSubscription is called on a new SubscriptionHelper and no question screen opens.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.SearchSingleQuestionActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.LinkedList;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null: getItemCount calls size on it without a check.
     */
    private LinkedList<UserProfile> questions;
    private Context context;

    public QuestionAdapter(Context context, LinkedList<UserProfile> questions, RecyclerView recyclerView) {
        this.questions = questions;
        this.context = context;

    }

    /**
     * font becomes span. The content of each span whose style has text-decoration: underline is
     * wrapped in u tags. A null title throws.
     */
    private String fixTitleHtml(String title) {
        if (title.contains("<font")) {
            title = title.replace("<font", "<span");
            title = title.replace("</font", "</span");
        }
        if (title.contains("text-decoration: underline")) {


            Log.e("TAG", "setTitleData: " + (title.contains(";\">") ? "TRUE" : "FLASEW"));
            // (?s) lets the underlined text cross line breaks; the lazy group ends at the first
            // closing span, so each underlined span is wrapped on its own.
            title = title.replaceAll("(?s)(<span[^>]*text-decoration: underline[^>]*>)(.*?)(</span>)", "$1<u>$2</u>$3");
            Log.e("TAG", "setTitleData: " + title);

        }
        Log.e("TAG", "setTitleData: " + title);

        return title;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        Log.e("UpdateDataLevelResponce", "onBindViewHolder: " + questions.get(position).getCategoryId());
        // concat keeps the HTML spans next to the plain number prefix, so position 0 reads "1. "
        // before the styled text.
        questionViewHolder.titleText.setText(TextUtils.concat((position + 1) + ". ", Html.fromHtml(fixTitleHtml(questions.get(position).getToken()))));
        questionViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(questions.get(position).getLevel() == 1) {
                    // Any stored value other than 1 counts as not premium.
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                        intent = new Intent(context, SearchSingleQuestionActivity.class);
                    } else {
                        SubscriptionHelper subscriptionHelper = new SubscriptionHelper(context);
                        // A helper is created for each tap, and the return means no question
                        // screen starts for this tap.
                        subscriptionHelper.loadSubscription();
                        return;
                    }
                }else {
                    intent = new Intent(context, SearchSingleQuestionActivity.class);
                }
                // Both branches use the same extra key, so premium and free questions reach the
                // screen the same way.
                intent.putExtra("QustionId", questions.get(position).getCategoryId());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_layout, parent, false);

        return new QuestionViewHolder(itemView);
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public CardView cardView;

        public QuestionViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvQuestion);
            cardView = (CardView) v.findViewById(R.id.cdQuestion);
        }
    }


}

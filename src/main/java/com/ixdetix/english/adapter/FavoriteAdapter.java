/*
 * Shows a numbered list of saved StatsSummary entries and opens a matching screen when a card is
 * tapped. On each bind the entry's title HTML goes through fixTitleHtml, is rendered with
 * Html.fromHtml and gets the row number as a prefix. The entry's total works as a kind code: 0
 * opens a single question, 1 opens a grammar detail, 2 opens a paper solution view, and any other
 * value does nothing. The entry's count supplies the id that each screen receives.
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
import com.ixdetix.english.activity.FavrioutGrammarDetailActivity;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.activity.SearchSingleQuestionActivity;
import com.ixdetix.english.model.StatsSummary;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object itself is kept, so later changes to it appear after a notify call;
     * a null list gives zero rows.
     */
    private List<StatsSummary> favorites;
    private Context context;

    public FavoriteAdapter(Context context, List<StatsSummary> favoriteList) {
        this.context = context;
        favorites = favoriteList;

    }

    @Override
    public int getItemCount() {
        return favorites == null ? 0 : favorites.size();
    }


    /**
     * Rewrites title HTML before Html.fromHtml. font tags become span, and the content of each
     * span whose style has text-decoration: underline is wrapped in u tags. Example: <span
     * style="text-decoration: underline;">x</span> becomes <span
     * style="text-decoration: underline;"><u>x</u></span>. A null title throws.
     */
    private String fixTitleHtml(String title) {
        if (title.contains("<font")) {
            title = title.replace("<font", "<span");
            title = title.replace("</font", "</span");
        }
        if (title.contains("text-decoration: underline")) {


            Log.e("TAG", "setTitleData: " + (title.contains(";\">") ? "TRUE" : "FLASEW"));
            // (?s) lets the underlined text run across line breaks, and the lazy middle group
            // stops at the first closing span after the opening tag, so each underlined span is
            // wrapped on its own.
            title = title.replaceAll("(?s)(<span[^>]*text-decoration: underline[^>]*>)(.*?)(</span>)", "$1<u>$2</u>$3");
            Log.e("TAG", "setTitleData: " + title);

        }
        Log.e("TAG", "setTitleData: " + title);

        return title;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) holder;
        // TextUtils.concat keeps the spans from Html.fromHtml, so the styling survives next to the
        // plain number prefix; position 0 shows as "1. ".
        favoriteViewHolder.titleText.setText(TextUtils.concat((position + 1) + ". ", Html.fromHtml(fixTitleHtml(favorites.get(position).getTitle()))));

        // Serializes the whole entry with Gson on every bind, only for the log.
        Log.e("TAG", "onBindViewHolder: " + new com.google.gson.Gson().toJson(favorites.get(position)));

        favoriteViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Kind 2 is checked inside this first branch: a total of 3, for example, fails the
                // != 2 test and returns without starting anything.
                if (favorites.get(position).getTotal() != 0 && favorites.get(position).getTotal() != 1) {
                    if (favorites.get(position).getTotal() != 2) return;
                    intent = new Intent(context, PaperSolutionViewActivity.class);
                    // The paper screen gets summary as its year, count converted to a string as
                    // the exam id, and the raw title HTML.
                    intent.putExtra("year", favorites.get(position).getSummary());
                    intent.putExtra("exam_id", ""+favorites.get(position).getCount());
                    intent.putExtra("title", ""+favorites.get(position).getTitle());

                    // This branch starts its own activity and returns, so the shared startActivity
                    // below runs only for kinds 0 and 1.
                    context.startActivity(intent);
                    return;
                }else if(favorites.get(position).getTotal() == 1){
                    intent = new Intent(context, FavrioutGrammarDetailActivity.class);
                    // count is passed with its own type here, while the paper branch converts it
                    // to a string.
                    intent.putExtra("gid", favorites.get(position).getCount());
                }else{
                    intent = new Intent(context, SearchSingleQuestionActivity.class);
                    intent.putExtra("QustionId", favorites.get(position).getCount());
                }

                context.startActivity(intent);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faviroute, parent, false);

        return new FavoriteViewHolder(itemView);
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public CardView cardView;

        public FavoriteViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvQuestion);
            cardView = (CardView) v.findViewById(R.id.cdQuestion);
        }
    }
}

/*
 * Binds GrammarItem titles, parsed as HTML, into rows inflated from the row_grammar_subcategory
 * layout. Row taps have a listener set on every bind, but it does nothing.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.GrammarItem;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class GrammarSubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GrammarItem> items = new ArrayList<>();

    public GrammarSubcategoryAdapter(Context context, List<GrammarItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list passed to the constructor was null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GrammarSubcategoryViewHolder holder = (GrammarSubcategoryViewHolder) viewHolder;
        // Paragraph tags are stripped before parsing so that Html.fromHtml adds no paragraph
        // spacing around the title. For example, "<p>Nouns</p>" becomes "Nouns". A null title
        // throws.
        holder.title.setText(Html.fromHtml(items.get(position).getTitle().replaceAll("(<p>|</p>)", "")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grammar_subcategory, viewGroup, false);
        GrammarSubcategoryViewHolder vh = new GrammarSubcategoryViewHolder(v);
        return vh;
    }

    /**
     * Looks up views in the shared subcategory row layout, but keeps only the title view as a
     * field, because binding needs nothing else.
     */
    public static class GrammarSubcategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public GrammarSubcategoryViewHolder(View v) {
            super(v);
            CircularImageView image = v.findViewById(R.id.GrammarSubCat_image);
            title = v.findViewById(R.id.GrammarSubCat_title);
            TextView counter = v.findViewById(R.id.counter_GrammarSubCat);
            LinearLayout row = v.findViewById(R.id.GrammarSubCat_row);
            CardView cardview = v.findViewById(R.id.cardView_GrammarSubCat);

        }
    }

}

/*
 * Displays one group's entries as a numbered list of text rows inside a How-To-Use group row.
 * Binding delegates to the holder, which writes a one-based counter and the entry's value.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model2.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class HowToUseSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ValueHolder> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private Context context;

    /**
     * The recycler view passed in is the nested list this adapter serves. Its layout manager must
     * be a LinearLayoutManager because binding casts it.
     */
    public HowToUseSubAdapter(Context context, List<ValueHolder> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        HowToUseSubViewHolder holder = (HowToUseSubViewHolder) viewHolder;
        ValueHolder item = items.get(position);
        holder.bind(item, position,context); //bind to views
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_howtousesub, viewGroup, false);
        return new HowToUseSubViewHolder(v);
    }

    public static class HowToUseSubViewHolder extends RecyclerView.ViewHolder {
        public TextView counter,title;
        public HowToUseSubViewHolder(View itemView) {
            super(itemView);
            counter = (TextView) itemView.findViewById(R.id.title_counter);
            title = (TextView) itemView.findViewById(R.id.title_txt);
        }

        private void bind(ValueHolder item, int position, Context context) {
            // The counter is the position plus one, so the first entry shows 1. It follows the
            // row's place in the list, not any value on the item.
            counter.setText((position+1)+"");
            title.setText(item.getValue());
        }
    }
}

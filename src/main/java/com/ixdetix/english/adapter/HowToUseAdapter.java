/*
 * Shows a list of titled groups in which one group at a time can be opened to reveal a nested list
 * of its entries. The open group is tracked by a single index in the adapter rather than on the
 * items. A header tap records that index, rebinds every row and scrolls the tapped row near the
 * top. Each bind builds a fresh nested adapter over that group's sub-items.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.ItemGroup;

import java.util.ArrayList;
import java.util.List;

public class HowToUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ItemGroup> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Index of the open group, where -1 means none; that is the state until the first header tap.
     * Tapping the header that is already open sets the same index, so the group stays open.
     */
    private int selectedPosition = -1;
    private Context context;

    public HowToUseAdapter(Context context, List<ItemGroup> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        HowToUseViewHolder holder = (HowToUseViewHolder) viewHolder;
        ItemGroup item = items.get(position); //get item
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the whole list is what closes the previously open group, since only
                // the row at the new index passes the check below.
                selectedPosition = position;
                notifyDataSetChanged();
                layoutManager.scrollToPositionWithOffset(position,20);
            }
        });
        if (selectedPosition == position) { //if position clicked is equal to selected position (clicked item), set its visibility to visible
            // An arrow turned 90 degrees marks the open group and 0 marks closed ones. Both
            // branches set it because recycled holders keep their last rotation.
            holder.arrow.setRotation(90);
            holder.collapseView.setVisibility(View.VISIBLE);
        } else { //else set visibility to gone
            holder.arrow.setRotation(0);
            holder.collapseView.setVisibility(View.GONE);
        }
        holder.arrow.setVisibility(View.VISIBLE);//set visibility
        holder.title.setText(item.getTitle());
        // The nested list gets a new LinearLayoutManager and adapter on every bind, so a recycled
        // holder never shows the previous group's entries.
        holder.subList.setHasFixedSize(true);
        holder.subList.setLayoutManager(new LinearLayoutManager(context));

        HowToUseSubAdapter adapter = new HowToUseSubAdapter(context, item.getSubItems(),holder.subList);
        holder.subList.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_howtouse, viewGroup, false);
        return new HowToUseViewHolder(v);
    }

    public static class HowToUseViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        RelativeLayout collapseView;
        RelativeLayout header;
        public TextView title;
        RecyclerView subList;

        public HowToUseViewHolder(View itemView) {
            super(itemView);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_howto);
            collapseView = (RelativeLayout) itemView.findViewById(R.id.collapseView_howto);
            header = (RelativeLayout) itemView.findViewById(R.id.header_howto);
            title = (TextView) itemView.findViewById(R.id.title_howto);
            subList = (RecyclerView) itemView.findViewById(R.id.recycle_howtoSub);
        }
    }
}

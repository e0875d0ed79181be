/*
 * Lists the access entries of a package, each with its key as the title and a check or empty icon
 * in both a free column and a paid column. A count of exactly 1 shows the check; 0, 2 or any other
 * value shows the empty icon.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.AccessResponse;

import java.util.List;

public class PackageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AccessResponse.AccessEntry> items;

    /**
     * The context argument is not stored; rows depend only on the entries list, which is held by
     * reference.
     */
    public PackageDetailAdapter(Context context, List<AccessResponse.AccessEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PackageDetailViewHolder holder = (PackageDetailViewHolder) viewHolder;
        holder.title.setText(items.get(position).accessKey); //set title
        // Both columns are set on each bind, because a recycled holder would otherwise keep the
        // previous row's icons.
        if(items.get(position).freeCount==1){
            holder.freeIcon.setImageResource(R.drawable.ic_package_chack);
        }else {
            holder.freeIcon.setImageResource(R.drawable.ic_package_unchack);
        }
        if(items.get(position).paidCount==1){
            holder.paidIcon.setImageResource(R.drawable.ic_package_chack);
        }else {
            holder.paidIcon.setImageResource(R.drawable.ic_package_unchack);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_package_detail, viewGroup, false);
        return new PackageDetailViewHolder(v);
    }

    public static class PackageDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView paidIcon,freeIcon;
        public PackageDetailViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            paidIcon= itemView.findViewById(R.id.iv_paid);
            freeIcon = itemView.findViewById(R.id.iv_free);
        }
    }
}

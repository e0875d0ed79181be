/*
 * Shows a numbered list of question-and-answer rows in which, after any tap, at most one answer is
 * open. The expanded flag lives on each FlagItem. Binding reads that flag to show or hide the
 * answer and turn the arrow. The click handler changes the flags and asks RecyclerView to rebind
 * only the rows it changed. After a tap the list scrolls so the tapped row sits near the top.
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
import com.ixdetix.english.model.FlagItem;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FlagItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * The context argument is not kept. The recycler view is kept so the click handler can reach
     * its layout manager, which must be a LinearLayoutManager or the cast during binding fails.
     */
    public FaqAdapter(Context context, List<FlagItem> items, RecyclerView recyclerView) {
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
        final FaqViewHolder holder = (FaqViewHolder) viewHolder;
        final FlagItem item = items.get(position);
        holder.bind(item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse every other open row first, notifying only rows whose flag actually
                // changed so untouched rows are not rebound.
                for (int i = 0; i < items.size(); i++) {
                    FlagItem item = items.get(i);
                    if (position != i) {
                        if (item.isExpanded()) {
                            item.setExpanded(false);
                            notifyItemChanged(i);
                        }
                    }
                }
                // Toggle the tapped row; tapping the row that is already open closes it and leaves
                // none open.
                boolean flag = item.isExpanded();
                item.setExpanded(!flag);
                notifyItemChanged(position);
                // Scroll the tapped row to the top of the list, offset by 20 pixels from the edge.
                layoutManager.scrollToPositionWithOffset(position,20);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_faqs, viewGroup, false);
        return new FaqViewHolder(v);
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        RelativeLayout collapseView;
        public TextView title, rightAnswer;

        public FaqViewHolder(View itemView) {
            super(itemView);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_faqs);
            collapseView = (RelativeLayout) itemView.findViewById(R.id.collapseView_faqs);
            title = (TextView) itemView.findViewById(R.id.txtTitle_Eng_faqs);
            rightAnswer = (TextView) itemView.findViewById(R.id.right_ans_faqs);
        }

        private void bind(FlagItem item, int position) {
            boolean flag = item.isExpanded();
            collapseView.setVisibility(flag ? View.VISIBLE : View.GONE);//set visibility
            CommonUtils.rotateArrow(flag, arrow); //rotate arrow
            // Numbering starts at one, so the row at position 0 reads "1. " followed by its
            // question.
            title.setText((position+1)+". "+item.getQuestion()); //set title
            rightAnswer.setText(item.getAnswer());
        }
    }
}

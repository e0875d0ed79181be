/*
 * Shows a list of comments as chat-style rows, putting the current user's own comments in one
 * layout and everyone else's in another. Each row is inflated from a single layout that holds both
 * halves. Binding compares the user id stored in shared preferences with the comment's author id
 * and shows only the matching half. The list passed in is kept, not copied, so the caller owns its
 * contents and must notify the adapter after changing it.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.CommentResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentResponse.Comment> comments = new ArrayList<>();

    private Context context;


    public CommentAdapter(Context context, List<CommentResponse.Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn instead of failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        CommentHolder holder = (CommentHolder) holder2;
        // The numeric author id is turned into text before comparing, so a stored "42" matches
        // userId 42. Each branch sets the visibility of both halves because holders are recycled
        // and may still show the other half from an earlier row.
        if (SharedPrefs.getString2(context, AppConstants.user_id).equals(comments.get(position).userId + "")) {
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.yourLayout.setVisibility(View.GONE);
            holder.myAnswer.setText(comments.get(position).text);
            holder.myDate.setText(comments.get(position).updatedAt);

        } else {
            holder.myLayout.setVisibility(View.GONE);
            holder.yourLayout.setVisibility(View.VISIBLE);
            holder.yourAnswer.setText(comments.get(position).text);
            holder.yourDate.setText(comments.get(position).updatedAt);
            // Only the other-user half shows a name; the user's own comments show just text and
            // time.
            holder.yourName.setText(comments.get(position).userName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video_comment, parent, false);
        return new CommentHolder(view);
    }

    /**
     * Holds both halves of one row, looked up once at inflation so binding does not search the
     * view tree again.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {

        public TextView yourName, myAnswer, myDate, yourAnswer, yourDate;
        public LinearLayout myLayout, yourLayout;

        public CommentHolder(View v) {
            super(v);
            this.yourLayout = (LinearLayout) v.findViewById(R.id.cardView_your);
            this.yourName = (TextView) v.findViewById(R.id.user_your);
            this.myLayout = (LinearLayout) v.findViewById(R.id.cardView_my);
            this.yourAnswer = (TextView) v.findViewById(R.id.answer_your);
            this.myAnswer = (TextView) v.findViewById(R.id.answer_my);
            this.yourDate = (TextView) v.findViewById(R.id.date_your);
            this.myDate = (TextView) v.findViewById(R.id.date_my);

        }
    }
}

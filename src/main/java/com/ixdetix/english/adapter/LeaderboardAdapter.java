/*
 * Renders a leaderboard from a list of LeaderEntry objects using one row layout that holds both a
 * top-three block and a single-entry row. onBindViewHolder chooses the visible part by position:
 * position 2 shows entries 0, 1 and 2 together, positions above 2 show their own entry, and
 * positions 0 and 1 show neither part. Profile photos load through Glide, with the launcher icon
 * as both placeholder and error image. Both parts have their visibility set on every bind, because
 * a recycled holder can arrive from any position.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.model.LeaderboardResponse;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<LeaderboardResponse.LeaderEntry> items;

    public LeaderboardAdapter(Context context, List<LeaderboardResponse.LeaderEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the leaderboard data
        // arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;
        // The row at position 2 shows the first three entries together.
        if (position == 2) {
            // Both visibilities are set here because the holder may have been recycled from a
            // single-entry row where topThreeLayout was hidden.
            holder.topThreeLayout.setVisibility(View.VISIBLE);
            holder.paperRow.setVisibility(View.GONE);

            // This needs at least three entries. With fewer, binding position 2 throws
            // IndexOutOfBoundsException. Because getItemCount returns the list size, a list of
            // exactly three still reaches position 2 and fills the block.
            holder.nameOne.setText(items.get(0).name);
            holder.nameTwo.setText(items.get(1).name);
            holder.nameThree.setText(items.get(2).name);
            holder.pointsOne.setText(items.get(0).points);
            holder.pointsTwo.setText(items.get(1).points);
            holder.pointsThree.setText(items.get(2).points);

            // One options object serves all three photos. fitCenter, placeholder and error change
            // it in place, so their return values are not needed.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fitCenter();
            options.placeholder(R.mipmap.ic_launcher);
            options.error(R.mipmap.ic_launcher);

            RequestBuilder<Drawable> requestBuilder1 = Glide.with(context).load(items.get(0).profilePhoto);
            // thumbnail(0.5f) first shows a half-size version of the same image while the
            // full-size one loads.
            requestBuilder1.thumbnail(0.5f);
            requestBuilder1.apply(options).into(holder.imageOne);

            RequestBuilder<Drawable> requestBuilder2 = Glide.with(context).load(items.get(1).profilePhoto);
            requestBuilder2.thumbnail(0.5f);
            requestBuilder2.apply(options).into(holder.imageTwo);

            RequestBuilder<Drawable> requestBuilder3 = Glide.with(context).load(items.get(2).profilePhoto);
            requestBuilder3.thumbnail(0.5f);
            requestBuilder3.apply(options).into(holder.imageThree);
        }
        // Entries 0 to 2 appear only in the top-three block, because single rows start at index 3.
        // Rows 0 and 1 hide both paperRow and topThreeLayout in the else branch.
        if (position > 2) {
            // This is the counterpart of the top-three branch: this row shows the single-entry
            // layout and hides the block a recycled holder may still be showing.
            holder.paperRow.setVisibility(View.VISIBLE);
            holder.topThreeLayout.setVisibility(View.GONE);
            holder.paperTitle.setText(items.get(position).name);

            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fitCenter();
            options.placeholder(R.mipmap.ic_launcher);
            options.error(R.mipmap.ic_launcher);

            RequestBuilder<Drawable> requestBuilders = Glide.with(context).load(items.get(position).profilePhoto);
            requestBuilders.thumbnail(0.5f);
            requestBuilders.apply(options).into(holder.grammarImage);

            // Points go into the row's own points view, not into the top-three points fields.
            holder.pointsView.setText(items.get(position).points);
        } else {
            // This branch also runs for position 2. There it hides paperRow again but leaves
            // topThreeLayout visible, because the second test is position < 2.
            holder.paperRow.setVisibility(View.GONE);
            if (position < 2) holder.topThreeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_leaderboard, viewGroup, false);
        return new LeaderboardViewHolder(v);
    }

    /**
     * Each view used in binding is looked up once here, so binding does not search the view tree
     * again.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout topThreeLayout;
        public CircularImageView grammarImage, imageOne, imageTwo, imageThree;
        public TextView nameOne, nameTwo, nameThree, pointsOne, pointsTwo, pointsThree, pointsView, paperTitle;
        public LinearLayout paperRow;

        public LeaderboardViewHolder(View v) {
            super(v);
            topThreeLayout = v.findViewById(R.id.firstthree);
            pointsView = v.findViewById(R.id.userPoints);
            nameOne = v.findViewById(R.id.userNameOne);
            nameTwo = v.findViewById(R.id.userNametwo);
            nameThree = v.findViewById(R.id.userNamethree);
            imageOne = v.findViewById(R.id.userImage1);
            imageTwo = v.findViewById(R.id.userImage2);
            imageThree = v.findViewById(R.id.userImage3);
            pointsOne = v.findViewById(R.id.userOnePoint);
            pointsTwo = v.findViewById(R.id.usertwoPoint);
            pointsThree = v.findViewById(R.id.userthreePoint);
            grammarImage = v.findViewById(R.id.grammar_image);

            ImageView arrowGrammar = v.findViewById(R.id.arrow_grammar);
            paperRow = v.findViewById(R.id.paper_row);
            paperTitle = v.findViewById(R.id.paper_title);
        }
    }
}

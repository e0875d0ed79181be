/*
 * Shows a paged list of messages with a loading footer, and marks a message as read in the local
 * database when it is opened. A null entry in the list is rendered as the progress footer; every
 * other entry is rendered as a message card tinted by its read flag. A scroll listener, attached
 * once on the first bind, calls the load-more listener when scrolling down near the end. The
 * caller must call setLoaded after appending results, or no further load is requested. Tapping a
 * card updates the AllMsg table and opens the full-message screen with the tapped position.
 */
package com.ixdetix.english.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.AngelMsgFullActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/** @noinspection ALL*/
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    RecyclerView recyclerView;
    /**
     * A null element stands for the footer row; getItemViewType relies on this.
     */
    LinkedList<TestResult> messages = new LinkedList<>();
    AngelDatabaseHelper dbHelper;
    SQLiteDatabase database;
    private boolean isLoading = false;
    /**
     * How many rows from the end may remain unseen before the next page is requested.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    /**
     * Holds the adapter's total item count rather than a position, as set in onScrolled.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int firstCompletelyVisibleItem;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Keeps binding from adding a fresh scroll listener each time, which would fire onLoadMore
     * several times per scroll.
     */
    private boolean scrollListenerAdded = false;

    public MessageListAdapter(Context context,
                              LinkedList<TestResult> messages,
                              RecyclerView recyclerView) {
        this.context = context;
        this.messages = messages;
        this.recyclerView = recyclerView;
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Rebinds every current row, for instance after read flags change, without changing the row
     * count.
     */
    public void refresh() {
        notifyItemRangeChanged(0, messages.size());
    }

    /**
     * Clears the flag that is set when a load is triggered; until this is called, onScrolled
     * requests nothing more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the footer and type 1 a message, and onCreateViewHolder inflates layouts by
        // these same numbers.
        return messages.get(position) == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The layout manager must be a LinearLayoutManager; the scroll listener created below
        // captures it.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!scrollListenerAdded) {
        scrollListenerAdded = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = recyclerView.getChildCount();
                firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Only downward scrolls can trigger loading. With 20 items and the last visible
                // row at position 19, 20 <= 19 + 1 holds and a load starts; with the last visible
                // row at 18 it does not.
                if (dy > 0) {
                    if (!isLoading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // isLoading is set even when no listener is registered, so loading stays
                        // blocked until setLoaded is called.
                        isLoading = true;
                    }
                }
            }
        });
        }
        if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).progressBar.setIndeterminate(true);
        } else if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            if(messages.get(position).getMsgRead() == 1){
                // A read flag of 1 gives the dull white card; any other value gives white.
                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.dullwhite));
            }else{
                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            Log.e("TAG", "nextQuestion: "+messages.get(position).getTitle() );
            // Paragraph tags are stripped before the rest of the HTML is rendered into styled
            // text.
            holder.title.setText(Html.fromHtml(messages.get(position).getTitle().replaceAll("(<p>|</p>)","")));
            holder.date.setText(messages.get(position).getDate());
            String str_date=messages.get(position).getDate();

            // The stored text is parsed as year-month-day with a 24-hour time and shown as
            // day/month/year with a 12-hour time and AM/PM marker. If parsing fails, the raw
            // string set just above stays on screen.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            Date Date = null;
            try {
                Date = inputFormat.parse(str_date);
                outputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                String  output = outputFormat.format(Date);
                holder.date.setText(output);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SQLiteDatabase database;
                    SQLiteOpenHelper dbHelper;
                    dbHelper = AngelDatabaseHelper.getInstance(context);
                    database = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("MsgRead","1");
                    // Sets MsgRead to 1 for the row whose MsgId matches this message; the
                    // in-memory item keeps its old flag.
                    database.update("AllMsg",contentValues,"MsgId="+messages.get(position).getMsgId(),null);
                    contentValues.clear();
                    Intent intent = new Intent(context, AngelMsgFullActivity.class);
                    // Only the list position travels in the intent, not the message id.
                    intent.putExtra(AppConstants.pos,position);
                    context.startActivity(intent);
                }
            });
            viewHolder.itemView.setTag(viewHolder);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        if (i == 2) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_footer, viewGroup, false);
            viewHolder = new FooterViewHolder(v);
        } else if (i == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_angel_msg_list, viewGroup, false);
            viewHolder = new MessageViewHolder(v);
        }

        return viewHolder;
    }


    /**
     * Binding makes the progress bar indeterminate, so it spins while the next page loads.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.listFooter_progressBar);
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title,date;
        CardView cardView ;
        public MessageViewHolder(View itemView) {
            super(itemView);
            TextView notifitem = (TextView) itemView.findViewById(R.id.tvNotificationItem);
            ImageView img = (ImageView) itemView.findViewById(R.id.img_angel_msg_row);
            ImageView notRead = itemView.findViewById(R.id.not_readed);
            title = (TextView) itemView.findViewById(R.id.txtTitle_angel_msg_row);
            date = (TextView) itemView.findViewById(R.id.txtDate_angel_msg_row);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}

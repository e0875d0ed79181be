/*
 * Lists exams as rows that open ExamListActivity when tapped and carry a bookmark star stored in
 * the ExamList table. A row click passes the exam's label and code through SharedPrefs under
 * "Short_Name" and "Full_Name" rather than intent extras. Each item's weight holds the star state,
 * 0 for off. It changes only after the database update reports exactly one changed row. With
 * variant 1 the last item is left off the list.
 */
package com.ixdetix.english.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.ExamListActivity;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ParcelInfo;

import java.util.LinkedList;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<ParcelInfo> exams;
    /**
     * 1 hides the last exam; any other value shows them all.
     */
    private int variant;
    private Context context;
    AngelDatabaseHelper dbHelper;
    SQLiteDatabase database;


    /**
     * The star toggle opens the database for its write and closes it again.
     */
    public ExamListAdapter(Context context, LinkedList<ParcelInfo> items, int variant) {
        this.context = context;
        this.exams = items;
        dbHelper = new AngelDatabaseHelper(context);
        this.variant = variant;
    }


    /**
     * With variant 1, five exams show four rows. An empty list with variant 1 gives -1.
     */
    private int visibleCount() {
        if (variant == 1)
            return exams.size() - 1;
        return exams.size();
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows before visibleCount is consulted.
        return exams == null ? 0 : visibleCount();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ExamViewHolder examHolder = (ExamViewHolder) holder;
        examHolder.bind(exams.get(position), context);
        examHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ExamListActivity.class);
                // Both values are written to SharedPrefs before the activity starts, since the
                // intent itself carries no extras.
                SharedPrefs.putString(context, "Short_Name", exams.get(position).getLabel());
                SharedPrefs.putString(context, "Full_Name", exams.get(position).getCode());
                context.startActivity(intent);
            }
        });

        // Weight 0 shows the empty star and any other value the filled one. Both branches are set
        // because holders are reused.
        if (exams.get(position).getWeight() == 0) {
            examHolder.bookIcon.setImageResource(R.drawable.ic_start_off);
        } else {
            examHolder.bookIcon.setImageResource(R.drawable.ic_star_on);
        }
        examHolder.bookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContentValues values = new ContentValues();
                database = dbHelper.getWritableDatabase();

                if (exams.get(position).getWeight() == 0) {

                    // Sets the book column to 1 for this exam's row. The else branch writes 0, so
                    // each tap flips the stored state.
                    values.put("book", 1);
                    // Which row to update, based on the ID
                    String selection = "Id=?";
                    // getSize() supplies the row's Id, converted to a string for the selection
                    // argument.
                    String[] selectionArgs = {""+exams.get(position).getSize()};
                    int count = database.update(
                            "ExamList",
                            values,
                            selection,
                            selectionArgs);

                    // Model and icon change only when exactly one row was updated, so an unmatched
                    // Id leaves the star as it was.
                    if (count == 1) {
                        ((ParcelInfo)exams.get(position)).setWeight(1);
                        examHolder.bookIcon.setImageResource(R.drawable.ic_star_on);
                    }
                } else {

                    values.put("book", 0);
                    // Which row to update, based on the ID
                    String selection = "Id=?";
                    String[] selectionArgs = {""+exams.get(position).getSize()};
                    int count = database.update(
                            "ExamList",
                            values,
                            selection,
                            selectionArgs);

                    if (count == 1) {
                        ((ParcelInfo)exams.get(position)).setWeight(0);
                        examHolder.bookIcon.setImageResource(R.drawable.ic_start_off);
                    }

                }

                values.clear();
                dbHelper.close();
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_examlist_special, parent, false);
        return new ExamViewHolder(view);

    }

    public static class ExamViewHolder extends RecyclerView.ViewHolder {
        public ImageView bookIcon;
        public TextView titleText;

        public ExamViewHolder(View view) {
            super(view);
            bookIcon = (ImageView) view.findViewById(R.id.ivBook);
            titleText = (TextView) view.findViewById(R.id.grammar_title);
            ImageView arrowIcon = (ImageView) view.findViewById(R.id.arrow_grammar);
            LinearLayout row = (LinearLayout) view.findViewById(R.id.grammar_row);
            CardView cardView = (CardView) view.findViewById(R.id.cardView_grammar);
        }

        /**
         * Shows the item's code as the title. Concatenating with "" turns a null code into the
         * text "null".
         */
        private void bind(ParcelInfo info, Context context) {
            titleText.setText(info.getCode() + "");

        }
    }
}

/*
 * Lists stored questions from AllQuestionData for review, either newest first for a level or in id
 * order over an exam range. setupToolbar reads the intent into fields that choose the query, and
 * setupAdapter wires the RecyclerView and a one-time load-more handler. loadQuestions runs the
 * query, replaces the contents of items and refreshes the adapter. The items list is shared with
 * ReviewQuestionAdapter, so changes to it are followed by notify calls.
 */
package com.ixdetix.english.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.ReviewQuestionAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;

import java.util.LinkedList;

public class ReviewTestActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ReviewQuestionAdapter reviewAdapter;
    /**
     * Passed to the adapter by reference; loadQuestions clears and refills it in place.
     */
    private LinkedList<UserProfile> items = new LinkedList<>();
    /**
     * Starts false, is set true by the first load-more callback and is never reset, so the
     * placeholder-and-reload sequence runs at most once.
     */
    private boolean allowLoadMore = false;
    private int levelNum = 0;

    /**
     * offset and limit come from the examNum and paperNum extras and become the LIMIT offset and
     * row count in exam mode.
     */
    private int offset = 0;
    private int limit = 0;

    /**
     * Defaults to "no", which selects the level query; setupToolbar replaces it with the examShort
     * extra when present.
     */
    private String examFullName = "no";

    /**
     * Binds and configures the list and registers the load-more listener. It must run before
     * loadQuestions, which notifies reviewAdapter.
     */
    private void setupAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_mcq_review);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reviewAdapter = new ReviewQuestionAdapter(this, items, recyclerView);
        recyclerView.setAdapter(reviewAdapter);
        reviewAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!allowLoadMore) {
                    // A null entry is appended as a placeholder at the end of the list and
                    // announced to the adapter.
                    items.add(null);
                    reviewAdapter.notifyItemInserted(items.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs one second later. With 5 rows, the placeholder sits at index 5;
                            // after removal the size is 5 again, so
                            // notifyItemRemoved(items.size()) names the placeholder's old
                            // position. The reload then replaces the list using the same query as
                            // before.
                            allowLoadMore = true;
                            items.remove(items.size() - 1);
                            reviewAdapter.notifyItemRemoved(items.size());
                            int nextRemaining = items.size();
                            loadQuestions(examFullName, offset,
                                    limit, levelNum, 100);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Picks one of three queries from examFullName. The value "no" gives the level query for
     * levelNum, newest Id first, limited to someId rows. Any other non-empty value is matched
     * anywhere in year, in ascending Id, skipping startQ rows and taking endQ. An empty value
     * matches only rows whose year is empty. A fresh database helper is opened and closed on each
     * call.
     */
    private void loadQuestions(String examFullName, int startQ, int endQ, int levelNum,
                               int someId) {
        AngelDatabaseHelper dbAdapter = new
                AngelDatabaseHelper(this);
        SQLiteDatabase angelDatabase = dbAdapter.getReadableDatabase();
        String selectQuery = "";
        String[] selectionArgs = null;
        items.clear();

        if (examFullName.equalsIgnoreCase("no")) {


            // When the ansType extra is present, its boolean value picks either rows whose
            // userAnsGiven equals the opt_A column or rows whose userAnsGiven differs from it.
            if (answeredOnly) {
                Log.e("TAG", "getMcqReviewData: " + answeredOnly);
                selectQuery = "SELECT *" + " FROM " + "AllQuestionData" + " WHERE " + "status = 0" + " AND " + "levelNum=" + levelNum + " AND " +
                        (getIntent().getBooleanExtra(AppConstants.ansType, false) ? "userAnsGiven" + " = " + "opt_A" : "userAnsGiven" + " != " + "opt_A") +
                        " ORDER BY " + "Id" + " DESC LIMIT " + 0 + "," + "'" + someId + "'";
            } else {

                selectQuery = "SELECT *" + " FROM " + "AllQuestionData" + " WHERE " + "status = 0" + " AND " + "levelNum=" + levelNum + " ORDER BY " + "Id" + " DESC LIMIT " + 0 + "," + "'" + someId + "'";
            }

        } else if (!examFullName.isEmpty()) {
            // the exam name is bound as an argument instead of being concatenated into the SQL
            selectQuery = "SELECT *" + " FROM " + "AllQuestionData" + " WHERE " + "status = 0" + " AND " + "year" + " LIKE ?" + " ORDER BY " + "Id" + " ASC LIMIT " + startQ + "," + endQ;
            // Example: startQ 20 and endQ 10 skip the first 20 matching rows and return up to the
            // next 10.
            selectionArgs = new String[]{"%" + examFullName + "%"};
        } else {
            selectQuery = "SELECT *" + " FROM " + "AllQuestionData" + " WHERE " + "status = 0" + " AND " + "year" + " LIKE " + "'" + "'" + " ORDER BY " + "Id" + " ASC LIMIT " + startQ + "," + endQ + "";
        }

        // selectionArgs stays null for the two queries that have no placeholder.
        Cursor cursor = angelDatabase.rawQuery(selectQuery, selectionArgs);

        if (cursor.getCount() == 0 || cursor == null) {
            // The toast is the only signal of an empty result; the list was already cleared above.
            Toast.makeText(ReviewTestActivity.this, "No Data", Toast.LENGTH_SHORT).show();
        } else {
            while (cursor.moveToNext()) {
                // Columns are read by position from SELECT *, so this mapping depends on the
                // table's column order; columns 22 and 24 are read as integers, and the others
                // after the id as strings.
                UserProfile qdata = new UserProfile();
                qdata.setId(cursor.getInt(0));
                qdata.setColumn1(cursor.getString(1));
                qdata.setColumn2(cursor.getString(2));
                qdata.setColumn3(cursor.getString(3));
                qdata.setColumn4(cursor.getString(4));
                qdata.setColumn5(cursor.getString(5));
                qdata.setColumn6(cursor.getString(6));
                qdata.setColumn7(cursor.getString(7));
                qdata.setColumn8(cursor.getString(8));
                qdata.setColumn9(cursor.getString(9));
                qdata.setColumn10(cursor.getString(10));
                qdata.setColumn11(cursor.getString(11));
                qdata.setColumn12(cursor.getString(12));
                qdata.setColumn13(cursor.getString(13));
                qdata.setColumn14(cursor.getString(14));
                qdata.setColumn15(cursor.getString(15));
                qdata.setColumn16(cursor.getString(16));
                qdata.setColumn17(cursor.getString(17));
                qdata.setColumn18(cursor.getString(18));
                qdata.setColumn19(cursor.getString(19));
                qdata.setColumn20(cursor.getString(20));
                qdata.setColumn21(cursor.getString(21));
                qdata.setColumn22(cursor.getInt(22));
                qdata.setColumn23(cursor.getString(23));
                qdata.setColumn24(cursor.getInt(24));
                qdata.setReviewFlag("no");
                // columns 6 and 7 joined, without line breaks and paragraph tags
                qdata.setCombinedText((cursor.getString(7) != null &&
                        !cursor.getString(7).equalsIgnoreCase("") &&
                        !cursor.getString(7).equalsIgnoreCase(null) &&
                        !cursor.getString(7).isEmpty()) ?
                        (cursor.getString(6) + "-" +
                                cursor.getString(7)).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")
                        : cursor.getString(6));
                // Example of the combined text: column 6 "A" and column 7 "<p>B</p>" give "A-B",
                // while a null or empty column 7 leaves just "A". Each row becomes one list entry
                // in query order.
                items.add(qdata);
            }
        }
        cursor.close();
        angelDatabase.close();
        dbAdapter.close();
        // The adapter is refreshed even when nothing matched, so an empty result clears the list
        // on screen.
        reviewAdapter.finishLoading();
        reviewAdapter.refreshAll();
        reviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_review_test);
        // setupToolbar fills levelNum, answeredOnly, examFullName, offset and limit before the
        // first query reads them.
        setupToolbar();
        setupAdapter();
        loadQuestions(examFullName, offset, limit, levelNum, 100);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Overwritten in setupToolbar, from whether the ansType extra is present, before any query
     * runs.
     */
    private boolean answeredOnly = true;
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        if (getIntent().hasExtra(AppConstants.levelName)) {


            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.levelName) + " Review");


        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra(AppConstants.levelNum)) {
            levelNum = getIntent().getExtras().getInt(AppConstants.levelNum, 0);
        }

        // Only presence counts here; the extra's boolean value is read later inside loadQuestions.
        if (getIntent().hasExtra(AppConstants.ansType)) {
            answeredOnly = true;
        } else {
            answeredOnly = false;
        }

        // Switches to exam mode, taking examNum as the row offset and paperNum as the row count.
        if (getIntent().hasExtra(AppConstants.examShort)) {
            examFullName = getIntent().getExtras().getString(AppConstants.examShort);
            offset = getIntent().getExtras().getInt(AppConstants.examNum);
            limit = getIntent().getExtras().getInt(AppConstants.paperNum);

        }
    }
}

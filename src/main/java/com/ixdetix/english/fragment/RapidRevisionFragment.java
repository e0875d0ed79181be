/*
 * Reads question rows from the local AllQuestionData table into UserProfile objects and shows them
 * in a RecyclerView, with a "no data" panel shown or hidden by the result. onCreateView finds the
 * views and builds the adapter before its first loadQuestions call, because loadQuestions writes
 * to noDataLayout and questionAdapter. onStart then loads again with a limit of 100. The questions
 * list is shared with the adapter, and every load clears it and refills it from the first row.
 * Scrolling to the end adds a placeholder row, and two seconds later the query runs again with a
 * limit 100 above the current size.
 */
package com.ixdetix.english.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.RapidRevisionAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;

import java.util.LinkedList;

public class RapidRevisionFragment extends BaseFragment {
    private RecyclerView revisionList;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * True only while a delayed load-more reload runs; loadQuestions sets it back to false when it
     * ends.
     */
    private boolean loading = false;
    private RapidRevisionAdapter questionAdapter;
    /**
     * The same list instance is handed to RapidRevisionAdapter, so changes made here reach the
     * screen once the adapter is notified.
     */
    private LinkedList<UserProfile> questions = new LinkedList<>();
    /**
     * Sum of the row counts from every load since the fragment was created. It is never reset, so
     * once any load has returned rows, a later empty result hides the no-data panel instead of
     * showing it.
     */
    private int totalCount = 0;
    private RelativeLayout noDataLayout;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "onStart: onstart call");
        // Runs after onCreateView on each start, so the list built with 50 rows there is replaced
        // by up to 100 rows.
        loadQuestions(100);
    }

    /**
     * The query offset is 0, so a larger limit re-reads the earlier rows as well. A limit of 200
     * gives rows 1 to 200 in Id order, not the next 100.
     */
    private void loadQuestions(int limit) {
        SQLiteOpenHelper dbHelper = new AngelDatabaseHelper(getActivity());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Cleared before the query, so the result replaces the list rather than adding to it.
        questions.clear();
        String selectQuery = "SELECT * FROM AllQuestionData WHERE update_status ='1' AND status = 0    ORDER BY Id ASC LIMIT 0,'"
                + limit + "'";

        Cursor cursor = database.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        totalCount = totalCount + count;
        Log.e("TAG", "getMcqReviewData: " + cursor.getCount());
        // With rows, the panel is hidden and each row is copied. Without rows, the panel shows
        // only if no load has ever found any.
        if (cursor.getCount() != 0 && cursor != null) {
            noDataLayout.setVisibility(View.GONE);
            while (cursor.moveToNext()) {
                UserProfile qResponse = new UserProfile();
                qResponse.setId(cursor.getInt(0));
                qResponse.setColumn1(cursor.getString(1));
                qResponse.setColumn2(cursor.getString(2));
                qResponse.setColumn3(cursor.getString(3));
                qResponse.setColumn4(cursor.getString(4));
                qResponse.setColumn5(cursor.getString(5));
                qResponse.setColumn6(cursor.getString(6));
                qResponse.setColumn7(cursor.getString(7));
                qResponse.setColumn8(cursor.getString(8));
                qResponse.setColumn9(cursor.getString(9));
                qResponse.setColumn10(cursor.getString(10));
                qResponse.setColumn11(cursor.getString(11));
                qResponse.setColumn12(cursor.getString(12));
                qResponse.setColumn13(cursor.getString(13));
                qResponse.setColumn14(cursor.getString(14));
                qResponse.setColumn15(cursor.getString(15));
                qResponse.setColumn16(cursor.getString(16));
                qResponse.setColumn17(cursor.getString(17));
                qResponse.setColumn18(cursor.getString(18));
                qResponse.setColumn19(cursor.getString(19));
                qResponse.setColumn20(cursor.getString(20));
                qResponse.setColumn21(cursor.getString(21));
                qResponse.setColumn22(cursor.getInt(22));
                qResponse.setColumn23(cursor.getString(23));
                qResponse.setColumn24(cursor.getInt(24));
                // Columns 25 to 29 are not read into the object.
                qResponse.setColumn30(cursor.getInt(30));
                // Each loaded row starts with the review flag "no".
                qResponse.setReviewFlag("no");
                // Joins columns 6 and 7 into one line without line breaks or paragraph tags
                qResponse.setDisplayTitle((cursor.getString(7) != null && !cursor.getString(7).equalsIgnoreCase("") &&
                        !cursor.getString(7).equalsIgnoreCase(null) &&
                        !cursor.getString(7).isEmpty()) ? (cursor.getString(6) + "-" + cursor.getString(7)).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "") : cursor.getString(6));
                questions.add(qResponse);
            }
        } else if (totalCount == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The cursor, database and helper are closed here, after every row has been copied into
        // UserProfile objects that outlive them.
        cursor.close();
        database.close();
        dbHelper.close();
        // These adapter calls come after the list is rebuilt, so they act on the new contents.
        questionAdapter.finishLoading();
        questionAdapter.refreshAll();
        questionAdapter.notifyDataSetChanged();
        loading = false;
    }

    private void setupRecycler() {
        revisionList.setHasFixedSize(true);
        // The cast assumes the RecyclerView still has its default animator, which is a
        // SimpleItemAnimator; change animations stay on.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) revisionList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        revisionList.setLayoutManager(llm);
        questionAdapter = new RapidRevisionAdapter(getActivity(), questions, revisionList);
        revisionList.setAdapter(questionAdapter);

        questionAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    // A null entry stands for the loading row at the end of the list
                    questions.add(null);
                    questionAdapter.notifyItemInserted(questions.size() - 1);
                    // A Handler created on the main thread runs the posted code back on that
                    // thread, where loadQuestions touches views.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the two-second delay the fragment may no longer be attached,
                            // and loadQuestions needs the activity to open the database.
                            if (getActivity() == null) {
                                return;
                            }
                            loading = true;
                            // Removes the placeholder, which is the last entry, and reports its
                            // old index. With 100 rows plus the placeholder, the removal is at
                            // index 100, and size() is then 100.
                            questions.remove(questions.size() - 1);
                            questionAdapter.notifyItemRemoved(questions.size());
                            // An empty list reloads 100 rows. Otherwise the limit is the current
                            // size plus 100, so 100 rows give a limit of 200.
                            if (questions.size() == 0) {
                                loadQuestions(100);
                            } else {
                                loadQuestions(questions.size() + 100);
                            }
                        }
                    }, 2000L);
                }
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not reload rows.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rapidrevision, container, false);
        revisionList = (RecyclerView) view.findViewById(R.id.recycle_rapidrevision);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_rapidrevision);
        noDataLayout = (RelativeLayout)view.findViewById(R.id.no_data_fonund);
        // Shown until the first load decides otherwise.
        noDataLayout.setVisibility(View.VISIBLE);
        setupRecycler();
        loadQuestions(50);
        setupSwipeRefresh();
        return view;
    }
}

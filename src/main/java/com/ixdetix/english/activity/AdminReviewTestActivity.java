/*
 * Shows a read-only review of a stored test's questions from the local TAllQuestionData table. The
 * test name, question count, id and two time labels come from intent extras set by the caller. The
 * presence of the ansType extra switches between all questions and only correct or only wrong
 * ones. loadQuestions maps each row by column position onto a UserProfile and hands the list to
 * ReviewQuestionAdapter, and the load-more listener reruns the same query after showing a short
 * placeholder row.
 */
package com.ixdetix.english.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AdminReviewTestActivity extends BaseActivity {

    private TextView totalTimeView,remainingTimeView;
    private LinearLayout timerLayout;
    private String testName,questionCount,totalTimeText,remainingTimeText;

    /**
     * Rows shown by reviewAdapter; a null entry stands for the temporary loading row added by the
     * load-more listener.
     */
    private LinkedList<UserProfile> questions = new LinkedList<>();
    private RecyclerView recyclerView;
    /**
     * Guards the load-more listener; once the delayed task sets it to true it is not reset in this
     * class, so later onLoadMore calls add nothing.
     */
    private boolean loading = false;

    private ReviewQuestionAdapter reviewAdapter;
    private int testId = 0;
    /**
     * True when the caller passed ansType, which limits loadQuestions to correct or wrong answers.
     */
    private boolean answeredOnly = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the review content out of screenshots and the recent-apps preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_review_test);

        setupToolbarAndViews();
        setupRecycler();
        // questionCount must be a numeric string, or parseInt throws; it becomes the row limit of
        // the query.
        loadQuestions(testName, Integer.parseInt(questionCount), testId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            AdminReviewTestActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void setupToolbarAndViews() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
        if(getIntent().hasExtra(AppConstants.testnm))
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.testnm));
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalTimeView = (TextView)this.findViewById(R.id.totalTime);
        remainingTimeView = (TextView)this.findViewById(R.id.remaining_time);
        timerLayout = (LinearLayout)this.findViewById(R.id.llTimer);
        recyclerView = (RecyclerView)this.findViewById(R.id.recycle_mcq_review);

        // getExtras() is read without a null check, so the caller has to pass these extras.
        testName = getIntent().getExtras().getString(AppConstants.testnm);
        questionCount=getIntent().getExtras().getString(AppConstants.no_of_question);
        getIntent().getExtras().getString(AppConstants.marking);
        testId = getIntent().getExtras().getInt(AppConstants.testid);
        remainingTimeText = getIntent().getExtras().getString(AppConstants.RemainingTime);
        totalTimeText = getIntent().getExtras().getString(AppConstants.totalTime);
        // Only the presence of ansType is checked here; loadQuestions reads its boolean value
        // later to choose correct or wrong answers.
        if(getIntent().hasExtra(AppConstants.ansType)){
            answeredOnly = true;
        } else
            answeredOnly = false;

        totalTimeView.setText(totalTimeText);
        // The timer row is hidden on this review screen, although both time labels are still
        // filled.
        timerLayout.setVisibility(View.GONE);
        remainingTimeView.setText(remainingTimeText);
    }
    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        reviewAdapter = new ReviewQuestionAdapter(this,questions,recyclerView);
        recyclerView.setAdapter(reviewAdapter);
        reviewAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    // A null item is appended as a loading row and removed after a one-second
                    // delay, just before the list is reloaded.
                    questions.add(null);
                    reviewAdapter.notifyItemInserted(questions.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading = true;
                            //Remove loading item
                            questions.remove(questions.size() - 1);
                            reviewAdapter.notifyItemRemoved(questions.size());
                            questions.size();
                            // The reload clears and refills questions from offset 0, so it
                            // replaces the list rather than appending a next page.
                            loadQuestions(testName, Integer.parseInt(questionCount), testId);
                        }
                    }, 1000);
                }
            }
        });
    }
    /**
     * Runs one query against TAllQuestionData for testIdValue, ordered by Id and limited to limit
     * rows, and replaces the contents of questions with the results. A question counts as correct
     * when userAnsGiven equals opt_A.
     */
    private void loadQuestions(String from, int limit, int testIdValue) {
        /** set data into list */
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(AdminReviewTestActivity.this);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        questions.clear();
        int indexKey = 0;
        Cursor cursor = null;

        if (answeredOnly) {
            if (getIntent().getBooleanExtra(AppConstants.ansType, false)) {
                /* If answer is Correct */
                cursor = database.rawQuery("SELECT * FROM TAllQuestionData WHERE test_id = " + testIdValue + " AND userAnsGiven = opt_A ORDER BY Id ASC LIMIT " + indexKey + "," + "'" + limit + "'", null);
            } else
                /* If answer is Wrong */
                cursor = database.rawQuery("SELECT * FROM TAllQuestionData WHERE test_id = " + testIdValue + " AND userAnsGiven != opt_A ORDER BY Id ASC LIMIT " + indexKey + "," + "'" + limit + "'", null);
        } else {
            /* All questions of the test */
            cursor = database.rawQuery("SELECT * FROM TAllQuestionData WHERE test_id = " + testIdValue + " ORDER BY Id ASC LIMIT " + indexKey + "," + "'" + limit + "'", null);
        }

        if (cursor.getCount() != 0) {
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    UserProfile profile = new UserProfile();
                    // Columns are read by position, so this mapping depends on the column order of
                    // TAllQuestionData returned by SELECT *.
                    profile.setCategoryId(cursor.getInt(0));
                    profile.setMainCategory(cursor.getString(1));
                    profile.setSubCategory(cursor.getString(2));
                    profile.setToken(cursor.getString(3));
                    profile.setEmail(cursor.getString(4));
                    profile.setTitleHindi(cursor.getString(5));
                    profile.setName(cursor.getString(6));
                    profile.setPhone(cursor.getString(7));
                    profile.setOptionAHindi(cursor.getString(8));
                    profile.setCity(cursor.getString(9));
                    profile.setAddress(cursor.getString(10));
                    profile.setAddressDetail(cursor.getString(11));
                    profile.setRegion(cursor.getString(12));
                    profile.setZip(cursor.getString(13));
                    profile.setOptionCHindi(cursor.getString(14));
                    profile.setGender(cursor.getString(15));
                    profile.setBio(cursor.getString(16));
                    profile.setOptionDHindi(cursor.getString(17));
                    profile.setDisplayName(cursor.getString(18));
                    profile.setPhotoUrl(cursor.getString(19));
                    profile.setDescriptionHindi(cursor.getString(20));
                    profile.setExtra(cursor.getString(21));
                    profile.setLevelNum(cursor.getInt(22));
                    profile.setSortKey(cursor.getString(23));
                    profile.setStatus(cursor.getInt(24));
                    profile.setUpdatedAt("no");

                    // Referral text is column 6 alone when column 7 is null or empty. Otherwise
                    // the two are joined with a hyphen and line breaks and paragraph tags are
                    // removed, so "A" and "<p>B</p>" give "A-B".
                    if (cursor.getString(7) == null || cursor.getString(7).equalsIgnoreCase("") || cursor.getString(7).isEmpty()) {
                        profile.setReferral(cursor.getString(6));
                    } else {
                        String line = cursor.getString(6) + "-" + cursor.getString(7);
                        String tt = line.replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "");
                        profile.setReferral(tt);
                    }
                    questions.add(profile);
                }
            }
        }
        // The cursor, database and helper are all closed here because each load creates a new
        // helper.
        cursor.close();
        database.close();
        databaseHelper.close();
        // The adapter is told loading has finished and is redrawn only after questions has been
        // refilled.
        reviewAdapter.finishLoading();
        reviewAdapter.refreshAll();
        reviewAdapter.notifyDataSetChanged();
    }
}

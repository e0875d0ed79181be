/*
 * Shows four learning-progress percentages, each as a bar and a text label animated up from zero,
 * computed from row counts in the local SQLite database. onCreate starts a data sync and, 100 ms
 * later on the main thread, reads the counts and stops the sync. For each category a background
 * thread raises a shared counter by 1 every 30 ms up to the target and posts each value through a
 * main-thread Handler. The daily figure divides completed test levels by
 * AppConstants.selectedIndex, and the others divide rows with a read flag of '1' by their table's
 * total.
 */
package com.ixdetix.english.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.utils.DataSyncHelper;

public class MyProgressActivity extends AppCompatActivity {

    /**
     * Animation counters, each written by one worker thread and read by the Runnables posted to
     * the main thread. They start at 0, so each onCreate animates from zero.
     */
    private int dailyProgress = 0, questionProgress = 0, mcqProgress = 0, grammarProgress = 0;
    private ProgressBar dailyProgressBar, questionProgressBar, mcqProgressBar, grammarProgressBar;
    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * posted Runnables run on the UI thread where the views may be touched.
     */
    private Handler dailyHandler = new Handler(), questionHandler = new Handler(), mcqHandler = new Handler(), grammarHandler = new Handler();
    private TextView dailyPercentText, questionPercentText, mcqPercentText, grammarPercentText;

    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Load progress stats from the database and animate the progress bars
     */
    private void loadProgressStats() {
        // Open database
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        // Execute all queries
        Cursor statusCursor = database.rawQuery("select count(id)as id from McqLevelData where status = '0'", null);
        statusCursor.moveToFirst();
        statusCursor.close();

        // Each count query returns a single row with one column, and moveToFirst positions the
        // cursor on it so getInt(0) can be read below.
        Cursor mcqTestCursor = database.rawQuery("select count(id)as id from McqLevelData where isTest='1'", null);
        mcqTestCursor.moveToFirst();

        Cursor questionCountCursor = database.rawQuery("select count(id)as id from AllQuestionData", null);
        questionCountCursor.moveToFirst();

        // COUNT of a column counts only non-null values. The WHERE clause limits it to rows
        // already flagged '1'.
        Cursor readQuestionCursor = database.rawQuery("select count(update_status)as update_status from AllQuestionData where update_status='1'", null);
        readQuestionCursor.moveToFirst();

        Cursor mcqTopicCursor = database.rawQuery("select count(id)as id from McqMainCat", null);
        mcqTopicCursor.moveToFirst();

        Cursor readMcqCursor = database.rawQuery("select count(readStatus)as readStatus from McqMainCat where readStatus='1'", null);
        readMcqCursor.moveToFirst();

        Cursor grammarTopicCursor = database.rawQuery("select count(id)as id from GrammarSubCat", null);
        grammarTopicCursor.moveToFirst();

        Cursor readGrammarCursor = database.rawQuery("select count(readStatus)as readStatus from GrammarSubCat where readStatus='1'", null);
        readGrammarCursor.moveToFirst();

        // Update Daily Progress
        dailyPercentText = (TextView) findViewById(R.id.tv_percent_d);
        dailyProgressBar = (ProgressBar) findViewById(R.id.test_Progressbar_d);

        TextView dailyTotalText = (TextView) findViewById(R.id.tv_total_d);
        TextView dailyReadText = (TextView) findViewById(R.id.tv_total_d_read);
        dailyTotalText.setText("Daily Day : " + AppConstants.selectedIndex);
        dailyReadText.setText("Done Day : " + mcqTestCursor.getInt(0));

        // Integer percentage of completed test days over the selected day count. For example, 7 of
        // 30 gives 700 / 30 = 23. A selectedIndex of 0 or less gives 0 and avoids dividing by
        // zero.
        int dailyPercent = AppConstants.selectedIndex > 0 ? (mcqTestCursor.getInt(0) * 100) / AppConstants.selectedIndex : 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target is a captured local, while the counter is a field. Each step takes
                // about 30 ms, so 23% animates in roughly 690 ms.
                while (dailyProgress < dailyPercent) {
                    dailyProgress++;
                    dailyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the post runs, so a delayed post can show a
                            // later value than the one current when it was queued.
                            dailyProgressBar.setProgress(dailyProgress);
                            dailyPercentText.setText(dailyProgress + "%");
                        }
                    });
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Update Question Progress
        questionPercentText = (TextView) findViewById(R.id.tv_percent);
        questionProgressBar = (ProgressBar) findViewById(R.id.test_Progressbar);

        TextView questionTotalText = (TextView) findViewById(R.id.tv_total_q);
        TextView questionReadText = (TextView) findViewById(R.id.tv_total_q_read);

        int totalQuestions = questionCountCursor.getInt(0);
        questionTotalText.setText("Question : " + totalQuestions);
        questionReadText.setText("Read Que.. : " + readQuestionCursor.getInt(0));

        // Same integer formula over all questions. For example, 45 read of 200 gives 4500 / 200 =
        // 22, and an empty table gives 0.
        int questionPercent = totalQuestions > 0 ? (readQuestionCursor.getInt(0) * 100) / totalQuestions : 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (questionProgress < questionPercent) {
                    questionProgress++;
                    questionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            questionProgressBar.setProgress(questionProgress);
                            questionPercentText.setText(questionProgress + "%");
                        }
                    });
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Update MCQ Progress
        mcqPercentText = (TextView) findViewById(R.id.tv_percent_m);
        mcqProgressBar = (ProgressBar) findViewById(R.id.test_Progressbar_m);

        TextView mcqTotalText = (TextView) findViewById(R.id.tv_total_m);
        TextView mcqReadText = (TextView) findViewById(R.id.tv_total_m_read);

        int totalMcq = mcqTopicCursor.getInt(0);
        mcqTotalText.setText("MCQ Topics : " + totalMcq);
        mcqReadText.setText("Read Topics : " + readMcqCursor.getInt(0));

        // Read MCQ topics over all MCQ topics as a whole percentage, and 0 when there are none.
        int mcqPercent = totalMcq > 0 ? (readMcqCursor.getInt(0) * 100) / totalMcq : 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mcqProgress < mcqPercent) {
                    mcqProgress++;
                    mcqHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mcqProgressBar.setProgress(mcqProgress);
                            mcqPercentText.setText(mcqProgress + "%");
                        }
                    });
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Update Grammar Progress
        grammarPercentText = (TextView) findViewById(R.id.tv_percent_g);
        grammarProgressBar = (ProgressBar) findViewById(R.id.test_Progressbar_g);

        TextView grammarTotalText = (TextView) findViewById(R.id.tv_total_g);
        TextView grammarReadText = (TextView) findViewById(R.id.tv_total_g_read);

        int totalGrammar = grammarTopicCursor.getInt(0);
        grammarTotalText.setText("Grammar Topics : " + totalGrammar);
        grammarReadText.setText("Read Grammar : " + readGrammarCursor.getInt(0));

        // Read grammar subtopics over all of them, and 0 when there are none.
        int grammarPercent = totalGrammar > 0 ? (readGrammarCursor.getInt(0) * 100) / totalGrammar : 0;

        // Closed only after every getInt above has read its value, since a closed cursor can no
        // longer be read.
        mcqTestCursor.close();
        questionCountCursor.close();
        readQuestionCursor.close();
        mcqTopicCursor.close();
        readMcqCursor.close();
        grammarTopicCursor.close();
        readGrammarCursor.close();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (grammarProgress < grammarPercent) {
                    grammarProgress++;
                    grammarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            grammarProgressBar.setProgress(grammarProgress);
                            grammarPercentText.setText(grammarProgress + "%");
                        }
                    });
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("My Progress");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sends the toolbar's up arrow straight to onBackPressed, so no menu handling is needed
        // here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_progress);
        setupToolbar();
        DataSyncHelper.startSync(this);
        // Delays the database reads by 100 ms after starting the sync, then stops the sync once
        // the stats and animations have been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProgressStats();
                DataSyncHelper.stopSync();
            }
        }, 100);

    }
}

/*
 * Shows a score summary for a range of locally stored questions: correct and incorrect counts and
 * an animated percentage. onCreate reads the offset, limit, year filter and category name from the
 * arguments. onCreateView binds the views and then runs loadQuestions, which queries the database
 * and fills the text views. The review button passes the same four values on to
 * ReviewTestActivity. The host must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.ReviewTestActivity;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;

import java.util.LinkedList;

public class UserScoreFragment2 extends BaseFragment {
    private LinkedList<UserProfile> questions = new LinkedList<>();
    private ProgressBar progressBar;
    private TextView correctText,incorrectText,percentText;
    /**
     * Current value of the progress animation. The background thread increments it, and the posted
     * runnables copy it to the bar and the text.
     */
    private int progress = 0;
    private Handler handler =new Handler();
    private String categoryName;
    private ImageView reviewButton;
    private LinearLayout quizButtonLayout,replayLayout;


    public interface OnFragmentInteractionListener {
    }

    /**
     * Defaults used when the fragment has no arguments. With limit 0 the query's LIMIT returns no
     * rows, and the score shows 0 correct and 0 incorrect.
     */
    private int offset = 0;
    private int limit = 0;
    private String sub = "";

    private void loadQuestions(String subSet, int offset, int limit) {
        SQLiteOpenHelper databaseHelper;
        SQLiteDatabase database;
        Cursor c;
        int correctCounter = 0;
        int inCorrectCounter = 0;
        databaseHelper = new AngelDatabaseHelper(getActivity());
        database = databaseHelper.getReadableDatabase();
        String questionSql;
        String[] selectionArgs = null;

        questions.clear();

        // An empty subSet matches only rows whose year is the empty string, since LIKE '' has no
        // wildcard. Otherwise the year must contain subSet, which is bound as an argument. offset
        // and limit are concatenated as LIMIT offset,limit, so 20,10 reads rows 21 to 30 in Id
        // order.
        if (subSet.isEmpty()) {
            questionSql = "SELECT * FROM AllQuestionData WHERE status = 0 AND year LIKE '' ORDER BY Id ASC LIMIT " + offset + "," + limit;
        } else {
            // Query for a particular year
            questionSql = "SELECT * FROM AllQuestionData WHERE status = 0 AND year LIKE ? ORDER BY Id ASC LIMIT " + offset + "," + limit;
            selectionArgs = new String[]{"%" + subSet + "%"};
        }

        c = database.rawQuery(questionSql, selectionArgs);
        if ((c.getCount() != 0) && (c != null)) {
            while (c.moveToNext()) {
                String correctAns = c.getString(6);
                String answerScore = c.getString(23);

                // A row counts as correct when the strings at column 6 and column 23 match
                // ignoring case; every other row counts as incorrect.
                if (correctAns.equalsIgnoreCase(answerScore)) {
                    correctCounter++;
                } else {

                    inCorrectCounter++;
                }
            }
        }
        // The cursor, database and helper are closed before the views are updated. A new helper is
        // opened on each call.
        c.close();
        database.close();
        databaseHelper.close();


        correctText.setText("" + correctCounter);
        incorrectText.setText("" + inCorrectCounter);

        int total = inCorrectCounter + correctCounter;
        // Integer percentage rounded down, with 0 when no rows matched so there is no division by
        // zero. For example, 2 correct out of 3 gives 200 / 3 = 66.
        int per1 = total == 0 ? 0 : (correctCounter * 100) / total;
        // A background thread steps progress by 1 every 30 ms until it reaches the percentage.
        // Each step is posted to handler so the views change on the main thread; 66% takes about 2
        // seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < per1) {
                    // Update the progress status
                    progress += 1;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Update the progress bar
                            progressBar.setProgress(progress);


                            percentText.setText(progress + "%");
                        }
                    });

                    // Sleep the thread for 30 milliseconds
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface has no methods, so a host only has to declare it. Any other host makes
        // attach fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener fragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, offset and limit stay 0, sub stays empty and categoryName stays null.
        if (getArguments() != null) {
            offset = getArguments().getInt(AppConstants.examNum, 0);
            limit = getArguments().getInt(AppConstants.paperNum, 0);
            sub = getArguments().getString(AppConstants.examShort);
            categoryName=getArguments().getString(AppConstants.levelName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_score, container, false);
        reviewButton = (ImageView) rootView.findViewById(R.id.btn1_user_score);
        ImageView replayButton = (ImageView) rootView.findViewById(R.id.btn2_user_score);
        ImageView nextButton = (ImageView) rootView.findViewById(R.id.btn3_user_score);
        correctText = (TextView) rootView.findViewById(R.id.txt_correct);
        incorrectText = (TextView) rootView.findViewById(R.id.txt_incorrect);
        percentText = (TextView) rootView.findViewById(R.id.tv_percent);
        progressBar = (ProgressBar) rootView.findViewById(R.id.test_Progressbar);
        quizButtonLayout = (LinearLayout) rootView.findViewById(R.id.quizbtn_layout);
        replayLayout =(LinearLayout) rootView.findViewById(R.id.replayquiz_layout);
        quizButtonLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReviewTestActivity.class);
                intent.putExtra(AppConstants.examShort, sub);
                intent.putExtra(AppConstants.levelName,categoryName);
                intent.putExtra(AppConstants.examNum, offset);
                intent.putExtra(AppConstants.paperNum, limit);
                getActivity().startActivity(intent);
            }
        });

        // Runs after every view is bound, because loadQuestions writes to the text views and
        // starts the bar animation.
        loadQuestions(sub, offset, limit);

        return rootView;
    }


}

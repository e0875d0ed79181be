/*
 * Shows the result of a finished test and offers review, share and create-new actions. onCreate
 * copies the test details out of the fragment arguments. onCreateView binds the views and wires
 * the buttons, then calls loadQuizResults last, because that method writes into those views.
 * loadQuizResults reads the stored answers from the local database, counts correct and wrong rows,
 * shows a penalised score and animates a percentage bar on a background thread. For admin tests it
 * posts the per-question results to the server, and deliverResult handles that reply.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.AddQuizActivity;
import com.ixdetix.english.activity.AdminReviewTestActivity;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the user's score for a finished test.
 * Activities that contain this fragment must implement the
 * {@link UserScoreFragment.OnFragmentInteractionListener} interface.
 */
public class UserScoreFragment extends BaseFragment implements ApiResponseHandler {

    private CardView cardView, cardView2;
    private LinearLayout cards;

    private TextView crt, wrng, per, nextQuiz, replayQuiz;
    private ImageView btn1, btn2, btn3;
    private ProgressBar progressbar;
    private LinearLayout lltime, review;
    private LinkedList<UserProfile> questionItems = new LinkedList<UserProfile>();
    private TextView timetaken, reducemark;
    private String category, questionCount, isAdminTest;
    private String testName = "";
    private String duration, passingPercent;
    private int progress = 0;
    /**
     * Created along with the fragment; the animation thread posts its progress updates through it.
     */
    private Handler handler = new Handler();

    /**
     * One entry per question read in loadQuizResults. It is sent as question_detail for admin
     * tests.
     */
    private JSONArray results = new JSONArray();

    private int testId = 0;
    /**
     * Filled by loadQuizResults and read again by the share button, so they also drive the shared
     * text.
     */
    private int correctCount = 0, wrongCount = 0;

    /**
     * Each row is marked correct when its column 6 equals its column 23, ignoring case, and wrong
     * otherwise. The counts and per-question JSON entries built here feed the labels, the score
     * arithmetic and the optional server update.
     */
    private void loadQuizResults(String testName, int questionCount, int testId) {
        FragmentActivity mActivity = getActivity();
        SQLiteOpenHelper quizDatabase = new AngelDatabaseHelper(mActivity);
        SQLiteDatabase db = quizDatabase.getReadableDatabase();
        questionItems.clear();
        // Selects the rows for this test in Id order, taking at most questionCount of them.
        Cursor cur = db.rawQuery("SELECT * FROM TAllQuestionData WHERE test_id = " + testId + " ORDER BY Id ASC LIMIT 0,'"+questionCount+"'", null);
        JSONObject detail;
        if (cur.getCount() != 0 && cur != null) {
            // The shared quizData collection is emptied only when the query returns rows.
            AppController2.getInstance().quizData.clear();

            while (cur.moveToNext()) {
                if (cur.getString(6).equalsIgnoreCase(cur.getString(23))) {
                    detail = new JSONObject();
                    try {
                        // Column 0 is parsed as the question id; a non-numeric value would throw
                        // NumberFormatException, which the JSONException catch does not handle.
                        detail.put("question_id", Integer.parseInt(cur.getString(0)));
                        // Each entry carries result 3 for a correct row and 0 for a wrong one.
                        detail.put("result", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    results.put(detail);
                    correctCount++;

                } else {
                    detail = new JSONObject();
                    try {
                        detail.put("question_id", Integer.parseInt(cur.getString(0)));
                        detail.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    results.put(detail);
                    wrongCount++;
                }
            }
        }
        cur.close();
        db.close();
        quizDatabase.close();


        crt.setText(correctCount + "");
        wrng.setText(wrongCount + "");
        int maxm = correctCount + wrongCount;

        // This is the integer percentage of correct rows. With 0 rows, maxm is 0 and the guard
        // avoids a division by zero.
        int cor = maxm == 0 ? 0 : correctCount * 100 / maxm;
        // Each wrong answer reduces the score by the marking percentage
        int WrMark = wrongCount * Integer.parseInt(passingPercent) / 100;
        // With 7 correct, 3 wrong and marking 50: cor = 70, WrMark = 1, cor2 = 60, cor3 = 6, shown
        // as "6/10".
        int cor2 = maxm == 0 ? 0 : cor - WrMark * 100 / maxm;
        int cor3 = correctCount - WrMark;

        reducemark.setText(cor3 + "/" + maxm);

        // The lambda-free inner class needs a final copy of cor2 as its animation target.
        final int temp = cor2;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Counts from the current progress up to temp, one step every 30 ms; a target of
                // 60 takes about 1.8 s. If temp is 0 or less, the bar and the percent text are
                // never set.
                while (progress < temp) {
                    progress += 1;
                    // Update the progress bar and display the
                    //current value in the text view
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs later on the handler's thread and reads the field at that
                            // moment, so it may show a value past the step that posted it.
                            progressbar.setProgress(progress);
                            per.setText(progress + "%");
                        }
                    });
                    try {
                        // Sleep briefly to display the progress slowly
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(r).start();

        // Only admin tests report to the server. The points sent equal correctCount, and the reply
        // comes back to deliverResult under request code 42.
        if (isAdminTest.equals("1")) {
            Log.e("TAGG", "FRAGMENT_ADMINTEST_USERSCORE : " + correctCount);
            Log.e("TAG", "setData: " + results.toString());
            HashMap<String, String> params = new HashMap<>();
            params.put("point", "" + (correctCount)*(1));
            params.put("question_detail", results.toString());
            params.put("test_id", String.valueOf(testId));
            ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "updateUserPoint", "POST", params, 42, getActivity(), this);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public UserScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface below; otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value except testId is stored as a string. questionCount and passingPercent are
        // parsed as integers later, in onCreateView and loadQuizResults.
        if (getArguments() != null) {
            testId = getArguments().getInt(AppConstants.testid, 0);
            testName = getArguments().getString(AppConstants.testnm);
            isAdminTest = getArguments().getString(AppConstants.adminTest);
            questionCount = getArguments().getString(AppConstants.no_of_question);
            passingPercent = getArguments().getString(AppConstants.marking);
            duration = getArguments().getString(AppConstants.RemainingTime);
            category = getArguments().getString(AppConstants.category);
            Log.e("TAG", "onCreate: " + isAdminTest);

        }
    }


    @Override
    public void deliverResult(int requestCode, boolean success, String result) {
        // Only replies to the points update are handled. Status 2 sends the user to login, and
        // status 1 and other statuses need no action.
        if (requestCode == 42) {
            if (success) {
                Log.e("TAG", "onProcessFinish: " + result);
                Log.e("NewPointResponce", result.toString());
                try {
                    JSONObject myobj = new JSONObject(result);
                    if (myobj.getInt(AppConstants.status) == 1) {
                    } else if (myobj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getActivity());
                    }
                } catch (Exception je) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", je.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("NewVideolistError", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String result, String tag) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View score = inflater.inflate(R.layout.fragment_user_score, container, false);
        btn1 = score.findViewById(R.id.btn1_user_score);
        btn2 = score.findViewById(R.id.btn2_user_score);
        btn3 = score.findViewById(R.id.btn3_user_score);
        cardView = score.findViewById(R.id.cardView);
        lltime = score.findViewById(R.id.lltime);
        lltime.setVisibility(View.VISIBLE);
        timetaken = score.findViewById(R.id.timeTaken);
        cardView2 = score.findViewById(R.id.cardView2);
        cards = score.findViewById(R.id.cards2);
        cards.setVisibility(View.VISIBLE);
        nextQuiz = score.findViewById(R.id.next_quiz);
        replayQuiz = score.findViewById(R.id.replay_quiz);
        // The buttons taken from the shared score layout are relabelled here as share and
        // create-new.
        btn3.setImageResource(R.drawable.ic_share);
        btn2.setImageResource(R.drawable.ic_test_icon);
        nextQuiz.setText("Share Score");
        replayQuiz.setText("Create a New");
        review = score.findViewById(R.id.review);
        review.setVisibility(View.GONE);
        crt = score.findViewById(R.id.txt_correct);
        wrng = score.findViewById(R.id.txt_incorrect);
        per = score.findViewById(R.id.tv_percent);
        progressbar = (ProgressBar) score.findViewById(R.id.test_Progressbar);
        LinearLayout quizbtn_layout = (LinearLayout) score.findViewById(R.id.quizbtn_layout);
        LinearLayout replayquiz = (LinearLayout) score.findViewById(R.id.replayquiz_layout);

        reducemark = (TextView) score.findViewById(R.id.txt_reduce_mark);
        timetaken.setText(duration);
        // Both cards open the same review screen with the same extras and differ only in ansType,
        // which is true here and false for cardView2. btn1 sends no ansType at all.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AdminReviewTestActivity.class);
                i.putExtra(AppConstants.testid, testId);
                i.putExtra(AppConstants.testnm, testName);
                i.putExtra(AppConstants.no_of_question, questionCount);
                i.putExtra(AppConstants.marking, passingPercent);
                i.putExtra(AppConstants.category, category);
                i.putExtra(AppConstants.RemainingTime, duration);
                i.putExtra(AppConstants.ansType, true);
                getActivity().startActivity(i);
            }
        });
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AdminReviewTestActivity.class);
                i.putExtra(AppConstants.testid, testId);
                i.putExtra(AppConstants.testnm, testName);
                i.putExtra(AppConstants.no_of_question, questionCount);
                i.putExtra(AppConstants.marking, passingPercent);
                i.putExtra(AppConstants.category, category);
                i.putExtra(AppConstants.RemainingTime, duration);
                i.putExtra(AppConstants.ansType, false);
                getActivity().startActivity(i);
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AdminReviewTestActivity.class);
                i.putExtra(AppConstants.testid, testId);
                i.putExtra(AppConstants.testnm, testName);
                i.putExtra(AppConstants.no_of_question, questionCount);
                i.putExtra(AppConstants.marking, passingPercent);
                i.putExtra(AppConstants.category, category);
                i.putExtra(AppConstants.RemainingTime, duration);

                getActivity().startActivity(i);
            }
        });
        // Opens the quiz creation screen and finishes the hosting activity, so the score screen is
        // not left behind.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddQuizActivity.class);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });
        // Builds the share text from the counts and the current percent label. Any exception
        // thrown while sharing is caught, and the share is silently dropped.
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Vocab Studio");
                    int totalScore = correctCount + wrongCount;
                    Spanned text = Html.fromHtml(testName + " My Score Card is Total Question " + totalScore +
                            " out of right answers " + correctCount + " and final result is " + per.getText().toString());
                    String shareMessage = getActivity().getString(R.string.app_share_content);
                    shareMessage = shareMessage + "http://vocab-studio.example/app" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text + "..." + "\n\n" + shareMessage);
                    getActivity().startActivity(Intent.createChooser(shareIntent, "Choose one"));
                } catch (Exception e) {
                    e.toString();

                }
            }
        });
        // Runs last because it writes into crt, wrng, reducemark, per and progressbar, all found
        // above. questionCount must hold an integer string.
        loadQuizResults(testName, Integer.parseInt(questionCount), testId);

        return score;
    }


    /**
     * It declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {

    }
}

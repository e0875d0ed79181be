/*
 * Shows the result of a finished test level and lets the user review it, retake it or move on.
 * onCreate reads the level number and title from the arguments. onCreateView binds the views,
 * reports the attended level to the server, then calls loadScore. loadScore counts right and wrong
 * answers from the local SQLite tables, marks the level as tested, posts an event on TagBus and
 * animates the percentage on a background thread. The host Context must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.ixdetix.english.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.ReviewTestActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreFragment extends BaseFragment implements ApiResponseHandler {
    private ImageView reviewButton, testButton, nextButton;
    private TextView correctText, incorrectText, percentText;
    private CardView cardCorrect, cardIncorrect;
    private LinkedList<UserProfile> questions = new LinkedList<>();
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int levelNumber = 0;
    private ProgressBar progressBar;
    /**
     * Shared between the counting thread in loadScore and the runnables it posts to the handler.
     */
    private int progress = 0;
    private String levelTitle;
    /**
     * Built without a Looper, so it posts to the Looper of the thread that creates the fragment.
     * The counting thread uses it to touch views from there.
     */
    private Handler handler = new Handler();
    private LinearLayout quizButtonLayout;

    private void loadScore(final int levelNum, float percentage) {
        final AngelDatabaseHelper dbHelper = new AngelDatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        questions.clear();
        int correct = 0, fail = 0;
        Cursor courseDetailCursor = null;

        // Counts only rows of this level with status 0, newest first. Each row adds to either
        // correct or fail, so 10 rows with 7 matches give correct 7 and fail 3.
        courseDetailCursor = db.rawQuery("SELECT * FROM AllQuestionData WHERE status = " + 0 + " AND levelNum=" + levelNum + " ORDER BY Id DESC", null);
        while (courseDetailCursor.moveToNext()) {
            // column 6 holds the right answer, column 23 the given one
            if (courseDetailCursor.getString(6).equalsIgnoreCase(courseDetailCursor.getString(23))) {
                correct++;
            } else {
                fail++;
            }
        }

        Cursor levelDetailCursor = null;

        levelDetailCursor = db.rawQuery("SELECT Id,Number,Title,Title_guj,image,description_guj,is_Premium FROM McqLevelData WHERE status = " + 0 + " AND Number=" + (levelNum + 1), null);

        // The quiz buttons are hidden when the selected index equals lastPositionInt. nextButton
        // raises lastPositionInt by one before opening the next level.
        if (AppConstants.selectedIndex == AppConstants.lastPositionInt) {
            quizButtonLayout.setVisibility(View.GONE);
        } else {
            quizButtonLayout.setVisibility(View.VISIBLE);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("isTest", 1);
        // Marks the level with this Number as tested by setting isTest to 1. The WHERE clause is
        // built by string concatenation.
        db.update("McqLevelData", contentValues, "Number=" + levelNum, null);
        contentValues.clear();

        // Both cursors are closed before the database and its helper.
        courseDetailCursor.close();
        levelDetailCursor.close();
        db.close();
        dbHelper.close();

        // Sets the shared pending flag, then posts a BooleanListener carrying true on TagBus under
        // tag "1" for whatever subscribes to that tag.
        AppConstants.pendingFlag = true;
        BooleanListener booleanListener = new BooleanListener();
        booleanListener.onResult(true);
        tagbus.TagBus.getDefault().post(booleanListener, "1");

        correctText.setText(correct + "");
        incorrectText.setText(fail + "");

        // Integer percentage that rounds down, for example 7 of 10 gives 70 and 2 of 3 gives 66.
        // The zero-row check avoids dividing by zero.
        final int percent = (fail + correct) == 0 ? 0 : (correct * 100) / (fail + correct);

        // Counts progress up by one every 30 ms, so 70% takes about 2.1 s. Each step is posted to
        // the handler because views can't be changed from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < percent) {
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the runnable runs, so it may show a value later
                            // than the one it was posted for.
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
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

    /**
     * Finds the Id (column 0 of SELECT *) of the McqLevelData row whose Number equals levelNumber.
     * With several rows the last one wins, and with none, 0 is sent.
     */
    private void fetchAttendedLevel() {
        AngelDatabaseHelper dbHelper = new AngelDatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor levelDetailCursor = db.rawQuery("SELECT "
                + "*  "
                + " FROM McqLevelData WHERE Number=" + levelNumber, null);
        Log.e("TAG", "updateData: " + levelDetailCursor.getCount());
        int level = 0;
        while (levelDetailCursor.moveToNext()) {
            level = levelDetailCursor.getInt(0);
        }
        levelDetailCursor.close();
        db.close();
        dbHelper.close();
        Log.e("TAG", "updateData: " + level);

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject notWantedJsonObject = new JSONObject();
            // One object is sent as a one-element JSON array, with all values as strings, in a
            // single "data" form field.
            notWantedJsonObject.put("level_id", level + "");
            notWantedJsonObject.put("attended_level", levelNumber + "");
            notWantedJsonObject.put("status", "1");
            jsonArray.put(notWantedJsonObject);
            // api call
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("data", jsonArray.toString());
            String url = ApiConfig.baseUrl + "AttendedLevel";
            // Request code 19 is the case deliverResult handles.
            ApiClient.sendRequestWithCallbackAsync(url, "POST", requestParams, 19, getContext(), this);
        } catch (Exception e) {
            Log.e("TAG", "updateData: " + e.getMessage());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the type is checked. A host that doesn't implement the interface makes attaching
        // fail with a RuntimeException.
        if (context instanceof ScoreFragment.OnFragmentInteractionListener) {
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, levelNumber stays 0 and levelTitle stays null.
        if (getArguments() != null) {
            levelNumber = getArguments().getInt(AppConstants.levelNum);
            levelTitle = getArguments().getString(AppConstants.levelName);
        }
    }

    @Override
    public void deliverResult(int reqCode, boolean status, String result) {
        switch (reqCode) {
            case 19:
                if (status) {
                    Log.e("DAILYLEVEL---", result.toString());
                    try {
                        JSONObject objRegister = new JSONObject(result);
                        // Every status leads to the same outcome: the reply is only logged above
                        // and nothing on screen changes.
                        if (objRegister.getInt(AppConstants.status) == 1) {

                        } else if (objRegister.getInt(AppConstants.status) == 2) {

                        } else {

                        }

                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                    }

                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("McqLevelUpdateError", result);

                }
                break;
        }
    }

    /**
     * Tagged replies are not used by this screen.
     */
    @Override
    public void deliverResultWithTag(int reqCode, boolean status, String result, String tag) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_score, container, false);
        reviewButton = rootView.findViewById(R.id.btn1_user_score);
        testButton = rootView.findViewById(R.id.btn2_user_score);
        nextButton = rootView.findViewById(R.id.btn3_user_score);
        correctText = rootView.findViewById(R.id.txt_correct);
        cardCorrect = rootView.findViewById(R.id.cardView);
        cardIncorrect = rootView.findViewById(R.id.cardView2);
        incorrectText = rootView.findViewById(R.id.txt_incorrect);
        percentText = rootView.findViewById(R.id.tv_percent);
        progressBar = rootView.findViewById(R.id.test_Progressbar);
        quizButtonLayout = rootView.findViewById(R.id.quizbtn_layout);
        // The correct and incorrect cards open the review with ansType true and false. The review
        // button further down omits ansType. All three pass paperNum 20.
        cardCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReviewTestActivity.class);
                intent.putExtra(AppConstants.levelNum, levelNumber);
                intent.putExtra(AppConstants.levelName, levelTitle);
                intent.putExtra(AppConstants.paperNum, 20);
                intent.putExtra(AppConstants.ansType, true);
                getActivity().startActivity(intent);
            }
        });
        cardIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReviewTestActivity.class);
                intent.putExtra(AppConstants.levelNum, levelNumber);
                intent.putExtra(AppConstants.levelName, levelTitle);
                intent.putExtra(AppConstants.paperNum, 20);
                intent.putExtra(AppConstants.ansType, false);
                getActivity().startActivity(intent);
            }
        });
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReviewTestActivity.class);
                intent.putExtra(AppConstants.levelNum, levelNumber);
                intent.putExtra(AppConstants.levelName, levelTitle);
                intent.putExtra(AppConstants.paperNum, 20);
                getActivity().startActivity(intent);
            }
        });
        // Reopens the test for this same level and finishes the host so the score screen isn't
        // left on the back stack.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.putExtra(AppConstants.levelNum, levelNumber);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next level, for example level 3 leads to levelNum 4 titled "Level-4",
                // after raising lastPositionInt by one.
                AppConstants.lastPositionInt++;
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.putExtra(AppConstants.levelName, "Level-" + (levelNumber + 1));
                intent.putExtra(AppConstants.levelNum, levelNumber + 1);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        // Runs after all views are bound, since loadScore sets text, progress and button
        // visibility on them.
        fetchAttendedLevel();
        loadScore(levelNumber, 100);
        return rootView;
    }

    public interface OnFragmentInteractionListener {

    }
}

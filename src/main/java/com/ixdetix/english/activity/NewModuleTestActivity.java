/*
 * Runs a timed multiple-choice test whose questions come from the local TAllQuestionData table.
 * Each question's four option texts are shuffled, the questions are put into the shared
 * AppController2 question list, and a ViewPager shows them one page at a time. A launch with
 * intent extras reads the test settings directly. A launch with an action and a data URI first
 * posts the test id to usertest_detail, and deliverResult writes the returned questions into the
 * table before running the same setup. A chain of CountDownTimer chunks in startTimer counts down
 * the remaining time, and onPause and onResume stop and restart it, with isPaused and isFinished
 * shared between them and the timer callbacks. When time runs out, or next is pressed on the last
 * question, the pager is hidden and a UserScoreFragment is added with the test details and the
 * time taken.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AnswerCallback;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.StoryPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.UserScoreFragment;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.session.MusicSettings;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets per-question callbacks through showNextButton and server replies through deliverResult, and
 * runs the test and its result overlay inside one activity.
 */
public class NewModuleTestActivity extends BaseActivity implements AnswerCallback,
        UserScoreFragment.OnFragmentInteractionListener, ApiResponseHandler {

    private TextView timeView;
    /**
     * An empty start time marks an untimed test (setupToolbar sets hasTimer to 0). Any other
     * value, including a blank-looking one with spaces, counts as timed.
     */
    String startTime;
    private MediaPlayer mediaPlayer;
    private ViewPager viewPager;

    private LinearLayout timerLayout, totalTimeLayout;
    private TextView questionCountText, totalTimeText, remainingTimeText, timeHeadingText;
    private StoryPagerAdapter pagerAdapter;

    private String testName;
    private String questionCount;
    private String marking;

    /**
     * Whole minutes still to run after the current timer chunk, so the current chunk's seconds are
     * not included.
     */
    int remainingMinutes = 0;
    /**
     * remainingSeconds is the length of the current chunk in seconds. elapsedMinutes and
     * elapsedSeconds give the time taken that is shown on the result screen.
     */
    int remainingSeconds = 0, elapsedMinutes = 0, elapsedSeconds = 0;
    /**
     * hasTimer is 1 for a timed test and 0 otherwise. resultShown becomes 1 once the next button
     * shows the result, which keeps onResume from starting the music. testType chooses where back
     * navigation goes.
     */
    int hasTimer = 1, resultShown = 0, testType = 1;

    /**
     * isPaused is checked on every tick and cancels the running chunk when true. Once isFinished
     * is true, onResume keeps isPaused true.
     */
    private boolean isPaused = false, isFinished = false;
    /**
     * extraSeconds and totalMinutes hold the configured duration as given, only for the total-time
     * label. The countdown fields are adjusted separately.
     */
    private int testId = 0, extraSeconds = 0, totalMinutes = 0;
    /**
     * Becomes true when the test query returns no rows. The question list is then left empty.
     */
    private Boolean noQuestionsFound = false;
    private Button prevButton, nextButton;
    private Animation continueAnimation;
    private ProgressDialog progressDialog;
    /**
     * Holds only the chunk that is running now. Each onFinish replaces it with a fresh timer.
     */
    private CountDownTimer countDownTimer;

    /**
     * Posts the finished test id as comp_test, plus course_id when the activity was started with a
     * package_id extra, using request code 104. deliverResult acts only on code 49, so nothing in
     * this class reads the reply.
     */
    private void submitCourseProgress(int tId) {
        HashMap<String, String> map = new HashMap<>();
        if (getIntent().hasExtra("package_id")) {
            map.put("course_id", "" + getIntent().getExtras().getInt("package_id"));
            // The pending-refresh marker is set only when a course id is sent.
            AppController2.getInstance().pendingRefresh = "TEST";
        }
        map.put("comp_test", "" + tId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "user_course_progress", "POST",
                map, 104, getApplicationContext(), this);
    }

    /**
     * Counts the test down one chunk at a time, never the whole duration at once. Each chunk runs
     * for millisInFuture, and onFinish starts the next 59-second chunk until remainingMinutes
     * reaches 0. For example, 10 minutes and 0 seconds from the intent gives remainingMinutes 9
     * and remainingSeconds 59. That is ten chunks of 59000 ms, and the result shows after the
     * chunk that starts with remainingMinutes at 0. The current chunk's timer is kept in
     * countDownTimer so onPause can cancel it. Setting isPaused also makes the next onTick cancel it.
     */
    private void startTimer(int millisInFuture) {
        Log.e("TAGGG", "callTimer: " + remainingMinutes);

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            // Captured once per chunk, because remainingMinutes stays fixed for the chunk's
            // lifetime. Prefixing "0" and keeping the last two characters pads one digit: 5
            // becomes "05", and 12 becomes "012" and then "12".
            String minutesStr = "0" + remainingMinutes;

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused) {
                    // Highlight the last ten seconds of the test
                    if (remainingMinutes == 0 && millisUntilFinished < 11000) {
                        remainingTimeText.setTextColor(getResources().getColor(R.color.red));
                    } else
                        remainingTimeText.setTextColor(getResources().getColor(R.color.colorAccent2));

                    // Integer division truncates, so 58700 ms left shows as 58.
                    remainingSeconds = (int) (millisUntilFinished / 1000);
                    String secondsStr = "0" + remainingSeconds;
                    // Time taken within the current minute. For example, 58 seconds left gives 2
                    // elapsed, and elapsedMinutes adds one for each finished chunk.
                    elapsedSeconds = 60 - remainingSeconds;
                    // Shows the remaining time as MM:SS using the same two-digit padding for both
                    // parts.
                    remainingTimeText.setText((minutesStr.substring(minutesStr.length() - 2)) + ":"
                            + (secondsStr.substring(secondsStr.length() - 2)) + " Sec ");

                    Log.e("TAG", "onTick: " + elapsedMinutes + "M :  " + elapsedSeconds);

                } else
                    cancel();
            }

            @Override
            public void onFinish() {
                try {
                    // The chunk that ended was the last one. This path shows the result through
                    // showResultScreen, which, unlike the next-button path, neither posts course
                    // progress nor sets resultShown.
                    if (remainingMinutes == 0) {
                        cancel();
                        showResultScreen();
                    } else {
                        // Start the next minute
                        cancel();
                        // The next chunk always runs for 59 seconds, and the minute counters move
                        // by one.
                        remainingSeconds = 59;
                        elapsedMinutes += 1;
                        elapsedSeconds = 0;
                        remainingMinutes = remainingMinutes - 1;
                        startTimer(59000);
                    }
                } catch (Exception e) {
                    // If anything here throws, no further chunk is started and the countdown
                    // simply stops.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hides the test controls and adds the score fragment when the countdown runs out. Setting
     * isFinished and isPaused stops any timer that onResume might start later at its first tick.
     */
    private void showResultScreen() {
        timerLayout.setVisibility(View.GONE);
        isFinished = true;
        isPaused = true;
        viewPager.setVisibility(View.GONE);
        nextButton.clearAnimation();
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);

        timeView.setText("Test Time Finished");

        try {
            String minutesStr = "0" + elapsedMinutes;
            String secondsStr = "0" + elapsedSeconds;
            // Overwrites the remaining-time text with the time taken. For example, elapsedMinutes
            // 3 and elapsedSeconds 7 give "03m :07s".
            remainingTimeText.setText((minutesStr.substring(minutesStr.length() - 2)) + "m :"
                    + (secondsStr.substring(secondsStr.length() - 2)) + "s");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.testnm, testName);
        bundle.putString(AppConstants.no_of_question, questionCount);
        bundle.putString(AppConstants.marking, marking);
        bundle.putInt(AppConstants.testid, testId);
        // Reads remainingTimeText after it was overwritten above, so this entry carries the time
        // taken, not the time left.
        bundle.putString(AppConstants.RemainingTime, remainingTimeText.getText().toString());
        bundle.putString(AppConstants.totalTime, totalTimeText.getText().toString());
        // Passed as the text "1" or "0".
        bundle.putString(AppConstants.adminTest, hasTimer + "");

        Fragment userScoreFragment = new UserScoreFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations apply to enter, exit, pop-enter and pop-exit, in that order.
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
                R.anim.abc_popup_enter, R.anim.abc_popup_exit);
        userScoreFragment.setArguments(bundle);
        // add rather than replace, so the fragment is laid over the hidden pager inside rel_t. The
        // tag lets it be found again later.
        transaction.add(R.id.rel_t, userScoreFragment, "score_fragment");
        transaction.commit();
        totalTimeLayout.setVisibility(View.GONE);
        timeHeadingText.setText("Time Taken");
    }

    /**
     * Fills the shared question list from rows with this test id, in Id order and capped at
     * totalQues rows. Then it shuffles both the order of the questions and the order of each
     * question's options, and refreshes the pager.
     */
    private void loadQuestions(String categoryName, int totalQues, int testId) {

        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(this);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // The shared list is cleared first, so questions from an earlier test never mix with this
        // one.
        AppController2.getInstance().questions.clear();
        // Offset 0 and a row count of totalQues. testId is an int, so it is put into the text as a
        // number.
        String query2 = "SELECT * FROM TAllQuestionData WHERE " +
                "test_id = " + testId + " ORDER BY Id ASC LIMIT 0,'" + totalQues + "'";

        Cursor cursor2 = database.rawQuery(query2, null);

        // With no rows the list stays empty, but the cursor is still closed and the pager is still
        // refreshed below.
        if (cursor2 == null || cursor2.getCount() == 0) {
            if (!noQuestionsFound) {
                noQuestionsFound = true;
            }
        } else {
            while (cursor2.moveToNext()) {
                List<String> randomList = new ArrayList<>();
                UserProfile userProfile = new UserProfile();
                // The column index alone decides which setter receives each value. Columns 25 to
                // 27 are not read.
                userProfile.setCategoryId(cursor2.getInt(0));
                userProfile.setTitle(cursor2.getString(1));
                userProfile.setTitleGuj(cursor2.getString(2));
                userProfile.setToken(cursor2.getString(3));
                userProfile.setEmail(cursor2.getString(4));
                userProfile.setTitleHindi(cursor2.getString(5));
                userProfile.setName(cursor2.getString(6));
                userProfile.setPhone(cursor2.getString(7));
                userProfile.setOptionAGuj(cursor2.getString(8));
                userProfile.setCity(cursor2.getString(9));
                userProfile.setAddress(cursor2.getString(10));
                userProfile.setLocality(cursor2.getString(11));
                userProfile.setRegion(cursor2.getString(12));
                userProfile.setZip(cursor2.getString(13));
                userProfile.setOptionCGuj(cursor2.getString(14));

                userProfile.setGender(cursor2.getString(15));
                userProfile.setBio(cursor2.getString(16));
                userProfile.setOptionDGuj(cursor2.getString(17));
                userProfile.setDisplayName(cursor2.getString(18));
                userProfile.setPhotoUrl(cursor2.getString(19));
                userProfile.setDescriptionHindi(cursor2.getString(20));
                userProfile.setExtra(cursor2.getString(21));
                userProfile.setAnswerState(cursor2.getInt(22));
                userProfile.setSortKey(cursor2.getString(23));
                userProfile.setStatus(cursor2.getInt(24));
                userProfile.setLevel(cursor2.getInt(28));
                // Every freshly loaded item starts with "no" in this field.
                userProfile.setUpdatedAt("no");

                randomList.clear();
                // Removes every kind of line break (CRLF, LFCR, CR, LF) and the p tags from each
                // of the four texts at indexes 6, 9, 12 and 15.
                String desc = cursor2.getString(6).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "");
                randomList.add(desc);
                randomList.add(cursor2.getString(9).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                randomList.add(cursor2.getString(12).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                randomList.add(cursor2.getString(15).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));

                // The first option is kept before the options are shuffled
                userProfile.setReferral(randomList.get(0));

                // After the shuffle, list positions 0 to 3 fill the four display fields, so where
                // each text appears is random per question. The referral field keeps the
                // unshuffled text from column 6.
                Collections.shuffle(randomList);

                userProfile.setCountry(randomList.get(0));
                userProfile.setAvatar(randomList.get(1));
                userProfile.setBirthDate(randomList.get(2));
                userProfile.setWebsite(randomList.get(3));

                AppController2.getInstance().questions.add(userProfile);
            }
        }
        cursor2.close();
        database.close();
        databaseHelper.close();

        // Shuffles the order of the questions too, so two runs of the same test can show them
        // differently.
        Collections.shuffle(AppController2.getInstance().questions);
        // Must run after the list is filled so the adapter picks up the new questions.
        pagerAdapter.refreshPages();

        // The counter shows "1/N" only when there is more than one question. onPageSelected
        // rewrites it on every page change.
        if (AppController2.getInstance().questions.size() > 1)
            questionCountText.setText("1/" + AppController2.getInstance().questions.size());
        else
            questionCountText.setText("");

    }

    /**
     * Shows the blocking progress dialog, then posts the test id with request code 49.
     * deliverResult dismisses the dialog on the status values it handles, on failure and on a
     * parse error.
     */
    private void fetchTestDetail(String nested) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();

        map.put("test_id", nested + "");
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "usertest_detail", "POST",
                map, 49, this, this);
    }

    /**
     * Needs setupToolbar to have run first, because it uses timerLayout and reads hasTimer.
     * setupViewPager relies on the viewPager and buttons assigned here.
     */
    private void initViews() {
        // For example, totalMinutes 10 and extraSeconds 5 give "10:05 Minute".
        String secondsStr = "0" + extraSeconds;
        totalTimeLayout = (LinearLayout) findViewById(R.id.llTotalTIme);
        totalTimeText = (TextView) findViewById(R.id.totalTime);
        totalTimeText.setText(totalMinutes + ":"
                + (secondsStr.substring(secondsStr.length() - 2)) + " Minute");

        remainingTimeText = (TextView) findViewById(R.id.remaining_time);
        prevButton = (Button) findViewById(R.id.btn_prev);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.clearAnimation();
        // Both navigation buttons start hidden. showNextButton reveals next once the current
        // question calls back.
        nextButton.setVisibility(View.GONE);
        timeHeadingText = (TextView) findViewById(R.id.timeHeading);
        prevButton.setVisibility(View.GONE);
        questionCountText = (TextView) findViewById(R.id.txtTotalQuestion_mcq_level_test);
        viewPager = (ViewPager) findViewById(R.id.viewpager_mcq_level_test);
        questionCountText.setText("");
        continueAnimation = AnimationUtils.loadAnimation(NewModuleTestActivity.this,
                R.anim.continue_button);

        // Reads remainingMinutes after the zero-seconds adjustment made in onCreate or
        // deliverResult. For example, 1 minute and 0 seconds leaves remainingMinutes at 0, so the
        // timer row is hidden.
        if (!(remainingMinutes != 0 && hasTimer == 1)) {
            timerLayout.setVisibility(View.GONE);
        } else
            elapsedMinutes = 0;
    }

    /**
     * Creates the adapter that loadQuestions refreshes. On every page change the listener
     * refreshes the pages, hides next until the new question answers, updates the "n/N" counter,
     * and shows prev only after the first page.
     */
    private void setupViewPager() {
        pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int selectedPosition) {
            }

            @Override
            public void onPageScrolled(int offset, float iDontKnow, int includingPadding) {
            }

            @Override
            public void onPageSelected(int offset) {
                pagerAdapter.refreshPages();
                nextButton.setVisibility(View.GONE);
                nextButton.clearAnimation();
                // The page position is zero-based, so page 0 shows as "1/N".
                questionCountText.setText((offset + 1) + "/" + AppController2.getInstance().questions.size());

                if (offset == 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles clicks from both the previous and next buttons, told apart by view id.
     */
    public void PerformNextPrevExam(View v) {

        if (v.getId() == R.id.btn_prev) {

            // Going back from position 1 lands on 0, so prev is hidden before the move.
            int selectedPosition = viewPager.getCurrentItem() - 1;
            if (selectedPosition == 0) {
                prevButton.setVisibility(View.GONE);
            }

            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            nextButton.clearAnimation();
        }

        if (v.getId() == R.id.btn_next) {

            int selectedPosition = viewPager.getCurrentItem() + 1;

            // Past the last question: show the result
            if ((selectedPosition) == AppController2.getInstance().questions.size()) {
                viewPager.setVisibility(View.GONE);
                timerLayout.setVisibility(View.GONE);
                // These flags stop the running chunk at its next tick and keep isPaused true on
                // any later onResume.
                isFinished = true;
                isPaused = true;
                nextButton.clearAnimation();
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                // The time taken is formatted with the same two-digit padding as showResultScreen.
                String totalTimeStr = "0" + elapsedMinutes;
                String totalSecondsStr = "0" + elapsedSeconds;
                remainingTimeText.setText((totalTimeStr.substring(totalTimeStr.length() - 2)) + "m :"
                        + (totalSecondsStr.substring(totalSecondsStr.length() - 2)) + "s");
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.testnm, testName);
                bundle.putString(AppConstants.no_of_question, questionCount);
                bundle.putString(AppConstants.marking, marking);
                bundle.putInt(AppConstants.testid, testId);
                bundle.putString(AppConstants.RemainingTime, remainingTimeText.getText().toString());
                bundle.putString(AppConstants.totalTime, totalTimeText.getText().toString());
                bundle.putString(AppConstants.adminTest, hasTimer + "");

                Fragment userScoreFragment = new UserScoreFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
                        R.anim.abc_popup_enter, R.anim.abc_popup_exit);

                userScoreFragment.setArguments(bundle);
                transaction.add(R.id.rel_t, userScoreFragment, "score_fragment");
                transaction.commit();
                totalTimeLayout.setVisibility(View.GONE);
                timeHeadingText.setText("Time  Taken");
                // Course progress is posted only when the test ends on this path.
                submitCourseProgress(testId);
                // Set together with pausing the player, so the music neither keeps playing now nor
                // restarts on resume.
                resultShown = 1;

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

            } else {
                // After moving forward the position is at least 1, so prev can be shown.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNextButton(int showNextButton) {
        nextButton.setVisibility(View.VISIBLE);
        nextButton.clearAnimation();
        nextButton.startAnimation(continueAnimation);
    }

    @Override
    public void onBackPressed() {
        if (testType == 2) {
            Intent intent = new Intent(NewModuleTestActivity.this, MainActivity.class);
            intent.putExtra("tabId", "quiz");
            startActivity(intent);
            finish();
        } else if (testType == 3) {
            Intent intent = new Intent(NewModuleTestActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots during the test
        if (Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_exam_wise_test);

        // Non-cancelable, so the user cannot dismiss it while fetchTestDetail waits for the reply.
        progressDialog = new ProgressDialog(NewModuleTestActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // A launch with an action expects a data URI containing "=". The text between the first
        // and second "=" is used as the test id, so "...=42" gives "42".
        if (action != null) {
            // Opened from a link: the test id follows the '='
            String con = (String) (data.toString().split("=")[1]);
            // All view setup waits for deliverResult in this branch, so the screen has no toolbar,
            // pager or timer until the reply arrives.
            fetchTestDetail(con);

        } else {
            // Extras launch. getExtras must be present, and each value is read straight from it.
            testId = getIntent().getExtras().getInt(AppConstants.testid, 0);
            testName = getIntent().getExtras().getString(AppConstants.testnm);
            questionCount = getIntent().getExtras().getString(AppConstants.no_of_question);
            marking = getIntent().getExtras().getString(AppConstants.marking);
            startTime = getIntent().getExtras().getString(AppConstants.start);
            getIntent().getExtras().getString(AppConstants.timer);
            getIntent().getExtras().getString(AppConstants.end);

            // The "test" extra sets testType, with 1 as the default.
            testType = getIntent().getExtras().getInt("test", 1);

            if (getIntent().getStringExtra(AppConstants.min) != null) {
                // The minute extra is a string that must hold an integer. It sets both the
                // countdown minutes and the total shown in the label.
                remainingMinutes = Integer.parseInt(getIntent().getStringExtra(AppConstants.min));
                totalMinutes = Integer.parseInt(getIntent().getStringExtra(AppConstants.min));
            }

            if (getIntent().getStringExtra(AppConstants.secondTimer) != null) {
                extraSeconds = Integer.parseInt(getIntent().getStringExtra(AppConstants.secondTimer));
                // A whole number of minutes is handled by the startTimer rule. With a non-zero
                // seconds value, for example 5 minutes and 30 seconds, the first chunk runs 30
                // seconds and five 59-second chunks follow.
                if (extraSeconds == 0) {
                    remainingMinutes = remainingMinutes - 1;
                    remainingSeconds = 59;
                } else {
                    remainingSeconds = extraSeconds;
                }
            }

            // The order matters: setupToolbar sets timerLayout and hasTimer for initViews,
            // initViews assigns viewPager for setupViewPager, and loadQuestions needs the adapter.
            // questionCount must parse as an integer.
            setupToolbar();
            initViews();
            setupViewPager();
            loadQuestions(testName, Integer.parseInt(questionCount), testId);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown at its next tick.
        isPaused = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pausing cancels the running countdown. onResume starts it again.
        isPaused = true;
        if (countDownTimer != null)
            countDownTimer.cancel();

        // The player is released and cleared here, and onResume always creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFinished)
            isPaused = false;
        else
            isPaused = true;
        // Runs on every resume, including the first one after onCreate. A timer left from before a
        // pause was cancelled in onPause. After the result is shown,
        // isPaused stays true, so a timer started here cancels at its first tick.
        if (((remainingMinutes != 0 || remainingSeconds != 0) && hasTimer == 1)) {
            // Restarts from the last recorded seconds with remainingMinutes unchanged. For
            // example, a pause at 37 seconds left starts a new 37000 ms chunk, and minutesStr is
            // read again for it.
            startTimer(remainingSeconds * 1000);
        }

        // Prefer a downloaded tone, else the bundled one
        File checkFile = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/com.angle.english/.data/pdf/appTone.mp3");

        // A file at this fixed path on external storage is used when it exists. Otherwise the tune
        // bundled in the app's raw resources plays.
        if (checkFile.exists()) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(checkFile.getAbsolutePath()));
        } else
            mediaPlayer = MediaPlayer.create(this, R.raw.melodyloops_winter_love);

        mediaPlayer.setLooping(true);
        MusicSettings settings = new MusicSettings(this);
        // Starts playback only when the music setting is 1 and the result has not been shown
        // through the next button.
        if (settings.getMusicStart() == 1 && resultShown == 0) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Assigns timerLayout and timeView, sets the toolbar title and up arrow, and derives hasTimer
     * from startTime. If startTime is null, isEmpty throws, the exception is caught, and hasTimer
     * keeps its previous value.
     */
    protected void setupToolbar() {
        timerLayout = (LinearLayout) findViewById(R.id.llTimer);
        // Always made visible here, and initViews may hide it again.
        timerLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test);
        toolbar.setTitle(testName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        try {
            if (startTime.isEmpty())
                hasTimer = 0;
            else
                hasTimer = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        timeView = (TextView) findViewById(R.id.tvTime);


    }

    @Override
    public void deliverResult(int requestCode, boolean status, String response) {
        if (requestCode == 49) {
            if (status) {
                if (AppConstants.defaultFlag)
                    Log.e("usertest_detailResponce", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        SQLiteDatabase database = AngelDatabaseHelper.getInstance(getApplicationContext())
                                .getWritableDatabase();

                        JSONObject resultObject = jsonObject.getJSONObject("results");

                        resultObject.getString("test_time_minute");
                        resultObject.getString("test_time_second");
                        // One ContentValues is reused for every question. Each put replaces the
                        // same keys, so every row gets only the current question's values.
                        ContentValues contentValues = new ContentValues();
                        Log.e("TAG", "onProcessFinish: " + resultObject.toString());

                        JSONArray jsonArray = resultObject.getJSONArray("question_list");
                        // Rows for this test id are deleted before the loop. The update below
                        // matches on Id alone, so a row with the same Id under another test id is
                        // overwritten, including its test_id.
                        database.delete("TAllQuestionData", "test_id=?",
                                new String[]{resultObject.getString(JsonKeys.recordIdKey)});

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            contentValues.put("Id", object.getInt(JsonKeys.idKey));
                            contentValues.put("Title", object.getString(JsonKeys.title));
                            contentValues.put("Title_guj", object.getString(JsonKeys.gujTitle));
                            contentValues.put("Title_hindi", object.getString(JsonKeys.hindiTitle));
                            contentValues.put("opt_A", object.getString(JsonKeys.optionA));
                            contentValues.put("opt_A_guj", object.getString(JsonKeys.gujOptionA));
                            contentValues.put("opt_A_hindi", object.getString(JsonKeys.hindiOptionA));
                            contentValues.put("opt_B", object.getString(JsonKeys.optionB));
                            contentValues.put("opt_B_guj", object.getString(JsonKeys.gujOptionB));
                            contentValues.put("opt_B_hindi", object.getString(JsonKeys.hindiOptionB));
                            contentValues.put("opt_C", object.getString(JsonKeys.optionC));
                            contentValues.put("opt_C_guj", object.getString(JsonKeys.gujOptionC));
                            contentValues.put("opt_C_hindi", object.getString(JsonKeys.hindiOptionC));
                            contentValues.put("opt_D", object.getString(JsonKeys.optionD));
                            contentValues.put("opt_D_guj", object.getString(JsonKeys.gujOptionD));
                            contentValues.put("opt_D_hindi", object.getString(JsonKeys.hindiOptionD));
                            contentValues.put("description", object.getString(JsonKeys.description));
                            contentValues.put("description_guj", object.getString(JsonKeys.gujDescriptionLabelKey));
                            contentValues.put("description_hindi", object.getString(JsonKeys.hindiDescription));
                            contentValues.put("year", object.getString(JsonKeys.year));
                            contentValues.put("date", object.getString(JsonKeys.lastUpdatedDate));
                            // The stored answer is reset to empty for every question written.
                            contentValues.put("userAnsGiven", "");
                            contentValues.put("status", object.getString(JsonKeys.status));
                            contentValues.put("test_id", resultObject.getString(JsonKeys.recordIdKey));

                            String where = "Id=?";

                            String[] whereArgs = new String[]{object.getString(JsonKeys.idKey)};

                            int row = database.update("TAllQuestionData",
                                    contentValues, where, whereArgs);

                            if (row == 0) {
                                // Inserts when the update changed no row. CONFLICT_IGNORE skips a
                                // row that would break a constraint.
                                database.insertWithOnConflict("TAllQuestionData", null,
                                        contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }

                        // Dismissed before setup, so the dialog is closed even if a later step
                        // throws.
                        progressDialog.dismiss();
                        testId = resultObject.getInt("id");
                        testName = resultObject.getString("test_name");
                        questionCount = resultObject.getString("no_of_question");
                        marking = resultObject.getString("marking");
                        startTime = resultObject.getString("test_start_time");
                        resultObject.getString("test_end_time");
                        // Marks a link launch, so back navigation goes to MainActivity.
                        testType = 3;

                        if (resultObject.getString("test_time_minute") != null) {
                            // Parsed the same way as the intent extras in onCreate, including the
                            // zero-seconds adjustment below.
                            remainingMinutes = Integer.parseInt(resultObject.getString("test_time_minute"));
                            totalMinutes = Integer.parseInt(resultObject.getString("test_time_minute"));
                        }

                        if (resultObject.getString("test_time_second") != null) {
                            extraSeconds = Integer.parseInt(resultObject.getString("test_time_second"));
                            if (extraSeconds == 0) {
                                remainingMinutes = remainingMinutes - 1;
                                remainingSeconds = 59;
                                Log.e("TAG", "setupToolbar: " + remainingMinutes);
                            } else {
                                remainingSeconds = extraSeconds;
                            }
                        }

                        // Same order as in onCreate, and for the same reasons.
                        setupToolbar();
                        initViews();
                        setupViewPager();

                        // A premium test loads questions only when the stored userPremium value is
                        // 1. Otherwise the premium dialog is shown and no questions or timer are
                        // started.
                        if (resultObject.getInt("is_premium") == 1) {
                            if (SharedPrefs.getInt2(NewModuleTestActivity.this,
                                    AppConstants.userPremium) == 1) {
                                loadQuestions(testName, Integer.parseInt(questionCount), testId);
                                // Started here because onResume already ran before this response
                                // arrived, while remainingMinutes was still 0, so it started no
                                // timer. Like onResume, it runs only for a timed test.
                                if (hasTimer == 1)
                                    startTimer(remainingSeconds * 1000);
                            } else {
                                SubscriptionHelper subscriptionHelper;
                                subscriptionHelper = new SubscriptionHelper(this);
                                subscriptionHelper.showPremiumDialog(NewModuleTestActivity.this,
                                        "This test is only for premium users");
                            }
                        } else {
                            loadQuestions(testName, Integer.parseInt(questionCount), testId);
                            if (hasTimer == 1)
                                startTimer(remainingSeconds * 1000);
                        }

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        progressDialog.dismiss();
                        CommonUtils.redirectToLogin(NewModuleTestActivity.this);
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        progressDialog.dismiss();
                        SubscriptionHelper subscriptionHelper;
                        subscriptionHelper = new SubscriptionHelper(this);
                        subscriptionHelper.showPremiumDialog(NewModuleTestActivity.this,
                                "This test is only for premium users");
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                // A failed request only closes the dialog and, when defaultFlag is set, logs the
                // response.
                progressDialog.dismiss();
                if (AppConstants.defaultFlag)
                    Log.e("usertest_detailError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean status, String response, String tag) {

    }
}

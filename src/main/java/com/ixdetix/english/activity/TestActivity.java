/*
 * Runs a level test. Questions for the level are loaded from the local AllQuestionData table into
 * the shared AppController2 question list, which the pager adapter shows one page at a time. When
 * the table has no rows for the level, the questions are requested from the server once (request
 * code 25), and deliverResult inserts the returned rows and reloads. The Next button stays hidden
 * on each page until showNextButton is called through AnswerCallback. Pressing Next on the last
 * page posts the level's progress and adds a ScoreFragment over the hidden pager.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AnswerCallback;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.LessonPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.ScoreFragment;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.session.MusicSettings;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives answer callbacks from the pages, score-fragment interaction, and network results
 * through deliverResult.
 */
public class TestActivity extends BaseActivity implements AnswerCallback, ScoreFragment.OnFragmentInteractionListener, ApiResponseHandler {

    private Toolbar toolbar;
    private ViewPager vpTest;
    private LessonPagerAdapter adapter;
    private Button btnPrev, btnNext;
    /**
     * Level number taken from the launching intent, 0 when it has no levelNum extra; used for the
     * query, the server request, the progress post and the score bundle.
     */
    private int level = 0;
    private Animation animContinue;
    private TextView txtTotalQuestion;
    /**
     * Stays null when the intent has no levelName extra, and is then passed as null to the score
     * fragment.
     */
    private String title;
    /**
     * Background music player; it exists only between onResume and onPause.
     */
    private MediaPlayer mp;
    /**
     * Set on the first empty load so that an empty result after the server insert does not send
     * another request and loop.
     */
    private Boolean isRequestSent = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_test);

        // The order matters: setupToolbar sets level before the load, and setupViewPager creates
        // the adapter that loadMcqQuestions refreshes.
        setupToolbar();
        bindViews();
        setupViewPager();
        loadMcqQuestions(level, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The player is stopped when it is playing, and released in either case. onResume creates
        // a new one.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        // A new player is created on every resume and loops, but it starts only when the music
        // setting equals 1; otherwise it is created and stays silent until released in onPause.
        mp = MediaPlayer.create(this, R.raw.melodyloops_winter_love);
        mp.setLooping(true);
        if (new MusicSettings(this).getMusicStart() == 1) {
            mp.start();
        }
        super.onResume();
    }

    /**
     * Builds the toolbar title as the levelName extra plus " Test" and reads levelNum into level.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_test);
        if (getIntent().hasExtra(AppConstants.levelName)) {
            title = getIntent().getStringExtra(AppConstants.levelName) + " Test";
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.levelName) + " Test");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra(AppConstants.levelNum)) {
            level = getIntent().getExtras().getInt(AppConstants.levelNum, 0);
        }
    }

    /**
     * Posts the completed level number with request code 104; deliverResult acts only on codes 25
     * and 75, so the reply is only logged.
     */
    private void saveProgress(int levelNo) {

        HashMap<String, String> params = new HashMap<>();
        params.put("comp_question_level", "" + levelNo);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "user_course_progress", "POST", params, 104, getApplicationContext(), this);

    }

    /**
     * Fills the shared question list from the local database with up to totalquestion random
     * unanswered rows (status 0) of the given level. Each row becomes a UserProfile whose setters
     * receive fixed column indexes. If no rows come back, the level is fetched from the server
     * instead. In both cases the adapter is refreshed and the counter label is updated.
     */
    private void loadMcqQuestions(int levelno, int totalquestion) {

        Log.e("LEVELNO", "getMcqQuestionData: " + levelno);
        AngelDatabaseHelper angelDatabaseHelper = new AngelDatabaseHelper(TestActivity.this);
        SQLiteDatabase db = angelDatabaseHelper.getReadableDatabase();
        // The list is cleared first so that a reload after the server insert replaces the earlier
        // contents instead of appending to them.
        AppController2.getInstance().questions.clear();
        // RANDOM() ordering gives a different question order on each load; the LIMIT caps the
        // count at totalquestion, which is 500 from both callers.
        Cursor cursor1 = db.rawQuery("SELECT * FROM AllQuestionData WHERE status = 0 AND levelNum=" + levelno + " ORDER BY  RANDOM() DESC LIMIT 0,'" + totalquestion + "'", null);
        Log.e("LEVELNO", "getMcqQuestionData: Count" + cursor1.getCount());
        // A non-empty result builds the questions; an empty one falls through to the one-time
        // server request.
        if (cursor1.getCount() != 0 && cursor1 != null) {
            while (cursor1.moveToNext()) {
                ArrayList<String> mList = new ArrayList<>();
                UserProfile userProfile = new UserProfile();
                userProfile.setCategoryId(cursor1.getInt(0));
                userProfile.setMainCategory(cursor1.getString(1));
                userProfile.setSubCategory(cursor1.getString(2));
                userProfile.setToken(cursor1.getString(3));
                userProfile.setEmail(cursor1.getString(4));
                userProfile.setTitleHindi(cursor1.getString(5));
                userProfile.setName(cursor1.getString(6));
                userProfile.setPhone(cursor1.getString(7));
                userProfile.setOptionAHindi(cursor1.getString(8));
                userProfile.setCity(cursor1.getString(9));
                userProfile.setAddress(cursor1.getString(10));
                userProfile.setOptionBHindi(cursor1.getString(11));
                userProfile.setRegion(cursor1.getString(12));
                userProfile.setZip(cursor1.getString(13));
                userProfile.setOptionCHindi(cursor1.getString(14));
                userProfile.setGender(cursor1.getString(15));
                userProfile.setBio(cursor1.getString(16));
                userProfile.setOptionDHindi(cursor1.getString(17));
                userProfile.setDescription(cursor1.getString(18));
                userProfile.setPhotoUrl(cursor1.getString(19));
                userProfile.setDescriptionHindi(cursor1.getString(20));
                userProfile.setExtra(cursor1.getString(21));
                userProfile.setLevelNum(cursor1.getInt(22));
                userProfile.setSortKey(cursor1.getString(23));
                userProfile.setStatus(cursor1.getInt(24));
                userProfile.setLevel(cursor1.getInt(30));
                userProfile.setUpdatedAt("no");


                mList.clear();
                // Line breaks and p tags are removed from each of the four values; for example
                // "<p>Paris</p>\r\n" becomes "Paris".
                mList.add(cursor1.getString(6).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                mList.add(cursor1.getString(9).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                mList.add(cursor1.getString(12).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                mList.add(cursor1.getString(15).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                // Remember option A before the options are shuffled
                userProfile.setReferral(mList.get(0));
                // After the shuffle, setCountry, setAvatar, setBirthDate and setWebsite receive
                // the four values in random order. For example, [A, B, C, D] might be stored as C,
                // A, D, B, while setReferral still holds A.
                Collections.shuffle(mList);
                userProfile.setCountry(mList.get(0));
                userProfile.setAvatar(mList.get(1));
                userProfile.setBirthDate(mList.get(2));
                userProfile.setWebsite(mList.get(3));
                AppController2.getInstance().questions.add(userProfile);

            }
            // Reads the premium flag of the level from McqLevelData; this check only runs when
            // local questions were found.
            Cursor crsPremium = db.rawQuery("select is_Premium from McqLevelData where Number=" + levelno, null);
            crsPremium.moveToFirst();
            // Non-premium users are sent out of a premium level. finish() does not return from
            // this method, so the closing and refresh below still run.
            if ((SharedPrefs.getInt2(this, AppConstants.userPremium) != 1) && (crsPremium.getInt(0) == 1)) {
                Toast.makeText(this, "You Are Not Premium User", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else {
            // Only the first empty load for this activity instance sends a request; its reply
            // arrives in deliverResult with code 25.
            if(isRequestSent==false){
                isRequestSent=true;
                getTestCalled(levelno);
            }

        }
        // The cursor and database are closed here on both branches; the premium cursor is not
        // closed at this point.
        cursor1.close();
        db.close();
        angelDatabaseHelper.close();

        // Pages are rebuilt from the shared list that was just filled or cleared.
        adapter.refreshPages();
        // With 12 questions the label reads "1/12"; with one question or none it is left blank.
        if (AppController2.getInstance().questions.size() > 1) {
            txtTotalQuestion.setText("1/" + AppController2.getInstance().questions.size());
        } else {
            txtTotalQuestion.setText("");
        }

    }


    /**
     * Requests every question of the level with request code 25.
     */
    private void getTestCalled(int levelno) {

        HashMap<String, String> map = new HashMap<>();
        map.put("level", "" + levelno);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl+"getQuestionAll", "POST", map,25, TestActivity.this,this);

    }
    private void bindViews() {

        btnPrev = findViewById(R.id.btn_prev);

        btnNext = findViewById(R.id.btn_next);
        // Both navigation buttons start hidden: Prev until the pager moves past page 0, Next until
        // showNextButton.
        btnNext.clearAnimation();
        btnNext.setVisibility(View.GONE);
        btnPrev.setVisibility(View.GONE);
        txtTotalQuestion = findViewById(R.id.txtTotalQuestion_mcq_level_test);
        vpTest = findViewById(R.id.viewpager_mcq_level_test);
        txtTotalQuestion.setText("");
        // Loaded once and reused each time the Next button is shown.
        animContinue = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.continue_button);
    }

    private void setupViewPager() {
        adapter = new LessonPagerAdapter(getSupportFragmentManager());

        vpTest.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept.
        vpTest.setOffscreenPageLimit(0);
        vpTest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // On every page change the Next button is hidden again, so the user must trigger
            // showNextButton on each page before moving on.
            @Override
            public void onPageSelected(int i) {
                adapter.refreshPages();
                btnNext.setVisibility(View.GONE);
                btnNext.clearAnimation();
                // Page index 4 of 12 shows "5/12".
                txtTotalQuestion.setText((i + 1) + "/" + AppController2.getInstance().questions.size());


                if (i == 0) {
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Handles both navigation buttons and tells them apart by view id. Prev moves back one page.
     * Next moves forward, or on the last page ends the test.
     */
    public void PerformNextPrev(View view) {

        if (view.getId() == R.id.btn_prev) {
            // Moving back from page 1 lands on page 0, so Prev is hidden before the move.
            if (((vpTest.getCurrentItem() - 1) == 0)) {
                btnPrev.setVisibility(View.GONE);
            }
            vpTest.setCurrentItem(vpTest.getCurrentItem() - 1);
            btnNext.clearAnimation();
            btnNext.setVisibility(View.GONE);
        }
        if (view.getId() == R.id.btn_next) {
            // With 10 questions, pressing Next on item 9 gives 9 + 1 == 10, which ends the test
            // instead of paging.
            if (((vpTest.getCurrentItem() + 1) == AppController2.getInstance().questions.size())) {

                vpTest.setVisibility(View.GONE);
                btnNext.clearAnimation();
                btnNext.setVisibility(View.GONE);
                btnPrev.setVisibility(View.GONE);

                // Progress is posted with the level read from the intent, not with anything taken
                // from the answers.
                saveProgress(level);

                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.levelNum, level);
                bundle.putString(AppConstants.levelName, title);


                Fragment fragment = new ScoreFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit);


                fragment.setArguments(bundle);
                // add, not replace: the fragment sits in the rel_t container on top of the pager,
                // which was hidden above.
                transaction.add(R.id.rel_t, fragment, "chirag");
                transaction.commit();
            } else {
                // Any forward move leaves a previous page, so Prev becomes visible.
                vpTest.setCurrentItem(vpTest.getCurrentItem() + 1);

                btnPrev.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Called through AnswerCallback; the page index argument is not consulted. Any running
     * animation is cleared so that the continue animation restarts from the beginning.
     */
    @Override
    public void showNextButton(int i) {
        btnNext.setVisibility(View.VISIBLE);
        btnNext.clearAnimation();
        btnNext.startAnimation(animContinue);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String result) {
        Log.e("TAG", "LEVEL: " + success);
        Log.e("TAG", "LEVEL: " + result);

        // Reply to getTestCalled. Status 1 stores the questions and reloads; status 2 sends the
        // user to login; other statuses and failures are only logged.
        if (requestCode == 25) {
            if (success) {
                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result.toString());
                }
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt(AppConstants.status) == 1) {

                        AngelDatabaseHelper angelDatabaseHelper;
                        SQLiteDatabase db;
                        try {

                            angelDatabaseHelper = new AngelDatabaseHelper(TestActivity.this);
                            db = angelDatabaseHelper.getReadableDatabase();

                            // One ContentValues is reused for every row; each key is put again on
                            // every pass, so no value carries over from the row before.
                            ContentValues values = new ContentValues();

                            JSONArray questionData = jsonObj.getJSONArray(JsonKeys.results);
                            for (int i = 0; i < questionData.length(); i++) {
                                Log.e("TAG", "LEVEL: " + i);
                                JSONObject echoLevelDeatails = questionData.getJSONObject(i);
                                values.put("Id", echoLevelDeatails.getInt(JsonKeys.idKey));
                                values.put("MainCategory", echoLevelDeatails.getString(JsonKeys.categoryId));
                                values.put("SubCategory", echoLevelDeatails.getString(JsonKeys.subcategoryIdKey));
                                values.put("Title", echoLevelDeatails.getString(JsonKeys.title));
                                values.put("Title_guj", echoLevelDeatails.getString(JsonKeys.gujTitle));
                                values.put("Title_hindi", echoLevelDeatails.getString(JsonKeys.hindiTitle));
                                values.put("opt_A", echoLevelDeatails.getString(JsonKeys.optionA));
                                values.put("opt_A_guj", echoLevelDeatails.getString(JsonKeys.gujOptionA));
                                values.put("opt_A_hindi", echoLevelDeatails.getString(JsonKeys.hindiOptionA));
                                values.put("opt_B", echoLevelDeatails.getString(JsonKeys.optionB));
                                values.put("opt_B_guj", echoLevelDeatails.getString(JsonKeys.gujOptionB));
                                values.put("opt_B_hindi", echoLevelDeatails.getString(JsonKeys.hindiOptionB));
                                values.put("opt_C", echoLevelDeatails.getString(JsonKeys.optionC));
                                values.put("opt_C_guj", echoLevelDeatails.getString(JsonKeys.gujOptionC));
                                values.put("opt_C_hindi", echoLevelDeatails.getString(JsonKeys.hindiOptionC));
                                values.put("opt_D", echoLevelDeatails.getString(JsonKeys.optionD));
                                values.put("opt_D_guj", echoLevelDeatails.getString(JsonKeys.gujOptionD));
                                values.put("opt_D_hindi", echoLevelDeatails.getString(JsonKeys.hindiOptionD));
                                values.put("description", echoLevelDeatails.getString(JsonKeys.description));
                                values.put("description_guj", echoLevelDeatails.getString(JsonKeys.gujDescriptionLabelKey));
                                values.put("description_hindi", echoLevelDeatails.getString(JsonKeys.hindiDescription));
                                values.put("year", echoLevelDeatails.getString(JsonKeys.year));
                                values.put("levelNum", echoLevelDeatails.getInt(JsonKeys.level));
                                values.put("date", echoLevelDeatails.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", echoLevelDeatails.getString(JsonKeys.status));
                                values.put("IsPremium", echoLevelDeatails.getInt(JsonKeys.isPremium));
                                String updateStatus;
                                values.put("userAnsGiven", "");
                                String ans = echoLevelDeatails.getString(JsonKeys.attendedQuestion);
                                // update_status is "1" when the server reports a non-null,
                                // non-empty attended answer, which is then stored in userAnsGiven;
                                // otherwise it is "0" and userAnsGiven is empty.
                                if (!echoLevelDeatails.isNull(JsonKeys.attendedQuestion) && !echoLevelDeatails.getString(JsonKeys.attendedQuestion).isEmpty()) {

                                    values.put("userAnsGiven", echoLevelDeatails.getString(JsonKeys.attendedQuestion));
                                    updateStatus = "1";
                                } else {
                                    values.put("userAnsGiven", "");
                                    updateStatus = "0";
                                }

                                values.put("update_status", updateStatus);

                                // With CONFLICT_IGNORE, a row that conflicts with an existing one
                                // is skipped and -1 is returned, instead of the whole loop
                                // failing.
                                long isInserted = db.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                Log.e("TAG", "onProcessFinish:1 " + isInserted);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs even when the insert loop stopped early with an exception, so the
                        // rows inserted before the error are still loaded. isRequestSent stops a
                        // second request if the table is still empty.
                        loadMcqQuestions(level, 500);
                    } else if (jsonObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result);
                }
            }
        }

        // Reply to a subscription-details request: status 1 shows the premium offer dialog built
        // from the "data" object, and status 2 redirects to login.
        if (requestCode == 75) {
            if (success) {
                if (AppConstants.defaultFlag) {
                    Log.e("getsubscription_detail", "" + result.toString());
                }

                try {

                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt(AppConstants.status) == 1) {
                        JSONObject data = jsonObj.getJSONObject("data");

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(TestActivity.this);
                        builder2.setView(R.layout.dialog_premium);
                        final AlertDialog ad2 = builder2.create();
                        // The dialog cannot be dismissed with back or an outside tap; the user has
                        // to pick the free or the pro option.
                        ad2.setCancelable(false);
                        ad2.show();

                        TextView txt_price = (TextView) ad2.findViewById(R.id.txt_price);
                        LinearLayout lin_pro = (LinearLayout) ad2.findViewById(R.id.layout_pro);
                        LinearLayout lin_free = (LinearLayout) ad2.findViewById(R.id.layout_free);

                        txt_price.setText("Rs." + data.getString("price"));

                        lin_free.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing the free option closes the test.
                                finish();

                            }
                        });

                        lin_pro.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Without a connection the dialog stays open and only a toast is
                                // shown.
                                if (CommonUtils.isNetworkConnected(TestActivity.this)) {
                                    ad2.dismiss();


                                    try {

                                        Intent fm = new Intent(TestActivity.this, GetSubscription.class);
                                        fm.putExtra("no_of_days", data.getString("no_of_days"));
                                        fm.putExtra("discount_price", data.getString("discount_price"));
                                        // A pendingCount of 0 means a new purchase using
                                        // sell_price, or price when sell_price is "0"; for example
                                        // sell_price "0" and price "499" send "499". Otherwise the
                                        // renewal prices are chosen the same way, and isRenew is
                                        // set to true.
                                        if (AppConstants.pendingCount == 0) {
                                            fm.putExtra("price", !data.getString("sell_price").equals("0") ? data.getString("sell_price") : data.getString("price"));
                                            fm.putExtra("isRenew", false);
                                        } else {
                                            fm.putExtra("price", !data.getString("renewal_sell_price").equals("0") ? data.getString("renewal_sell_price") : data.getString("renewal_price"));
                                            fm.putExtra("isRenew", true);
                                        }

                                        startActivity(fm);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                } else {
                                    Toast.makeText(TestActivity.this, "please check internet connection", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });


                    } else if (jsonObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else if (AppConstants.defaultFlag) {
                Log.e("getsubscription_detail", "" + result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String result, String tag) {

    }
}

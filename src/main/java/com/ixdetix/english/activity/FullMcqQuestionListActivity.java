/*
 * Shows one sub-category's multiple-choice questions in a ViewPager, backed by the shared list
 * AppController2.getInstance().questions and its count totalRecords. onCreate reads the intent
 * extras, binds views and builds the pager adapter, then fills the list from the local
 * AllQuestionData table and moves to the saved question. While more questions exist than are
 * loaded, getting near the end of the list requests the next page of 20 from the getQuestionAll
 * endpoint. The reply comes back through deliverResult, which writes each question into the list
 * at its page offset and also stores it in the database. A progress dialog blocks the screen and
 * the next button stays hidden while a request is open, and both are restored two seconds after
 * any reply.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.McqPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives server replies through the ApiResponseHandler callbacks. The pager, the buttons and the
 * network code all read and change the same shared question list.
 */
public class FullMcqQuestionListActivity extends BaseActivity implements ApiResponseHandler {

    /**
     * Request code for a page request. Replies to it are written into the list starting at the
     * index worked out from currentPage.
     */
    private static final int REQUEST_CODE_ALL_QUESTIONS = 23;
    /**
     * Request code for the goto reload. Its reply goes through the same parsing path, but the list
     * is cleared first and the pager then moves to questionLimit.
     */
    private static final int RELOAD_FIRST_PAGE = 110;

    private TextView positionLabel;
    private ViewPager questionPager;
    private Button prevButton, nextButton;
    private FirebaseAnalytics analytics;
    private EditText gotoInput;
    private ProgressDialog progressDialog;
    private LinearLayout gotoLayout;
    private McqPagerAdapter pagerAdapter;
    /**
     * startPosition is read from the isFree extra and packageId from package_id, and both are
     * passed to the adapter. packageId stays -1 when the extra is absent.
     */
    private int startPosition = 0, packageId = -1;
    private int subCategoryId;
    private String categoryTitle = "";
    /**
     * Index of the stored row whose column 25 is 1. If several rows match, the last one wins. It
     * stays 0 when none match.
     */
    int savedPosition = 0;
    /**
     * Page number of the latest request. Only this one field exists, so deliverResult places every
     * reply using whatever value the most recent loadPage or reloadFirstPage call left here.
     */
    int currentPage = 0;

    /**
     * 1-based question number entered in the goto box. It sets the reload size and the page the
     * pager lands on after the reload.
     */
    int questionLimit = 1;
    /**
     * Set to true when the database holds no stored questions for this sub-category.
     */
    private Boolean emptyFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.activity_full_mcq_question_list);

        analytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        // readIntentExtras has to run before setupPager, because the adapter is built from
        // startPosition and packageId.
        readIntentExtras();
        bindViews();
        setupPager();
        // Runs last, because it notifies pagerAdapter and moves questionPager, and both only exist
        // after setupPager.
        loadQuestionsFromDb(subCategoryId, 10000);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves the same as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets up the toolbar and copies the intent extras into fields. totalRecords is overwritten
     * only when a "total" extra is present; otherwise it keeps the value already held by
     * AppController2. With no subCatId extra, subCategoryId stays 0.
     */
    protected void readIntentExtras() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_mcq);
        toolbar.setTitle("Question Study");

        if (getIntent().hasExtra("total")) {
            AppController2.getInstance().totalRecords = getIntent().getIntExtra("total", 0);
        }
        if (getIntent().hasExtra(AppConstants.subCatId)) {
            subCategoryId = getIntent().getExtras().getInt(AppConstants.subCatId, 1);
        }
        if (getIntent().hasExtra(AppConstants.title)) {
            categoryTitle = getIntent().getExtras().getString(AppConstants.title);
        }
        if (getIntent().hasExtra(AppConstants.isFree)) {
            startPosition = getIntent().getExtras().getInt(AppConstants.isFree);
        }
        if (getIntent().hasExtra("package_id")) {
            packageId = getIntent().getExtras().getInt("package_id");
        }
        if (categoryTitle != "") {
            toolbar.setTitle("" + categoryTitle);
        }
        setSupportActionBar(toolbar);
        // The action bar only exists after setSupportActionBar, so this call must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finds the views. The previous button starts hidden and the goto row starts visible.
     * PerformNextPrevMcq tells the clicked views apart by their ids.
     */
    private void bindViews() {
        positionLabel = (TextView) findViewById(R.id.txtTotalQuestion_mcq_level_mcq);
        positionLabel.setText("");
        prevButton = (Button) findViewById(R.id.btn_prev_mcq);
        nextButton = (Button) findViewById(R.id.btn_next_mcq);
        ImageView btn_goto = (ImageView) findViewById(R.id.btngoto);
        gotoInput = findViewById(R.id.EtQuestionNo);
        gotoLayout = (LinearLayout) findViewById(R.id.llgoto);
        prevButton.setVisibility(View.GONE);
        questionPager = (ViewPager) findViewById(R.id.viewpager_mcq_level_mcq);
        gotoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter and attaches the page listener. That listener keeps the position label
     * and the button visibility in step with the current page, and starts prefetching more
     * questions.
     */
    private void setupPager() {
        pagerAdapter = new McqPagerAdapter(getSupportFragmentManager(), startPosition, packageId);
        questionPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept alive.
        questionPager.setOffscreenPageLimit(0);
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.refresh();
                // Shows a 1-based position against the total. For example, index 4 of 50 reads
                // "5/50".
                positionLabel.setText((position + 1) + "/" + AppController2.getInstance().totalRecords);
                if (position == 0) {
                    prevButton.setVisibility(View.GONE);
                } else
                    prevButton.setVisibility(View.VISIBLE);
                // The next button is hidden only on the last question, where position + 1 equals
                // totalRecords. For example, index 49 of 50.
                if (position + 1 == AppController2.getInstance().totalRecords) {
                    nextButton.setVisibility(View.GONE);
                } else
                    nextButton.setVisibility(View.VISIBLE);

                Bundle param = new Bundle();
                param.putInt("Position ", questionPager.getCurrentItem() + 1);
                param.putInt("LIST SIZE  ", AppController2.getInstance().questions.size());
                param.putInt("TOTAL RECORD ", AppController2.getInstance().totalRecords);
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                Log.e("TAGR", "-------------------------------Position -> " + (questionPager.getCurrentItem() + 1) + "--------------------------------------");
                Log.e("TAGR", "List Size   : " + AppController2.getInstance().questions.size());
                Log.e("TAGR", "Total Record: " + AppController2.getInstance().totalRecords);
                // Prefetch rule: not every question is loaded yet, and the current index is within
                // 6 of the end of the loaded list. With 20 loaded, index 14 gives 14 + 6 = 20 >=
                // 20, so page 2 is requested. Index 13 gives 19, which does not trigger a request.
                if (AppController2.getInstance().totalRecords > AppController2.getInstance().questions.size()) {
                    if (questionPager.getCurrentItem() + 6 >= AppController2.getInstance().questions.size()) {
                        if (AppController2.getInstance().totalRecords > AppController2.getInstance().questions.size()) {


                            Bundle param1 = new Bundle();
                            param1.putInt("From", questionPager.getCurrentItem());
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param1);
                            // The next button is hidden and the dialog is shown until
                            // deliverResult's delayed task brings them back.
                            nextButton.setVisibility(View.GONE);
                            progressDialog.show();

                            // Pages are 1-based and 20 questions long, so page n holds indexes
                            // (n-1)*20 to n*20-1. This asks for the page holding the first index
                            // past the loaded list. With 20 loaded that is 20/20 + 1 = 2 (indexes
                            // 20 to 39), and with 85 loaded it is page 5.
                            loadPage((AppController2.getInstance().questions.size() / 20) + 1);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Click handler shared by the previous, next and goto views, which it tells apart by view id.
     */
    public void PerformNextPrevMcq(View view) {

        if (view.getId() == R.id.btn_prev_mcq) {
            // Hides the previous button when the move lands on index 0. For example, going back
            // from index 1.
            if (((questionPager.getCurrentItem() - 1)) == 0) {
                prevButton.setVisibility(View.GONE);
            }
            questionPager.setCurrentItem(questionPager.getCurrentItem() - 1);
        }

        if (view.getId() == R.id.btn_next_mcq) {
            // Same prefetch rule and page number as in onPageSelected, applied before the pager
            // moves forward.
            if (AppController2.getInstance().totalRecords > AppController2.getInstance().questions.size()) {
                if (questionPager.getCurrentItem() + 6 >= AppController2.getInstance().questions.size()) {
                    if (AppController2.getInstance().totalRecords > AppController2.getInstance().questions.size()) {
                        nextButton.setVisibility(View.GONE);
                        progressDialog.show();
                        Bundle param1 = new Bundle();
                        param1.putInt("From", questionPager.getCurrentItem());
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param1);
                        loadPage((AppController2.getInstance().questions.size() / 20) + 1);
                    }

                }
            }
            // A move from index total - 2 lands on the last question. For example, with 50
            // questions, index 48 moves to 49, so the next button is hidden in advance.
            if (questionPager.getCurrentItem() + 2 == AppController2.getInstance().totalRecords) {
                nextButton.setVisibility(View.GONE);
            }
            // Changing the current item fires onPageSelected, which updates the label and buttons
            // again and may prefetch.
            questionPager.setCurrentItem(questionPager.getCurrentItem() + 1);
            // On reaching the last question, resets the userTopic preference to 0 and posts a
            // BooleanListener carrying true on TagBus with tag "3".
            if (questionPager.getCurrentItem() + 1 == AppController2.getInstance().totalRecords) {
                SharedPrefs.putInt(getApplicationContext(), AppConstants.userTopic, 0);
                BooleanListener booleanListener = new BooleanListener();
                booleanListener.onResult(true);
                tagbus.TagBus.getDefault().post(booleanListener, "3");
            }
        }

        if (view.getId() == R.id.btngoto) {
            // matches("") is true only for an empty box. A box holding only spaces goes on to
            // parsing, fails there and becomes 0.
            if (gotoInput.getText().toString().matches("")) {
                Toast.makeText(getApplicationContext(), "please add question number", Toast.LENGTH_SHORT).show();

            } else {
                // Text that is not an int, such as a number too long for one, is taken as 0 and
                // so reported as invalid below.
                try {
                    questionLimit = Integer.parseInt(gotoInput.getText().toString());
                } catch (NumberFormatException e) {
                    questionLimit = 0;
                }
                // Accepts only numbers from 1 to totalRecords. With 50 questions, "51" and "0" are
                // both rejected.
                if (questionLimit < 1 || questionLimit > AppController2.getInstance().totalRecords) {
                    Toast.makeText(getApplicationContext(), "invalid question number", Toast.LENGTH_SHORT).show();

                } else {

                    // A target that is already loaded is shown directly. Otherwise the list is
                    // refilled from the start by reloadFirstPage, and deliverResult clears it and
                    // moves the pager once a successful reply arrives.
                    if (AppController2.getInstance().questions.size() >= questionLimit)
                        questionPager.setCurrentItem(questionLimit - 1);

                    // The reload runs only when the target lies past the end of the loaded list
                    // and the server still has more questions.
                    if (AppController2.getInstance().totalRecords > AppController2.getInstance().questions.size()) {
                        if (AppController2.getInstance().questions.size() < questionLimit) {
                            progressDialog.show();
                            reloadFirstPage();
                        }
                    }


                }
            }
        }
    }

    /**
     * Requests one 1-based page of the sub-category's questions. currentPage is set before the
     * request goes out, so deliverResult writes the reply from index (i - 1) * 20.
     */
    private void loadPage(int i) {
        Bundle param = new Bundle();
        param.putInt("Page_No", i);
        // The event name "select_content" is the same string as
        // FirebaseAnalytics.Event.SELECT_CONTENT used elsewhere in this class.
        analytics.logEvent("select_content", param);


        Log.e("TAGR", "PAGE: " + i);
        currentPage = i;
        HashMap<String, String> params = new HashMap<>();
        params.put("sub_category_id", "" + subCategoryId);
        params.put("page", "" + i);

        String url = ApiConfig.baseUrl + "getQuestionAll";
        ApiClient.sendRequestWithCallbackAsync(url, "POST", params, REQUEST_CODE_ALL_QUESTIONS, this, this);

    }

    /**
     * Used by goto when the target is beyond the loaded list. currentPage is set to 1 so
     * deliverResult writes the results starting at index 0 of the list, which it clears on success.
     */
    private void reloadFirstPage() {
        Bundle param = new Bundle();
        currentPage = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("sub_category_id", "" + subCategoryId);
        // Asks for ten questions beyond the target and sends no page number. A goto to question 57
        // asks for 67 questions, which fill indexes 0 to 66 once the list has been cleared.
        params.put("limit", "" + (questionLimit + 10));

        String url = ApiConfig.baseUrl + "getQuestionAll";
        ApiClient.sendRequestWithCallbackAsync(url, "POST", params, RELOAD_FIRST_PAGE, this, this);


    }

    /**
     * Fills the shared list with the sub-category's rows that have status 0, in ascending Id
     * order, and finds savedPosition along the way. It then marks the sub-category as read and
     * places the pager and label.
     */
    private void loadQuestionsFromDb(int subCategoryId, int range) {
        Log.e("TAG", "getMcqQuestionData: =>  " + subCategoryId);
        int start;
        SQLiteOpenHelper dataBaseHelper = new AngelDatabaseHelper(this);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String selectquery = "SELECT * FROM  AllQuestionData" +
                " WHERE status = 0 AND " +
                "  SubCategory=" + subCategoryId +
                " ORDER BY Id ASC ";

        // Second query that reads only the status-0 row with the largest Id for this sub-category.
        String selectquerym = "SELECT Id,levelNum FROM " + "AllQuestionData" + " WHERE status = 0 AND SubCategory=" + subCategoryId +
                " ORDER BY Id DESC LIMIT 1";

        Cursor cursor = db.rawQuery(selectquery, null);
        Cursor cursorm = db.rawQuery(selectquerym, null);
        UserProfile colResult;
        // Clearing first means reopening the screen rebuilds the list instead of adding to it.
        AppController2.getInstance().questions.clear();
        Log.e("TAGR", "First getMcqQuestionData: " + cursor.getCount());
        if (cursor.getCount() != 0) {
            if (cursor != null) {

                start = 0;
                try {
                    while (cursor.moveToNext()) {
                        colResult = new UserProfile();
                        // Columns are read by position. The same UserProfile setters take the
                        // matching fields in deliverResult; for example, setName takes the optionA
                        // value there. Changing either mapping alone would mix up the fields of
                        // stored and downloaded questions.
                        colResult.setCategoryId(cursor.getInt(0)); // questionId
                        colResult.setMainCategory(cursor.getString(1));
                        colResult.setSubCategory(cursor.getString(2));
                        colResult.setTitle(cursor.getString(3));
                        colResult.setTitleGuj(cursor.getString(4));
                        colResult.setTitleHindi(cursor.getString(5));
                        colResult.setName(cursor.getString(6));
                        colResult.setPhone(cursor.getString(7));
                        colResult.setOptionAHindi(cursor.getString(8));
                        colResult.setCity(cursor.getString(9));
                        colResult.setAddress(cursor.getString(10));
                        colResult.setReferral(cursor.getString(11));
                        colResult.setRegion(cursor.getString(12));
                        colResult.setZip(cursor.getString(13));
                        colResult.setOptionCHindi(cursor.getString(14));
                        colResult.setGender(cursor.getString(15));
                        colResult.setBio(cursor.getString(16));
                        colResult.setOptionDHindi(cursor.getString(17));
                        colResult.setDescription(cursor.getString(18));
                        colResult.setDescriptionGuj(cursor.getString(19));
                        colResult.setDescriptionHindi(cursor.getString(20));
                        colResult.setYear(cursor.getString(21));
                        colResult.setLevelNum(cursor.getInt(22));
                        colResult.setDate(cursor.getString(23));
                        colResult.setStatus(cursor.getInt(24));
                        // Column 30 is read out of sequence. In deliverResult, the same setter
                        // takes the isPremium value.
                        colResult.setLevel(cursor.getInt(30));
                        colResult.setAnswered("no");
                        // remember the index of the row flagged in column 25
                        if (cursor.getInt(25) == 1) {
                            savedPosition = start;
                        }
                        start++;
                        AppController2.getInstance().questions.add(colResult);

                    }
                } catch (Exception e) {
                    Log.e("TAGR", "getMcqQuestionData:  Exceotuon" + e.getMessage());
                }
            }
            Log.e("TAGR", "getMcqQuestionData: " + AppController2.getInstance().questions.size());
        } else {
            if (!emptyFlag) {
                emptyFlag = true;
            }
        }
        // The total is the sub-category's question count that the caller stored (or the "total"
        // extra), and at least the number of stored questions; the rest come from the server.
        if (AppController2.getInstance().totalRecords < AppController2.getInstance().questions.size()) {
            AppController2.getInstance().totalRecords = AppController2.getInstance().questions.size();
        }


        String selectMaincategoryId = "";
        if (cursorm.getCount() != 0 && cursorm != null) {
            while (cursorm.moveToNext()) {
                selectMaincategoryId = "" + cursorm.getInt(0);
            }
        }
        // Sets readStatus to 1 on the McqMainCat row whose Id equals subCategoryId.
        ContentValues updateValues = new ContentValues();
        updateValues.put("readStatus", "1");
        String whereclasue = "Id=?";
        String whereArgs[] = {"" + subCategoryId};
        long update = db.update(
                "McqMainCat",                   // The table to update
                updateValues,                   // The values to update
                whereclasue,                        // The columns for the WHERE clause
                whereArgs);


        // When the flagged row is the last stored question, the read column is reset to 0 for
        // every row of the sub-category. For example, a flag at index 29 of 30 stored rows.
        if (savedPosition + 1 == AppController2.getInstance().questions.size()) {
            Cursor cursorm1 = db.rawQuery("UPDATE AllQuestionData " +
                    "SET read  =  0 " +
                    "WHERE SubCategory=" + subCategoryId, null);

            // rawQuery runs its statement only when the cursor is first read, so this getCount
            // call is what applies the UPDATE.
            Log.e("TAG", "getMcqQuestionData: " + cursorm1.getCount());
            cursorm1.close();
        }

        cursor.close();
        db.close();
        cursorm.close();
        dataBaseHelper.close();
        // The adapter is notified after the list is filled, so the page that setCurrentItem picks
        // already exists.
        pagerAdapter.notifyDataSetChanged();
        questionPager.setCurrentItem(savedPosition);

        if (AppController2.getInstance().totalRecords > 1) {
            positionLabel.setText("1" + "/" + AppController2.getInstance().totalRecords);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            positionLabel.setText("");
            nextButton.setVisibility(View.GONE);

        }

        // A flag on the last of all questions starts the user again at the first one. Otherwise
        // the pager resumes at the flagged index. For example, savedPosition 4 with 50 questions
        // shows "5/50".
        if (savedPosition + 1 == AppController2.getInstance().totalRecords) {
            questionPager.setCurrentItem(0);
            positionLabel.setText("1" + "/" + AppController2.getInstance().totalRecords);
            nextButton.setVisibility(View.VISIBLE);

        } else {
            questionPager.setCurrentItem(savedPosition);
            positionLabel.setText((savedPosition + 1) + "/" + AppController2.getInstance().totalRecords);
        }
    }

    /**
     * Handles replies to both request codes; b is the success flag and string is the body. Status
     * 1 fills the list and the database. Statuses 0 and 2 only close the dialog. Every path that
     * ends here closes the dialog after a two-second delay.
     */
    @Override
    public void deliverResult(int requestCode, boolean b, String string) {
        Log.e("TAG", b + "RequestCode: " + requestCode + "response: " + string);
        if (requestCode == REQUEST_CODE_ALL_QUESTIONS || requestCode == RELOAD_FIRST_PAGE)
            if (b) {
                try {
                    int position;
                    UserProfile colResult = null;

                    JSONObject obj = new JSONObject(string);
                    if (obj.getInt(AppConstants.status) == 1) {
                        // list index of the first question of this page (20 per page)
                        int pos = (currentPage - 1) * 20;


                        try {
                            SQLiteOpenHelper dataBaseHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
                            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = obj.getJSONArray(JsonKeys.results);
                            // The reload rebuilds the list from index 0, so earlier contents are
                            // dropped only once a status-1 reply with a results array has arrived.
                            if (requestCode == RELOAD_FIRST_PAGE) {
                                AppController2.getInstance().questions.clear();
                            }

                            Bundle param = new Bundle();
                            param.putInt("Responce SIze", jsonArray.length());
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObjResult = jsonArray.getJSONObject(i);

                                colResult = new UserProfile();
                                colResult.setCategoryId(jObjResult.getInt(JsonKeys.idKey)); // questionId
                                colResult.setMainCategory(jObjResult.getString(JsonKeys.categoryId));
                                colResult.setSubCategory("" + subCategoryId);
                                colResult.setTitle(jObjResult.getString(JsonKeys.title));
                                colResult.setTitleGuj(jObjResult.getString(JsonKeys.gujTitle));
                                colResult.setTitleHindi(jObjResult.getString(JsonKeys.hindiTitle));
                                colResult.setName(jObjResult.getString(JsonKeys.optionA));
                                colResult.setPhone(jObjResult.getString(JsonKeys.gujOptionA));
                                colResult.setOptionAHindi(jObjResult.getString(JsonKeys.hindiOptionA));
                                colResult.setCity(jObjResult.getString(JsonKeys.optionB));
                                colResult.setAddress(jObjResult.getString(JsonKeys.gujOptionB));
                                colResult.setReferral(jObjResult.getString(JsonKeys.hindiOptionB));
                                colResult.setRegion(jObjResult.getString(JsonKeys.optionC));
                                colResult.setZip(jObjResult.getString(JsonKeys.gujOptionC));
                                colResult.setOptionCHindi(jObjResult.getString(JsonKeys.hindiOptionC));
                                colResult.setGender(jObjResult.getString(JsonKeys.optionD));
                                colResult.setBio(jObjResult.getString(JsonKeys.gujOptionD));
                                colResult.setOptionDHindi(jObjResult.getString(JsonKeys.hindiOptionD));
                                colResult.setDescription(jObjResult.getString(JsonKeys.description));
                                colResult.setDescriptionGuj(jObjResult.getString(JsonKeys.gujDescriptionLabelKey));
                                colResult.setDescriptionHindi(jObjResult.getString(JsonKeys.hindiDescription));
                                colResult.setYear(jObjResult.getString(JsonKeys.year));
                                colResult.setLevelNum(jObjResult.getInt(JsonKeys.level));
                                colResult.setDate(jObjResult.getString(JsonKeys.lastUpdatedDate));
                                colResult.setStatus(0);
                                colResult.setLevel(jObjResult.getInt(JsonKeys.isPremium));// Free or Premium
                                // setStatus is called twice, so the is_favourite value replaces
                                // the 0 set just above.
                                colResult.setStatus(jObjResult.getInt("is_favourite"));
                                colResult.setAnswered("no");

                                // Placement rule: an index inside the list replaces the question
                                // there, and an index equal to or past the end appends. With 85
                                // stored and page 5 requested, pos is 80: items 0 to 4 replace
                                // indexes 80 to 84, and items 5 onward are appended. With 20
                                // loaded and page 2, every item is appended in order from index
                                // 20.
                                position = pos + i;

                                if (position > AppController2.getInstance().questions.size()) {
                                    AppController2.getInstance().questions.add(colResult);
                                } else {
                                    if (position <= AppController2.getInstance().questions.size()) {
                                        if (position < AppController2.getInstance().questions.size()) {

                                            AppController2.getInstance().questions.set(position, colResult);
                                            Log.e("SETDATA", position + "   " + AppController2.getInstance().questions.size());
                                            Bundle param2 = new Bundle();
                                            param2.putString("SETDATA", position + "   " + AppController2.getInstance().questions.size());
                                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param2);

                                            Log.e("TAGR", "Set DATA POSITION: " + position + "   " + AppController2.getInstance().questions.size());
                                        } else {
                                            Log.e("ADD_Position_Data", position + "   " + AppController2.getInstance().questions.size());
                                            AppController2.getInstance().questions.add(position, colResult);
                                            Bundle param1 = new Bundle();
                                            param1.putString("ADD_Position_Data", position + "   " + AppController2.getInstance().questions.size());
                                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param1);


                                        }
                                    }
                                }
                                // The adapter is notified after each question, so the pager sees
                                // the list grow item by item.
                                pagerAdapter.notifyDataSetChanged();


                            }

                            // Second pass that saves the same results to AllQuestionData. values
                            // is reused, but every key is put again for each row, so nothing
                            // carries over from the previous row.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObjResult = jsonArray.getJSONObject(i);

                                values.put("Id", jObjResult.getInt(JsonKeys.idKey));
                                values.put("MainCategory", jObjResult.getString(JsonKeys.categoryId));
                                values.put("SubCategory", jObjResult.getString(JsonKeys.subCategoryIdKey));
                                values.put("Title", jObjResult.getString(JsonKeys.title));
                                values.put("Title_guj", jObjResult.getString(JsonKeys.gujTitle));
                                values.put("Title_hindi", jObjResult.getString(JsonKeys.hindiTitle));
                                values.put("opt_A", jObjResult.getString(JsonKeys.optionA));
                                values.put("opt_A_guj", jObjResult.getString(JsonKeys.gujOptionA));
                                values.put("opt_A_hindi", jObjResult.getString(JsonKeys.hindiOptionA));
                                values.put("opt_B", jObjResult.getString(JsonKeys.optionB));
                                values.put("opt_B_guj", jObjResult.getString(JsonKeys.gujOptionB));
                                values.put("opt_B_hindi", jObjResult.getString(JsonKeys.hindiOptionB));
                                values.put("opt_C", jObjResult.getString(JsonKeys.optionC));
                                values.put("opt_C_guj", jObjResult.getString(JsonKeys.gujOptionC));
                                values.put("opt_C_hindi", jObjResult.getString(JsonKeys.hindiOptionC));
                                values.put("opt_D", jObjResult.getString(JsonKeys.optionD));
                                values.put("opt_D_guj", jObjResult.getString(JsonKeys.gujOptionD));
                                values.put("opt_D_hindi", jObjResult.getString(JsonKeys.hindiOptionD));
                                values.put("description", jObjResult.getString(JsonKeys.description));
                                values.put("description_guj", jObjResult.getString(JsonKeys.gujDescriptionLabelKey));
                                values.put("description_hindi", jObjResult.getString(JsonKeys.hindiDescription));
                                values.put("year", jObjResult.getString(JsonKeys.year));
                                values.put("levelNum", jObjResult.getInt(JsonKeys.level));
                                values.put("date", jObjResult.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jObjResult.getString(JsonKeys.status));
                                values.put("IsPremium", jObjResult.getInt(JsonKeys.isPremium));
                                values.put("favourite", jObjResult.getInt("is_favourite"));
                                values.put("read", 0);
                                // A non-null, non-empty attended answer is stored with
                                // update_status "1". Otherwise an empty answer is stored with "0".
                                if (!jObjResult.isNull(JsonKeys.attendedQuestion) && !jObjResult.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                    values.put("userAnsGiven", jObjResult.getString(JsonKeys.attendedQuestion));
                                    values.put("update_status", "1");
                                } else {
                                    values.put("userAnsGiven", "");
                                    values.put("update_status", "0");
                                }
                                // CONFLICT_IGNORE skips a row that clashes with a unique
                                // constraint and leaves the stored copy as it was.
                                db.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);


                            }
                            values.clear();

                            // new Handler() posts to the looper of the calling thread. The next
                            // button comes back only if the dialog was still showing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        nextButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 2000); // dismiss the dialog after 2 seconds

                        } catch (Exception e) {
                            Log.e("TAGR", "Total Record: " + e.getMessage());
                            Log.e("TAGRR e ", "onProcessFinish: " + e.getMessage());

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        nextButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 2000); // dismiss the dialog after 2 seconds

                            Bundle param1 = new Bundle();
                            param1.putString("Exception", e.getMessage());
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param1);

                            e.printStackTrace();

                        }
                    } else if (obj.getInt(AppConstants.status) == 2) {
                        Log.e("TAGRR 2", "onProcessFinish: ");
                        Bundle param = new Bundle();
                        param.putString("Exception", "2 Responce");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    nextButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 2000); // dismiss the dialog after 2 seconds
                    } else if (obj.getInt(AppConstants.status) == 0) {
                        Log.e("TAGRR  0", "0");
                        Log.e("TAGRR  0", "onProcessFinish: ");
                        Bundle param = new Bundle();
                        param.putString("Exception", "0 Responce");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    nextButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 2000); // dismiss the dialog after 2 seconds
                    }

                    // Only a reload answered with status 1 moves the pager to the requested question.
                    if (requestCode == RELOAD_FIRST_PAGE && obj.getInt(AppConstants.status) == 1) {
                        questionPager.setCurrentItem(questionLimit - 1);
                    }
                } catch (Exception e) {
                    Log.e("TAGRR  EXMAIN", e.getMessage());
                    Bundle param = new Bundle();
                    param.putString("Exe_Main", e.getMessage());
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                nextButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000); // dismiss the dialog after 2 seconds
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());

                }
            } else {
                Bundle param = new Bundle();
                param.putString("Ex_Outer", string);
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000); // dismiss the dialog after 2 seconds
                if (AppConstants.defaultFlag) Log.e("UpdateDataLevelError", string);

            }

    }

    /**
     * Tagged replies are not handled; requests from this screen are sent without a tag.
     */
    @Override
    public void deliverResultWithTag(int i, boolean b, String string, String s1) {

    }
}

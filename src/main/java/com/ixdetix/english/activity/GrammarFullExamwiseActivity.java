/*
 * Shows the grammar pages of one exam in a swipeable ViewPager, reading them from the local SQLite
 * table GrammarDetail and keeping only rows whose year column contains the exam short name passed
 * in the intent. onCreate reads that filter in setupToolbar, builds the adapter over the shared
 * grammarList, and then loads up to 100 rows. If the filter finds no rows and the app-wide
 * AppController2 extraLoadDone flag is still unset, the flag is set and rows are requested from
 * the server under request code 30. deliverResult stores the returned rows in GrammarDetail and
 * reloads the list from the database, so the pager is always filled from SQLite and never straight
 * from the response.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarDetailPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarFullExamwiseActivity extends BaseActivity implements ApiResponseHandler {

    /**
     * Shared by reference with the pager adapter; loadGrammarFromDatabase clears and refills this
     * same list, so the adapter sees new rows only after notifyDataSetChanged.
     */
    private LinkedList<TestResult>  grammarList = new LinkedList<>();
    private ViewPager viewPager;

    /**
     * Set from the examShort intent extra in setupToolbar; onCreate passes it to
     * loadGrammarFromDatabase, which needs it to be non-null because it calls isEmpty on it.
     */
    private String yearFilter;

    private ImageView nextButton, previousButton;
    private GrammarDetailPagerAdapter adapter;


    /**
     * Fetches only when grammarList holds nothing; the request always asks for offset 0 and 20
     * rows.
     */
    private void loadMoreIfEmpty(int limit){
        if (grammarList.size() == 0) {
            fetchGrammarFromServer(0, 20);
        }
    }


    /**
     * Runs a filtered query, replaces grammarList with the result, and may start one server fetch;
     * the caller must already have created the adapter, since it is notified at the end.
     */
    private void  loadGrammarFromDatabase(String year , int limit){
        String query = "";
        String[] selectionArgs = null;
        SQLiteOpenHelper grammarData = new AngelDatabaseHelper(this);
        SQLiteDatabase db = grammarData.getReadableDatabase();
        // An empty filter keeps only rows whose year is exactly empty and needs no bound argument.
        if (year.isEmpty()) {
            query = "SELECT " +
                    "Id," +
                    "Image," +
                    "Title," +
                    "Detail," +
                    "CreateDate," +
                    "is_premium," +
                    "GrammarIsFavourite" +
                    " FROM GrammarDetail " +
                    "WHERE status = 0 AND year LIKE '' ORDER BY Id ASC LIMIT 0,'"+limit+"'";
        } else {
            query = "SELECT " +
                    "Id," +
                    "Image," +
                    "Title," +
                    "Detail," +
                    "CreateDate," +
                    "is_premium," +
                    "GrammarIsFavourite" +
                    " FROM GrammarDetail " +
                    "WHERE status = 0 AND year LIKE ? ORDER BY Id ASC LIMIT 0,'"+limit+"'";
            // Wrapping the trimmed filter in % makes LIKE a substring match, so a filter of "B"
            // also matches a stored year such as "A,B".
            selectionArgs = new String[]{"%" + year.trim() + "%"};
        }

        Cursor cursor = db.rawQuery(query, selectionArgs);
        grammarList.clear();
        // A non-empty result fills the list; an empty one may trigger the one-time server request
        // instead.
        if (cursor.getCount() != 0 && cursor != null ) {
            while (cursor.moveToNext()) {
                TestResult grammarDetail = new TestResult();
                grammarDetail.setId(cursor.getInt(0));
                grammarDetail.setImage(cursor.getString(1));
                grammarDetail.setTitle(cursor.getString(2));
                grammarDetail.setDetail(cursor.getString(3));
                grammarDetail.setCreateDate(cursor.getString(4));
                grammarDetail.setPremium(cursor.getInt(5));
                grammarDetail.setFavourite(cursor.getInt(6));
                grammarList.add(grammarDetail);
            }
        } else {
            // Ask the server for more rows only once
            if(!AppController2.getInstance().extraLoadDone){
                AppController2.getInstance().extraLoadDone = true;
                loadMoreIfEmpty(15);
            }
        }
        // The helper is created per call, so the cursor, database and helper are closed here
        // before the adapter is refreshed.
        cursor.close();
        db.close();
        grammarData.close();
        adapter.notifyDataSetChanged();

        // After a load that found rows, this still sets the shared flag, but loadMoreIfEmpty then
        // sends nothing because the list is not empty.
        if(!AppController2.getInstance().extraLoadDone){
            AppController2.getInstance().extraLoadDone = true;
            loadMoreIfEmpty(20);
        }
    }

    /**
     * Sends the offset and row count under the key names held in AppConstants; request code 30
     * ties the reply to deliverResult.
     */
    private void fetchGrammarFromServer(int offset, int fetchCount) {
        final String className = AppConstants.lastId;
        final String limit = AppConstants.limit;
        HashMap<String, String> params = new HashMap<>();
        params.put(className, "" + offset);
        params.put(limit, "" + fetchCount);


        ApiClient.sendRequestWithCallbackAsync(
                ApiConfig.baseUrl + "getGrammarAll", "POST", params,
                30, this, this);
    }

    /**
     * Gives the adapter the same grammarList instance, so each later reload only has to notify the
     * adapter.
     */
    private void setupViewPager() {
        adapter = new GrammarDetailPagerAdapter(this, viewPager,grammarList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.fullGrammarViewpager);
        nextButton = (ImageView) findViewById(R.id.btn_grammar_next);
        previousButton = (ImageView) findViewById(R.id.btn_grammar_pre);
    }


    /**
     * Must run before the first database load, because it sets yearFilter; the title comes from
     * the examFull extra when one is present.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test);

        if(getIntent().hasExtra(AppConstants.examFull)){
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.examFull));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getIntent().getExtras().getInt(AppConstants.examNum,0);
        getIntent().getExtras().getInt(AppConstants.paperNum,0);

        String yearShort = getIntent().getExtras().getString(AppConstants.examShort);
        getIntent().getExtras().getString(AppConstants.examFull);

        yearFilter = yearShort;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording and hides the window content in the
        // recent-apps view.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_grammar_full);
        setupToolbar();
        bindViews();
        setupViewPager();

        // Runs after setupViewPager, so that the adapter exists when the load notifies it.
        loadGrammarFromDatabase(yearFilter,100);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the requested index to the valid page range, so a tap on the
                // last page keeps it in place.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, index -1 is clamped to 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request code 30: status 1 stores rows and reloads, status 2 sends the user to
     * login, and other statuses change nothing.
     */
    @Override
    public void deliverResult(int output, boolean reqSuccess, String data) {
        if (output == 30) {
            boolean LOG_SATUS = AppConstants.defaultFlag;
            if (reqSuccess) {
                if (LOG_SATUS)
                    Log.e("GrammarDataResponce", data.toString());
                try {
                    int status;
                    JSONObject jsonObject = new JSONObject(data);
                    status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // One ContentValues is reused across the loop, and each row puts the same
                        // set of keys, so every row overwrites the previous row's values.
                        ContentValues insertValues = new ContentValues();

                        JSONArray resultData = jsonObject.getJSONArray(JsonKeys.results);

                        for (int i = 0; i < resultData.length(); i++) {

                            JSONObject jsonInfo = resultData.getJSONObject(i);

                            insertValues.put("Id", jsonInfo.getInt(JsonKeys.idKey));
                            insertValues.put("Title", jsonInfo.getString(JsonKeys.title));
                            insertValues.put("Detail", jsonInfo.getString(JsonKeys.description));
                            insertValues.put("Image", jsonInfo.getString(JsonKeys.image));
                            insertValues.put("CreateDate",jsonInfo.getString(JsonKeys.createdDate));
                            insertValues.put("UpdateDate", jsonInfo.getString(JsonKeys.lastUpdatedDate));
                            insertValues.put("MainCatId",jsonInfo.getString(JsonKeys.categoryId));
                            insertValues.put("SubCatId",jsonInfo.getString(JsonKeys.subCategoryIdKey));
                            insertValues.put("status",jsonInfo.getInt(JsonKeys.status));
                            // year holds the exam short names that the LIKE filter looks for.
                            insertValues.put("year",jsonInfo.getString(JsonKeys.year));
                            insertValues.put("is_premium",jsonInfo.getInt(JsonKeys.isPremium));
                            // CONFLICT_IGNORE skips a row that would break a table constraint,
                            // keeping the stored row rather than replacing it.
                            db.insertWithOnConflict("GrammarDetail", null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
                        }

                        insertValues.clear();
                        // Reloads with room for 10 more than shown, but never below the 100 rows
                        // of the first load. For example, 120 shown pages give a limit of 130.
                        loadGrammarFromDatabase(yearFilter,Math.max(grammarList.size()+10, 100));

                    } else if (status == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (LOG_SATUS)
                    Log.e("GrammarDataError", data);
            }
        }
    }

    /**
     * No tagged requests are sent from here, so this callback does nothing.
     */
    @Override
    public void deliverResultWithTag(int output, boolean reqSuccess, String data, String tag) {

    }
}

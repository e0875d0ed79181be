/*
 * Shows every grammar entry of one sub-category as pages of a ViewPager, after syncing the entries
 * from the server into the local GrammarDetail table. onCreate reads the sub-category id from the
 * intent, shows a blocking progress dialog and posts request 86. deliverResult upserts the
 * returned rows, may report course progress as request 104, and then calls loadGrammarData.
 * loadGrammarData reads the rows back from SQLite into grammarList and chooses the starting page.
 * grammarList is the list handed to the pager adapter, and currentIndex carries the chosen
 * position from the read to the page selection.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.ixdetix.english.constants.SharedPrefs;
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

public class GrammarFullActivity extends BaseActivity implements ApiResponseHandler {
    private ViewPager pager;
    /**
     * Set from the subCatId extra in setupToolbar; stays 0 when that extra is absent.
     */
    private int subCategoryId = 0;

    private LinkedList<TestResult> grammarList = new LinkedList<>();

    private GrammarDetailPagerAdapter pagerAdapter;

    private ProgressDialog progressDialog;

    private ImageView nextButton,prevButton;

    /**
     * Position in grammarList to open. It is set in loadGrammarData and never reset, so a load
     * with no matching row keeps the previous value (0 on the first load).
     */
    private int currentIndex = 0;

    /**
     * Posts the sub-category id to user_course_progress as request code 104; deliverResult takes
     * no action for that code.
     */
    private void submitCourseProgress(int subCat){

        HashMap<String,String> params = new HashMap<>();
        params.put("comp_grammer_sub_cat",""+subCat);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "user_course_progress","POST",params,104,getApplicationContext(),this);
    }

    private void dismissDialog(ProgressDialog dialog)
    {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Reloads grammarList with up to limit GrammarDetail rows of the sub-category whose status is
     * 0, ordered by Id, marks the sub-category read, and moves the pager. Columns come from SELECT
     * * by position, so they depend on the table's column order.
     */
    private void loadGrammarData(int subCategoryId, int limit)
    {
        Log.e("TAG", "getGrammarData: TAG1");
        AngelDatabaseHelper helper = new AngelDatabaseHelper(GrammarFullActivity.this);

        SQLiteDatabase database = helper.getReadableDatabase();

        String projection = "SELECT * FROM GrammarDetail WHERE status = 0 AND SubCatId="+subCategoryId+
                " ORDER BY Id ASC LIMIT 0,'" +limit+"'";

        Cursor cursor1 = database.rawQuery(projection,null);
        grammarList.clear();
        Log.e("TAG", "getGrammarData: count"+cursor1.getCount());
        int count=0;
        if ((cursor1.getCount() != 0) && (cursor1 != null)) {

            while (cursor1.moveToNext()) {

                TestResult detail = new TestResult();

                detail.setId(cursor1.getInt(0));
                detail.setDescription(cursor1.getString(4));
                detail.setTitle(cursor1.getString(3));
                detail.setImage(cursor1.getString(5));
                detail.setYear(cursor1.getString(6));
                detail.setIsPremium(cursor1.getInt(11));
                detail.setIsFavourite(cursor1.getInt(12));
                detail.setIsCourseFree(cursor1.getInt(13));
                Log.e("TAG", "Status : "+cursor1.getInt(8));

                // On pathGrammar path 2 (the default is 1), the start is the entry whose Id equals
                // the id extra. Other paths use the last row whose column 10 is 1, since each
                // later match overwrites currentIndex. A missing or non-numeric id extra makes
                // parseInt throw NumberFormatException, which reaches the catch in deliverResult
                // and skips the rest of this load.
                if (getIntent().getIntExtra(AppConstants.pathGrammar,1) == 2){

                    if (cursor1.getInt(0) == Integer.parseInt(getIntent().getStringExtra(AppConstants.id)))
                        currentIndex = count;}
                else{
                    if (cursor1.getInt(10) == 1)
                        currentIndex = count;
                }

                count++;
                grammarList.add(detail);

            }

        } else {

            if (!AppController2.getInstance().grammarEmptyFlag) {

                AppController2.getInstance().grammarEmptyFlag = true;
            }

        }
        // Marks this sub-category as read in GrammarSubCat whether or not any detail rows were
        // found.
        ContentValues contentValues = new ContentValues();
        contentValues.put("readStatus", "1");
        database.update("GrammarSubCat",contentValues,"Id=?",new String[]{""+subCategoryId});


        if (grammarList.size() > 1) {
            // When the starting entry is the last of two or more, readStatus of every detail row
            // in the sub-category is set back to 0.
            if (currentIndex + 1 == grammarList.size()) {
                // getCount() makes the UPDATE statement run
                Cursor cursor = database.rawQuery("UPDATE GrammarDetail SET readStatus  =  0 WHERE SubCatId=" + subCategoryId, null);
                Log.e("TAG", "getMcqQuestionData: " + cursor.getCount());
                cursor.close();
            }

        }


        cursor1.close();
        database.close();
        helper.close();

        pagerAdapter.notifyDataSetChanged();
        // The buttons are shown only when at least one entry was loaded.
        nextButton.setVisibility(grammarList.size() > 0 ? View.VISIBLE : View.GONE);
        prevButton.setVisibility(grammarList.size() > 0 ? View.VISIBLE : View.GONE);
        // With 5 entries and currentIndex 3, path 2 opens page 3 and other paths page 2.
        // currentIndex 0, or 4 on other paths, opens page 0.
        if ((currentIndex +1 == grammarList.size() && getIntent().getIntExtra(AppConstants.pathGrammar,1) != 2) || currentIndex <= 0)
        pager.setCurrentItem(0);
        else
            if (getIntent().getIntExtra(AppConstants.pathGrammar,1) == 2)
             pager.setCurrentItem(currentIndex);
            else
             pager.setCurrentItem(currentIndex-1);
    }

    /**
     * Posts the sub-category id to getGrammarAll as request 86, with this activity as the
     * callback; the progress dialog from onCreate stays up until deliverResult handles the reply.
     */
    private void fetchGrammarFromServer(int subId)
    {
        Log.e("TAG", "getGrammarDataFromServer: "+subId);
        HashMap<String,String> params = new HashMap<>();
        params.put("sub_category_id",""+subId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl+ "getGrammarAll","POST", params, 86,this,this);



    }

    private void setupPager()
    {
        pagerAdapter = new GrammarDetailPagerAdapter(GrammarFullActivity.this, pager, grammarList);
        // grammarList is still empty here, so both buttons start hidden until loadGrammarData
        // shows them.
        nextButton.setVisibility(grammarList.size() > 0 ? View.VISIBLE : View.GONE);
        prevButton.setVisibility(grammarList.size() > 0 ? View.VISIBLE : View.GONE);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindViews()
    {
       pager = findViewById(R.id.fullGrammarViewpager);
       nextButton = findViewById(R.id.btn_grammar_next);
       prevButton = findViewById(R.id.btn_grammar_pre);
    }

    protected void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test);

        if(getIntent().hasExtra(AppConstants.subCatName))
        {
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.subCatName));
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent().hasExtra(AppConstants.subCatId))
        {
            subCategoryId = getIntent().getExtras().getInt(AppConstants.subCatId,1);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Not cancelable, so only dismissDialog in the request-86 branch of deliverResult closes
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        setContentView(R.layout.activity_grammar_full);
        // setupToolbar must run before fetchGrammarFromServer so that subCategoryId is read from
        // the intent, and bindViews must run before setupPager, which uses the pager and buttons.
        setupToolbar();
        bindViews();
        setupPager();
        fetchGrammarFromServer(subCategoryId);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // Only request 86 is handled; the dialog is dismissed first, so it also closes on failure.
        if(requestCode == 86)
        {
            dismissDialog(progressDialog);
            Log.e("tag", "onProcessFinish: apoi call");
            if(success)
            {
                if(AppConstants.defaultFlag)
                {
                    Log.e("GrammarDataResponce", response.toString());
                }
                try
                {
                    JSONObject responseObject = new JSONObject(response);

                    // Status 1 carries results to store, status 2 sends the user to login, and any
                    // other status leaves the screen unchanged.
                    if(responseObject.getInt(AppConstants.status) == 1)
                    {
                        AngelDatabaseHelper helper = AngelDatabaseHelper.getInstance(getApplicationContext());

                        SQLiteDatabase database = helper.getWritableDatabase();

                        // One ContentValues is reused for every row; each pass overwrites the same
                        // thirteen keys, so no value from an earlier row carries over.
                        ContentValues values = new ContentValues();

                        JSONArray jsonArray = responseObject.getJSONArray(JsonKeys.results);
                        Log.e("TAGG", "onProcessFinish: "+jsonArray.length());

                        for(int index=0; index<jsonArray.length(); index++)
                        {
                            JSONObject object = jsonArray.getJSONObject(index);
                            values.put("Id", object.getInt(JsonKeys.idKey));
                            values.put("Title", object.getString(JsonKeys.title));
                            values.put("Detail", object.getString(JsonKeys.description));
                            values.put("Image", object.getString(JsonKeys.image));
                            values.put("CreateDate", object.getString(JsonKeys.createdDate));
                            values.put("UpdateDate", object.getString(JsonKeys.lastUpdatedDate));
                            values.put("MainCatId", object.getString(JsonKeys.categoryId));
                            values.put("SubCatId", object.getString(JsonKeys.subCategoryIdKey));
                            values.put("status", object.getInt(JsonKeys.status));
                            values.put("year", object.getString(JsonKeys.year));
                            values.put("is_premium", object.getInt(JsonKeys.isPremium));
                            values.put("GrammarIsFavourite", object.getInt(JsonKeys.isFavourite));
                            values.put("is_course_free", object.getInt(JsonKeys.isCourseFree));

                            // Update-then-insert: a row whose Id is already stored is overwritten;
                            // otherwise it is inserted, and CONFLICT_IGNORE skips an insert that
                            // would break a constraint.
                            int update = database.update("GrammarDetail", values, "Id=?", new String[] {object.getString(JsonKeys.idKey)});
                            Log.e("TAG", "update ? : "+update);
                            if (update == 0)
                            {
                                long isInsert = database.insertWithOnConflict("GrammarDetail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                Log.e("TAG", "Grammar Inserted ? : "+isInsert);
                            }
                            try {

                                // Runs once per qualifying row, so three free rows post three
                                // progress requests for the same sub-category; exceptions from
                                // this check are dropped and the loop moves on.
                                if (object.getInt(JsonKeys.isPremium) == 0 ||SharedPrefs.getInt2(getApplicationContext(),AppConstants.userPremium) == 1 || object.getInt(JsonKeys.isCourseFree) == 1){
                                submitCourseProgress(subCategoryId);}
                            }
                            catch (Exception e){

                            }
                        }

                        values.clear();

                        // Reads back at most 100 rows, so entries past the 100th by Id are stored
                        // but not shown.
                        loadGrammarData(subCategoryId, 100);

                    }

                    else if(responseObject.getInt(AppConstants.status) == 2)
                    {
                        CommonUtils.redirectToLogin(GrammarFullActivity.this);
                    }
                } catch (Exception e)
                {
                    // A JSON error, or one thrown inside loadGrammarData, ends the handling here;
                    // it is logged only when defaultFlag is set.
                    if(AppConstants.defaultFlag)
                    {
                        Log.e("JsonException", e.toString());
                    }
                }
                Log.e("tag", "onProcessFinish: proceess finish");
            }
            else
            {
                if(AppConstants.defaultFlag)
                {
                    Log.e("GrammarDataError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {

    }

}

/*
 * Shows a list of PDF entries for one exam, read from the local AllPdf table into a list held by
 * the AppController2 singleton that PdfAdapter displays. onCreate reads the exam key from the
 * intent and builds the list, then loadPdfs queries the table. When that query finds no rows, it
 * asks the server once for the PDF list. deliverResult writes the returned rows into AllPdf,
 * updating or inserting by id, and calls loadPdfs again to show them. The singleton's apiRequested
 * flag keeps the server request from repeating and is cleared only when a request fails.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.PdfAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.HeaderInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfExamWiseActivity extends BaseActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;

    private AngelDatabaseHelper dbhelper;
    /**
     * Opened by loadPdfs and reused by deliverResult to write server rows, so loadPdfs must have
     * run before a response arrives; requestPdfList is only called from there.
     */
    private SQLiteDatabase db;


    private PdfAdapter pdfAdapter;
    /**
     * Exam key from the intent's examShort extra; loadPdfs matches it against the year column.
     */
    private String mExamShortName;

    /**
     * The adapter is given the singleton's pdfItems list itself, so loadPdfs refreshes the screen
     * by clearing and refilling that list and calling notifyDataSetChanged, without building a new
     * adapter.
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        pdfAdapter = new PdfAdapter(PdfExamWiseActivity.this, AppController2.getInstance().pdfItems);
        recyclerView.setAdapter(pdfAdapter);
    }
    private void bindRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_faqs);
    }
    /**
     * Sets the toolbar title from the examFull extra when present and shows the up arrow, which
     * onOptionsItemSelected turns into a back press.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        if (getIntent().hasExtra(AppConstants.examFull)) {
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.examFull));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int startQ = getIntent().getExtras().getInt(AppConstants.examNum, 0);
        int endQ = getIntent().getExtras().getInt(AppConstants.paperNum, 0);
        // Must run before loadPdfs, which reads this field as its filter.
        mExamShortName = getIntent().getExtras().getString(AppConstants.examShort);
        String examFullName = getIntent().getExtras().getString(AppConstants.examFull);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_video_exam_wise);

        // Order matters: setupToolbar sets mExamShortName, bindRecyclerView finds the view that
        // setupRecyclerView configures, and the adapter must exist before loadPdfs notifies it.
        setupToolbar();
        bindRecyclerView();

        setupRecyclerView();
        loadPdfs(100, mExamShortName);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads up to startQ rows of AllPdf with status 0, ordered by id. A non-empty exam name is
     * trimmed and matched anywhere in year, so "ABC" matches "xABCy". An empty name uses LIKE ''
     * and so matches only rows whose year is empty.
     */
    private void loadPdfs(int startQ, String examFullName) {

        db = (dbhelper = AngelDatabaseHelper.getInstance(getApplicationContext())).getWritableDatabase();

        Cursor dataset = null;

        if (examFullName.isEmpty()) {
            dataset = db.rawQuery("SELECT id,title,file FROM AllPdf" + " WHERE status = 0" + " AND year " +
                            "LIKE '" + "" + "'" + " ORDER BY id ASC " + "LIMIT 0,'" + startQ +
                            "'",
                    null);
        } else {
            // the exam name is bound as an argument instead of being concatenated into the SQL
            dataset = db.rawQuery("SELECT id,title,file FROM AllPdf" + " WHERE status = 0" + " AND year " +
                            "LIKE ?" + " ORDER BY id ASC " + "LIMIT 0,'" + startQ +
                            "'",
                    new String[]{"%" + examFullName.trim() + "%"});
        }

        // The shared list is emptied before refilling, so repeated calls, such as the one after a
        // server response, do not duplicate entries.
        AppController2.getInstance().pdfItems.clear();

        if (dataset.getCount() == 0 || dataset == null) {
            // nothing cached yet: fetch the list from the server once
            if (!AppController2.getInstance().apiRequested) {
                AppController2.getInstance().apiRequested = true;
                requestPdfList();
            }
        } else {
            while (dataset.moveToNext()) {
                // Each row becomes a HeaderInfo: the id, then the title column as title and the
                // file column as subtitle.
                HeaderInfo pdString = new HeaderInfo();
                pdString.unusedNumber((dataset.getInt(0)));
                pdString.setTitle(dataset.getString(1));
                pdString.setSubtitle(dataset.getString(2));
                AppController2.getInstance().pdfItems.add(pdString);
            }
        }
        dataset.close();

        // Set even when rows were found, so once the cached list has loaded the server is not
        // asked again while the singleton lives.
        if (!AppController2.getInstance().apiRequested) {

            AppController2.getInstance().apiRequested = true;

        }

        pdfAdapter.notifyDataSetChanged();
    }
    /**
     * POSTs to getPdfAll with a limit of 50. Request id 62 is what deliverResult checks, and this
     * activity serves as both the context and the result handler.
     */
    private void requestPdfList() {
        Map<String, String> postParam = new HashMap<>();
        postParam.put(AppConstants.limit, "50");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getPdfAll", "POST", postParam, 62, PdfExamWiseActivity.this, PdfExamWiseActivity.this);
    }


    @Override
    public void deliverResult(int requestId, boolean success, final String response) {
        boolean defaultFlag = AppConstants.defaultFlag;
        if (requestId == 62) {
            if (success) {
                if (defaultFlag) {
                    Log.e("PdfResponce", response.toString());
                }
                try {
                    JSONObject rootJsonObject = new JSONObject(response);
                    if (rootJsonObject.getInt(AppConstants.status) == 1) {
                        // One ContentValues is reused for every element; all eight keys are put on
                        // each pass, so no value carries over from the previous row.
                        ContentValues values = new ContentValues();
                        JSONArray array = rootJsonObject.getJSONArray(JsonKeys.results);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            values.put("id", object.getInt(JsonKeys.idKey));
                            values.put("exam_id", object.getInt("exam_id"));
                            values.put("file", object.getString("file"));
                            values.put("created_date", object.getString("created_date"));
                            values.put("last_updated_date", object.getString("last_updated_date"));
                            values.put("status", object.getInt(JsonKeys.status));
                            values.put("title", object.getString(JsonKeys.title));
                            values.put("year", object.getString(JsonKeys.year));

                            // Updates by id first, passing the id's string form as the selection
                            // argument.
                            int rowsUpdated = db.update("AllPdf", values, "id=?", new String[]{object.getString(JsonKeys.idKey)});

                            // insert only when no existing row was updated
                            if (rowsUpdated == 0) {
                                db.insertWithOnConflict("AllPdf", null, values,
                                        SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                        // Reloading with apiRequested already true shows the new rows without
                        // triggering another request, even if the filter still matches nothing.
                        loadPdfs(100, mExamShortName);

                    } else if (rootJsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception ex) {
                    if (defaultFlag) {
                        Log.e("JsonException", ex.toString());
                    }
                }
            } else {
                // Cleared on failure, so the next loadPdfs call that finds no rows can request
                // again.
                AppController2.getInstance().apiRequested = false;
                if (defaultFlag) {
                    Log.e("PdfError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String tag, String response) {

    }


}

/*
 * Screen that lists downloadable files from the local Download table, filtered by a category
 * spinner filled from DownloadCategory. onCreate builds the category list, sets up the recycler
 * view and then loads up to 50 rows. When that query returns nothing, the full list is requested
 * once from the getDownloadAll endpoint with request id 65. deliverResult writes the returned rows
 * into the Download table on a background thread and then reloads on the UI thread, so the list
 * shows only what the database holds. Scrolling to the end re-runs the query with a limit 50
 * larger, and picking a category resets the limit to 50.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.DownloadListAdapter;
import com.ixdetix.english.adapter.ForumCategoryAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.DetailPage;
import com.ixdetix.english.model.IndexedLabel;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadsActivity extends BaseActivity implements ApiResponseHandler {
    private RecyclerView recyclerView;
    /**
     * Static, so the last choice carries over to later instances of this screen; true means no
     * category filter.
     */
    private static boolean isAllCategory = true;
    private DownloadListAdapter downloadAdapter;
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private SmartMaterialSpinner<String> categorySpinner;
    private ForumCategoryAdapter categoryAdapter;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Backing list shared with DownloadListAdapter. loadDownloads clears and refills it in place,
     * and a trailing null entry marks the loading row while more items are fetched.
     */
    private LinkedList<DetailPage> downloadItems = new LinkedList<>();
    /**
     * Checked by onLoadMore. It is set when the delayed load starts and cleared at the end of
     * loadDownloads.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the server list has been requested, so an empty local result does not request it
     * again.
     */
    private boolean hasFetchedFromServer = false;
    private List<IndexedLabel> categories = new ArrayList<>();
    /**
     * Id of the chosen DownloadCategory row. 0 comes from the synthetic "All" entry and, like
     * isAllCategory, turns off the filter.
     */
    private int selectedCategoryId = 0;
    private List<String> categoryNames = new ArrayList<>();
    private ArrayAdapter<String> categoryNameAdapter = null;

    /**
     * Asks the server for up to 50 downloads; 65 must match the id tested in deliverResult.
     */
    private void fetchDownloadsFromServer() {
        Log.e("TAG", "DOwnloadFromServer: ");
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(AppConstants.limit, "50");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getDownloadAll", "POST",
                postParams, 65, DownloadsActivity.this, DownloadsActivity.this);
    }

    /**
     * Rebuilds categories with a synthetic "All" entry at position 0, ahead of the rows with
     * status 0, so spinner position p maps to categories.get(p) and position 0 means no filter.
     */
    private void loadCategories(int limit) {
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM DownloadCategory WHERE status = 0 ORDER BY id ASC LIMIT 0,'" + limit + "'", null);
        categories.clear();
        IndexedLabel allLabel = new IndexedLabel();
        allLabel.setIndex(0);
        allLabel.setLabel("All");
        allLabel.unusedNumber(0);
        allLabel.unusedText1("");
        allLabel.unusedText2("");
        categories.add(allLabel);
        categoryNames.add("All");
        if (cursor.getCount() == 0 || cursor == null) {
            if (!AppController2.getInstance().isDataLoaded) {
                AppController2.getInstance().isDataLoaded = Boolean.valueOf(true);
            }
        } else {
            while (cursor.moveToNext()) {
                IndexedLabel label = new IndexedLabel();
                // Columns are read by position: 0 is the id used as the category index and 1 is
                // the label shown in the spinner.
                label.setIndex(cursor.getInt(0));
                label.setLabel(cursor.getString(1));
                label.unusedNumber(cursor.getInt(2));
                label.unusedText1(cursor.getString(3));
                label.unusedText2(cursor.getString(4));
                categories.add(label);
                categoryNames.add(cursor.getString(1));
            }
        }
        cursor.close();
        if (!AppController2.getInstance().isDataLoaded) {
            AppController2.getInstance().isDataLoaded = Boolean.valueOf(true);
        }
        // Needs initCategoryAdapter to have run first, since categoryAdapter is created only
        // there.
        categoryAdapter.notifyDataSetChanged();
        setupCategorySpinner();
    }

    /**
     * Re-queries from row 0 with the given limit instead of fetching a next page, so each
     * load-more returns everything already shown plus up to 50 more rows. The category filter
     * applies unless the "All" entry is selected, that is unless isAllCategory is true or
     * selectedCategoryId is 0.
     */
    private void loadDownloads(int limit) {
        Log.e("TAG", "getDownloadData: Adapter call");
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        if (isAllCategory || selectedCategoryId == 0) {
            queryBuilder.append("SELECT * FROM Download WHERE status = 0 ORDER BY id ASC LIMIT 0,'");
        } else {
            queryBuilder.append("SELECT * FROM Download WHERE status = 0 AND category_id=");
            queryBuilder.append(selectedCategoryId);
            queryBuilder.append(" ORDER BY ");
            queryBuilder.append("id");
            queryBuilder.append(" ASC LIMIT 0,'");
        }
        queryBuilder.append(limit);
        queryBuilder.append("'");
        Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
        downloadItems.clear();
        if (cursor.getCount() == 0 || cursor == null) {
            // Nothing cached locally yet: fetch the list from the server
            Log.e("TAG", "getDownloadData: " + AppController2.getInstance().isDataLoaded);
            // Limits the server request to one per activity instance, so a server that returns no
            // rows cannot start a loop through the reload posted by deliverResult.
            if (!hasFetchedFromServer) {
                hasFetchedFromServer = true;
                fetchDownloadsFromServer();
            }
        } else {
            while (cursor.moveToNext()) {
                DetailPage page = new DetailPage();
                // Columns are read by position into DetailPage; column 8 is skipped and column 9
                // becomes the note.
                page.setOrder(cursor.getInt(0));
                page.setTitle(cursor.getString(1));
                page.setSubtitle(cursor.getString(2));
                page.setBody(cursor.getString(3));
                page.setCount(cursor.getInt(4));
                page.unusedText1(cursor.getString(5));
                page.unusedText2(cursor.getString(6));
                page.unusedNumber(cursor.getInt(7));
                page.setNote(cursor.getString(9));
                downloadItems.add(page);
            }
        }
        cursor.close();
        if (!AppController2.getInstance().isDataLoaded) {
            AppController2.getInstance().isDataLoaded = Boolean.valueOf(true);
        }
        // Notifies the adapter, calls finishLoading and notifyMoreItems, then notifies it again.
        // isLoadingMore is reset last so that onLoadMore can fire for the next page.
        downloadAdapter.notifyDataSetChanged();
        downloadAdapter.finishLoading();
        downloadAdapter.notifyMoreItems();
        downloadAdapter.notifyDataSetChanged();
        isLoadingMore = false;
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        downloadAdapter = new DownloadListAdapter(this, downloadItems,
                recyclerView, progressLayout, progressText, progressBar);
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Adds the loading row at once, then after 100 ms removes it and reloads. Example:
                // with 50 items shown the next query uses limit 100; from an empty list it uses
                // 50.
                if (!isLoadingMore) {
                    // A null entry stands for the loading row at the end of the list
                    downloadItems.add(null);
                    downloadAdapter.notifyItemInserted(downloadItems.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = true;
                            // The placeholder is the last element, so after removal its former
                            // index equals the new size, which is the index notifyItemRemoved
                            // receives.
                            downloadItems.remove(downloadItems.size() - 1);
                            downloadAdapter.notifyItemRemoved(downloadItems.size());
                            if (downloadItems.size() == 0) {
                                loadDownloads(50);
                            } else {
                                loadDownloads(downloadItems.size() + 50);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    private void initCategoryAdapter() {
        try {
            // Binds the spinner to categories before loadCategories fills it; setupCategorySpinner
            // later replaces this adapter with a plain adapter over the names.
            categoryAdapter = new ForumCategoryAdapter(getApplicationContext(),
                    0, categories);
            categorySpinner.setAdapter(categoryAdapter);
        } catch (Exception e) {
            Log.e("TAG", "initCatAdapter: " + e.getMessage());
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recycle_faqs);
        categorySpinner = findViewById(R.id.spinner1);
        progressLayout = findViewById(R.id.rlprogress);
        progressText = findViewById(R.id.tvprogress);
        progressBar = findViewById(R.id.progressbar);
    }

    private void setupCategorySpinner() {
        // Gives categoryNames to the spinner both as its item list and through an ArrayAdapter.
        // The selection handler maps the chosen position back into categories, so both lists must
        // hold the same order.
        categorySpinner.setItem(categoryNames);
        categoryNameAdapter = new ArrayAdapter<>(this, R.layout.spinner_row_item, categoryNames);
        categorySpinner.setAdapter(categoryNameAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryId = categories.get(position).getIndex();
                Log.e("TAG", "onItemSelected: " + selectedCategoryId);
                isAllCategory = position == 0;
                loadDownloads(50);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An onBackPath value of 1 means this screen should return to ExamListActivity. The flag
        // is reset to 0 before leaving so that it applies only once, and the activity finishes in
        // either case.
        int value = SharedPrefs.getInt2(this, AppConstants.onBackPath);
        if (value == 1) {
            SharedPrefs.putInt(this, AppConstants.onBackPath, 0);
            startActivity(new Intent(this, ExamListActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        setupToolbar();
        bindViews();
        // initCategoryAdapter must come before loadCategories, and setupRecyclerView before
        // loadDownloads, since each later call uses the adapter that the earlier one creates.
        initCategoryAdapter();
        loadCategories(500);

        // Errors while building the list are logged rather than thrown.
        try {
            setupRecyclerView();
        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.getMessage());
        }
        loadDownloads(50);
        // Set after the listener from setupCategorySpinner; it does the same work, reloading 50
        // rows for the chosen category.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryId = categories.get(position).getIndex();
                isAllCategory = position == 0;
                loadDownloads(50);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        if (menuItemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void deliverResult(int requestId, boolean success, String response) {
        // Only request 65 is handled here. Parsing and database writes run on a new thread, and
        // the reload is posted back with runOnUiThread because loadDownloads touches the adapter
        // and the views.
        if (requestId == 65) {
            Log.e("TAG", "onProcessFinish: " + response);
            boolean loggingEnabled = AppConstants.defaultFlag;
            if (success) {
                if (loggingEnabled) {
                    Log.e("DownResponce", response.toString());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getInt(AppConstants.status) == 1) {
                                // One ContentValues object is reused for every item. Each
                                // iteration puts all ten keys, so no value carries over from a
                                // previous item.
                                ContentValues values = new ContentValues();
                                JSONArray resultsArray = responseJson.getJSONArray(JsonKeys.results);
                                Log.e("TAG ", "run: " + resultsArray.length());
                                for (int i = 0; i < resultsArray.length(); i++) {
                                    JSONObject item = resultsArray.getJSONObject(i);
                                    values.put("id", Integer.valueOf(item.getInt("id")));
                                    values.put("title", item.getString("title"));
                                    values.put("link", item.getString("link"));
                                    values.put("file", item.getString("file"));
                                    values.put("is_premium", Integer.valueOf(item.getInt("is_premium")));
                                    values.put("created_date", item.getString("created_date"));
                                    values.put("last_updated_date", item.getString("last_updated_date"));
                                    values.put("status", Integer.valueOf(item.getInt("status")));
                                    values.put("type", item.getString("file_type"));
                                    values.put("category_id", Integer.valueOf(item.getInt("category_id")));
                                    // Update the row if it exists, otherwise insert it
                                    if (database.update("Download", values, "id=?",
                                            new String[]{item.getString(JsonKeys.idKey)}) == 0) {
                                        database.insertWithOnConflict("Download", null, values, 4);
                                    }
                                }
                                values.clear();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reloads the first 50 rows, so after a server refresh the
                                        // list starts again from the top.
                                        loadDownloads(50);
                                    }
                                });
                            } else if (responseJson.getInt(AppConstants.status) == 2) {
                                // Status 2 sends the user to login with the application context.
                                // Any other status writes nothing and posts no reload.
                                CommonUtils.redirectToLogin(getApplicationContext());
                            }
                        } catch (Exception e) {
                            // A bad item stops the loop: rows already written stay in the table,
                            // but no reload is posted.
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException", e.toString());
                            }
                        }
                    }
                }).start();
            } else if (loggingEnabled) {
                Log.e("DownError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String response, String tagValue) {

    }

    /**
     * Called from onCreate after setContentView because it looks up the toolbar in the inflated
     * layout. The home button reaches onBackPressed through onOptionsItemSelected.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("DOWNLOADS");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

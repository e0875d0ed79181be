/*
 * Lists downloadable items from a local SQLite cache, filtered by a category spinner, and keeps
 * that cache in step with the server. onCreateView loads categories from the DownloadCategory
 * table and builds the list. It then either reads up to 1000 cached rows when offline or asks the
 * server for everything under request code 65. Replies to codes 65 and 78 write rows on a
 * background thread, updating or inserting each id, then return to the UI thread to reload the
 * list or the categories from the database. The items list is shared with the adapter and refilled
 * in place, and categoriesRequested and downloadsRequested let an empty query start at most one
 * fetch each per instance.
 */
package com.ixdetix.english.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.adapter.DownloadListAdapter;
import com.ixdetix.english.model.DetailPage;
import com.ixdetix.english.model.IndexedLabel;
import com.ixdetix.english.utils.CommonUtils;

public class DownloadFragment extends BaseFragment implements ApiResponseHandler {

    /**
     * Reassigned from the helper singleton at the start of each method that queries or writes, so
     * it holds whichever handle the latest such method obtained.
     */
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    /**
     * Sets a title on the shared toolbar but then hides the toolbar, so the title does not appear
     * on this screen.
     */
    protected void setupToolbar(View fragmentView) {
        Toolbar mToolbar = (Toolbar) fragmentView.findViewById(R.id.common_toolbar);
        mToolbar.setTitle("DOWNLOADS");
        mToolbar.setVisibility(View.GONE);
    }

    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;

    private DownloadListAdapter downloadAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backs the adapter directly. loadDownloads clears and refills it, and the load-more listener
     * appends a null entry during the wait and removes it again.
     */
    private LinkedList<DetailPage> items = new LinkedList<>();
    /**
     * Set true when a deferred load-more starts and false at the end of loadDownloads, so
     * onLoadMore ignores requests while a reload is under way.
     */
    private boolean isLoading = false;

    /**
     * Asks for up to 1000 rows in one request. Request code 65 routes the reply to deliverResult,
     * which stores the rows and reloads the first 50.
     */
    private void fetchAllDownloads() {
        Log.e("TAG", "DOwnloadFromServer: ");
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.limit, "1000");
        ApiClient.sendRequestWithCallbackAsync(
                ApiConfig.baseUrl + "getDownloadAll",
                "POST",
                params,
                65,
                getActivity(),
                this
        );
    }

    /**
     * categoryNames and categories are kept parallel, with "All" at index 0 in both, so a spinner
     * position indexes categories directly.
     */
    private List<String> categoryNames = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter = null;
    private List<IndexedLabel> categories = new ArrayList<>();
    /**
     * Id of the chosen category; 0 stands for "All" and applies no category filter.
     */
    private int selectedCategoryId = 0;
    /**
     * Each flag is set the first time an empty local query triggers a server fetch and is never
     * reset, so a later empty result shows nothing instead of fetching again.
     */
    private boolean categoriesRequested = false;
    private boolean downloadsRequested = false;
    /**
     * Being static, this value is shared by every instance of this fragment within the process.
     * onItemSelected sets it true only for position 0.
     */
    private static boolean showAll = true;

    /**
     * Rebuilds both category lists from rows with status 0 in id order, up to limit rows, after
     * placing the synthetic "All" entry first. Columns are read by position 0 to 4, so the mapping
     * expects the table order id, category_name, status, date_time, last_updated_date.
     */
    private void loadCategories(int limit) {
        dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM DownloadCategory " +
                        "WHERE status = 0 " +
                        "ORDER BY id ASC " +
                        "LIMIT 0,'" + limit + "'",
                null);
        Log.e("Downoload Count", "getAllCategory: " + cursor.getCount());
        categoryNames.clear();
        categories.clear();
        IndexedLabel categoryItem = new IndexedLabel();
        categoryItem.setId(0);
        categoryItem.setCategoryName("All");
        categoryItem.setStatus(0);
        categoryItem.setDateTime("");
        categoryItem.setLastUpdatedDate("");
        categories.add(categoryItem);
        categoryNames.add("All");
        // With no local categories, this fetches once up to 400 from offset 0 under request code 78.
        // That reply writes the table and calls this method again. Meanwhile the spinner is still
        // set up, holding only "All".
        if ((cursor.getCount() == 0 || cursor == null) && !categoriesRequested) {
            categoriesRequested = true;
            if (!AppController2.getInstance().initialized) {
                AppController2.getInstance().initialized = true;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(AppConstants.lastId, "" + 0);
            params.put(AppConstants.limit, "" + 400);
            ApiClient.sendRequestWithCallbackAsync(
                    ApiConfig.baseUrl + "getDownloadCategoryAll",
                    "POST",
                    params,
                    78,
                    getActivity(),
                    this);
        } else {
            while (cursor.moveToNext()) {
                IndexedLabel categoryModel = new IndexedLabel();
                categoryModel.setId(cursor.getInt(0));
                categoryModel.setCategoryName(cursor.getString(1));
                categoryModel.setStatus(cursor.getInt(2));
                categoryModel.setDateTime(cursor.getString(3));
                categoryModel.setLastUpdatedDate(cursor.getString(4));
                categories.add(categoryModel);
                categoryNames.add(cursor.getString(1));
            }
        }
        cursor.close();
        if (!AppController2.getInstance().initialized) {
            AppController2.getInstance().initialized = true;
        }
        // The spinner is rebuilt on every call from the current names, including while a fetch is
        // pending and "All" is the only entry.
        setupCategorySpinner();
    }

    /**
     * Reloads the list from Download rows with status 0 in id order, always from the first row up
     * to limit, so paging grows limit rather than moving an offset. With showAll set or id 0 it
     * reads every category; otherwise it reads only rows whose category_id equals
     * selectedCategoryId.
     */
    private void loadDownloads(int limit) {
        dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
        database = dbHelper.getWritableDatabase();
        Cursor cursor;
        if (showAll || selectedCategoryId == 0) {
            cursor = database.rawQuery("SELECT * FROM Download WHERE status = 0 " +
                    "ORDER BY " + "id" + " ASC LIMIT 0,'" + limit + "'", null);
        } else {
            cursor = database.rawQuery("SELECT * FROM Download WHERE status = 0 AND " +
                    "category_id=" + selectedCategoryId + " ORDER BY " + "id" + " ASC LIMIT 0,'" + limit + "'", null);
        }
        Log.e("Download Data", "getDownloadData: " + cursor.getCount());
        items.clear();
        // The first empty result, including an empty category, triggers one full server fetch. The
        // reply to that fetch calls this method again with 50.
        if ((cursor.getCount() == 0 || cursor == null) && !downloadsRequested) {
            downloadsRequested = true;
            fetchAllDownloads();
        } else {
            // Columns are read by position: 0 to 7 map id through status, 8 is not read, and 9 is
            // the type that deliverResult stores from file_type.
            while (cursor.moveToNext()) {
                DetailPage downloadsModel = new DetailPage();
                downloadsModel.setId(cursor.getInt(0));
                downloadsModel.setTitle(cursor.getString(1));
                downloadsModel.setLink(cursor.getString(2));
                downloadsModel.setFile(cursor.getString(3));
                downloadsModel.setIsPremium(cursor.getInt(4));
                downloadsModel.setCreatedDate(cursor.getString(5));
                downloadsModel.setLastUpdatedDate(cursor.getString(6));
                downloadsModel.setStatus(cursor.getInt(7));
                downloadsModel.setType(cursor.getString(9));
                items.add(downloadsModel);
            }
        }
        cursor.close();
        if (!AppController2.getInstance().initialized) {
            AppController2.getInstance().initialized = true;
        }
        Log.e("TAG", "getDownloadData: " + items.size());
        // After the refill the adapter is told the data changed and that loading has ended, and
        // isLoading is cleared so another load-more can start.
        downloadAdapter.notifyDataSetChanged();
        downloadAdapter.finishLoading();
        downloadAdapter.notifyMoreItems();
        downloadAdapter.notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * The adapter receives the same items list and the progress views, and it calls the listener
     * set below when more rows are wanted.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        downloadAdapter = new DownloadListAdapter(context, items, recyclerView, progressLayout, progressText, progressBar);
        recyclerView.setAdapter(downloadAdapter);

        downloadAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more shows a null placeholder for 100 ms, then removes it and reloads
                // with a larger limit. With 50 items, for example, the null sits at index 50;
                // removing it brings the size back to 50, so notifyItemRemoved(50) names the
                // removed row, and loadDownloads(100) re-reads the first 100 rows.
                if (!isLoading) {
                    items.add(null); // Adding a null item
                    downloadAdapter.notifyItemInserted(items.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = true;
                            items.remove(items.size() - 1); // Removing the null
                            downloadAdapter.notifyItemRemoved(items.size());
                            // An empty list starts at 50, the same page size the server reply
                            // reloads with.
                            if (items.size() == 0)
                                loadDownloads(50);
                            else
                                loadDownloads(items.size() + 50);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Pull-to-refresh stops the indicator at once. When online it refetches everything, and the
     * list changes only when the code 65 reply reloads it; offline it shows the no-internet dialog
     * instead.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (CommonUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                    fetchAllDownloads();
                } else {
                    CommonUtils.showNoInternetDialog(getActivity().getApplicationContext());
                }
            }
        });
    }

    /**
     * Must run before loadCategories and setupRecyclerView, which use categorySpinner,
     * recyclerView and the progress views found here.
     */
    private void bindViews(View rootView) {
        progressLayout = rootView.findViewById(R.id.rlprogress);
        progressText = rootView.findViewById(R.id.tvprogress);
        progressBar = rootView.findViewById(R.id.progressbar);
        recyclerView = rootView.findViewById(R.id.recycle_faqs);
        categorySpinner = rootView.findViewById(R.id.spinner1);
        swipeRefresh = rootView.findViewById(R.id.refresh_forums);
    }

    private SmartMaterialSpinner<String> categorySpinner;

    /**
     * Gives the name list to the spinner both through setItem and through a new ArrayAdapter.
     * Selecting position p takes the id of categories[p], so "All" at 0 maps to id 0, and then
     * reloads the first 50 rows for that choice.
     */
    private void setupCategorySpinner() {
        categorySpinner.setItem(categoryNames);
        categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_row_item, categoryNames);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryId = categories.get(position).getId();
                Log.e("TAG", "onItemSelected: " + selectedCategoryId);
                showAll = position == 0;
                loadDownloads(50);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_downloads, container, false);
        setupToolbar(fragmentView);
        bindViews(fragmentView);
        loadCategories(500);
        setupRecyclerView();
        if (!CommonUtils.isNetworkConnected(getContext())) {
            Log.e("Download Data", "onCreateView: Not Is Online");
            loadDownloads(1000);
        } else {
            Log.e("Download Data", "onCreateView: Is Online");
            fetchAllDownloads();
        }
        setupSwipeRefresh();
        return fragmentView;
    }

    @Override
    public void deliverResultWithTag(int callCount, boolean status, String response, String tag) {
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void deliverResult(int callCount, boolean status, String response) {
        switch (callCount) {
            case 65:
                Log.e("TAG", "onProcessFinish: " + response);
                dbHelper = AngelDatabaseHelper.getInstance(getContext());
                database = dbHelper.getWritableDatabase();
                if (status) {
                    if (AppConstants.defaultFlag)
                        Log.e("DownResponce", response.toString());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject m_jsonObj = new JSONObject(response);
                                switch (m_jsonObj.getInt(AppConstants.status)) {
                                    case 1:
                                        // One ContentValues object is reused for all rows; every
                                        // key is put again on each pass, so no value carries over
                                        // from the previous row.
                                        ContentValues values = new ContentValues();
                                        JSONArray download_item = m_jsonObj.getJSONArray(JsonKeys.results);
                                        Log.e("TAG ", "run: " + download_item.length());
                                        for (int i = 0; i < download_item.length(); i++) {
                                            JSONObject download = download_item.getJSONObject(i);
                                            values.put("id", download.getInt("id"));
                                            values.put("title", download.getString("title"));
                                            values.put("link", download.getString("link"));
                                            values.put("file", download.getString("file"));
                                            values.put("is_premium", download.getInt("is_premium"));
                                            values.put("created_date", download.getString("created_date"));
                                            values.put("last_updated_date", download.getString("last_updated_date"));
                                            values.put("status", download.getInt("status"));
                                            values.put("type", download.getString("file_type"));
                                            values.put("category_id", download.getInt("category_id"));
                                            // Updates by id first and inserts only if no row
                                            // matched, so an id already stored, say 12, is
                                            // overwritten in place while a new id is added.
                                            // CONFLICT_IGNORE skips an insert that still clashes
                                            // with an existing key.
                                            int upCount = database.update("Download", values, "id=?", new String[]{download.getString(JsonKeys.idKey)});
                                            if (upCount == 0) {
                                                database.insertWithOnConflict("Download", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                            }
                                        }
                                        values.clear();
                                        // Back on the UI thread, the first 50 rows are reloaded
                                        // for the current category selection. This reload happens
                                        // only for status 1.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadDownloads(50);
                                            }
                                        });
                                        break;
                                    // Status 2 sends the user to the login screen and leaves the
                                    // stored rows and the list unchanged.
                                    case 2:
                                        CommonUtils.redirectToLogin(context);
                                        break;
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag)
                                    Log.e("JsonException", e.toString());
                            }
                        }
                    }).start();
                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("DownError", response);
                }

                break;
            case 78:
                dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
                database = dbHelper.getWritableDatabase();
                if (status) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject m_jsonObj = new JSONObject(response);
                                // Category rows are written only for status 1, but loadCategories
                                // runs afterwards for any reply that parses, so the spinner is
                                // rebuilt either way.
                                if (m_jsonObj.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray downCats = m_jsonObj.getJSONArray(JsonKeys.results);
                                    for (int i = 0; i < downCats.length(); i++) {
                                        JSONObject cat = downCats.getJSONObject(i);
                                        values.put("id", cat.getInt("id"));
                                        values.put("category_name", cat.getString("category_name"));
                                        values.put("status", cat.getInt("status"));
                                        values.put("date_time", cat.getString("date_time"));
                                        values.put("last_updated_date", cat.getString("last_updated_date"));
                                        // Same update-then-insert by id as for downloads, so a
                                        // category already stored is overwritten and a new one is
                                        // added.
                                        int upCount = database.update("DownloadCategory", values, "id=?", new String[]{cat.getString(JsonKeys.idKey)});
                                        if (upCount == 0) {
                                            database.insertWithOnConflict("DownloadCategory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        }
                                    }
                                    values.clear();
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCategories(500);
                                    }
                                });
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag)
                                    Log.e("JsonException", e.toString());
                            }
                        }
                    }).start();
                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("DownCategoryAllRece", response);
                }
                break;
        }
    }
}

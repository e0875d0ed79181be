/*
 * Shows a two-column grid of exam video categories and the videos grouped under each one, with
 * video details cached in the VideoDetail SQLite table. onCreate sets up the views, database,
 * toolbar and adapter over the shared category list. It then fetches video details from the
 * YouTube Data API only when the shared examVideoMap has no entry for the selected category.
 * saveVideoDetails upserts the fetched items into VideoDetail and calls loadVideoDetails, which
 * reads every stored row into the shared examVideos list and calls refreshAdapter to regroup the
 * rows by level into examVideoMap. All of these lists and the map live on the AppController2
 * singleton, so other screens see what this one writes.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.FreeVideoSubCategoryAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.network.VideoApiLoader;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVideoSubCategoryActivityExam extends BaseActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;
    private SQLiteDatabase database;
    private AngelDatabaseHelper dbHelper;
    private ProgressBar progressBar;
    private FreeVideoSubCategoryAdapter adapter;


    /**
     * Index into examCategories of the category being shown. setupToolbar sets it from the intent
     * and the adapter receives it, so setupToolbar must run before setupRecyclerView.
     */
    private int position = 0;


    /**
     * Must run before setupRecyclerView and any load, because refreshAdapter hides progressBar and
     * both loadVideoDetails and saveVideoDetails use database.
     */
    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar_videocat);
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

    }


    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_freevideo_subcategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The playlists as MainActivity loaded them; the adapter reads the one at position.
        AppController2.getInstance().examCategoryList.clear();
        AppController2.getInstance().examCategoryList.addAll(AppController2.getInstance().examCategories);
        // The adapter is given the shared list and map instances, which refreshAdapter later
        // clears and refills in place before notifying it.
        adapter = new FreeVideoSubCategoryAdapter(this, AppController2.getInstance().examCategoryList, AppController2.getInstance().examVideoMap, position);
        recyclerView.setAdapter(adapter);
    }


    private void loadVideoDetails() {
        // Reads every row of every playlist, ordered by Id, so that refreshAdapter can group them
        // all.
        Cursor c = database.rawQuery("SELECT Id,Title,PlayListId,Img,url FROM VideoDetail ORDER BY Id ASC", null);
        // The shared list is emptied first so that repeated loads do not duplicate rows.
        AppController2.getInstance().examVideos.clear();
        if (c.getCount() != 0 && c != null) {
            while (c.moveToNext()) {
                LevelItem o = new LevelItem();
                // Columns map onto LevelItem as Id to unusedNumber, Title to code, PlayListId to
                // level, Img to name and url to description. refreshAdapter matches categories on
                // the level value.
                o.unusedNumber(c.getInt(0));
                o.setCode(c.getString(1));
                o.setLevel(c.getInt(2));
                o.setName(c.getString(3));
                o.setDescription(c.getString(4));

                AppController2.getInstance().examVideos.add(o);
            }

        }

        c.close();

        // Regrouping runs even when the table is empty, and in that case it still hides the
        // progress bar.
        refreshAdapter();
    }


    /**
     * Requests the YouTube videos endpoint for the video ids held by the category at tempCatCount.
     * The request asks only for the snippet part, and playListId is passed to the loader with it.
     */
    private void getVideoDetailDataFromServer(int playListId, int tempCatCount) {
        VideoApiLoader apiLoader = new VideoApiLoader(8, this);
        RequestParams params = new RequestParams();
        params.put(AppConstants.id, "" + AppController2.getInstance().examCategories.get(tempCatCount).getVideoIds());
        params.put(AppConstants.key, "YOUR_YOUTUBE_API_KEY");
        // The fields filter cuts each item down to its id, selected snippet parts and statistics.
        // saveVideoDetails reads only the id, the title and the high thumbnail url from these.
        params.put(AppConstants.fields, "items(id,snippet(channelId,title,categoryId,thumbnails),statistics)");
        params.put(AppConstants.part, "snippet");
        apiLoader.loadExamVideos("https://www.googleapis.com/youtube/v3/videos?", params, playListId);
    }


    /**
     * Rebuilds examCategoryList from examCategories. For each category, it puts into examVideoMap,
     * under that category's key, the list of examVideos whose level equals the category's level,
     * and a category with no matching video gets no map entry. Example: categories at levels 5 and
     * 7 with videos at levels 5, 5 and 9 give the first category's key a two-item list and the
     * second category no entry. The work is categories times videos comparisons.
     */
    private void refreshAdapter() {
        AppController2.getInstance().examCategoryList.clear();
        AppController2.getInstance().examVideoMap.clear();
        for (int i = 0; i < AppController2.getInstance().examCategories.size(); i++) {
            AppController2.getInstance().examCategoryList.add(AppController2.getInstance().examCategories.get(i));
        }
        for (int i = 0; i < AppController2.getInstance().examCategoryList.size(); i++) {
            LinkedList<LevelItem> items = new LinkedList<LevelItem>();
            items.clear();
            if (AppController2.getInstance().examVideos.size() != 0) {
                for (int k = 0; k < AppController2.getInstance().examVideos.size(); k++) {
                    if (AppController2.getInstance().examCategories.get(i).getLevel() == AppController2.getInstance().examVideos.get(k).getLevel() ) {
                        items.add(AppController2.getInstance().examVideos.get(k));
                        // The same items list is put again on each match, so the entry ends up
                        // holding every matching video in examVideos order.
                        AppController2.getInstance().examVideoMap.put(AppController2.getInstance().examCategoryList.get(i).getKey(), items);
                    } else {
                        if (k == AppController2.getInstance().examVideos.size() - 1) {
                            items.size();
                        }
                    }
                }
            }
        }
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }


    /**
     * Upserts each element of the response's items array into VideoDetail: the row whose url
     * equals the item id is updated, otherwise a new row is inserted, so refetching does not
     * duplicate videos. A missing snippet, thumbnails or high object makes org.json throw
     * JSONException, and rows written before that item stay saved. Afterwards the whole table is
     * reloaded and regrouped.
     */
    public void saveVideoDetails(JSONObject object, int playListId) throws JSONException {
        // One ContentValues object is reused across items. Each iteration overwrites the same four
        // keys, so no value carries over from one item to the next.
        ContentValues mValues = new ContentValues();
        JSONArray videoDetails = object.getJSONArray(JsonKeys.items);
        for (int i = 0; i < videoDetails.length(); i++) {
            JSONObject jsonObject = videoDetails.getJSONObject(i);
            mValues.put("PlayListId", playListId);
            mValues.put("Title", jsonObject.getJSONObject("snippet").getString(JsonKeys.title));
            mValues.put("Img", jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            mValues.put("url", jsonObject.getString(AppConstants.id));
            // Matching is on the url column, which holds the video id stored just above.
            int update = database.update("VideoDetail", mValues, "url=?", new String[]{jsonObject.getString(JsonKeys.idKey)});
            if (update == 0) {
                // With CONFLICT_IGNORE, the insert skips the row instead of throwing when a table
                // constraint rejects it.
                database.insertWithOnConflict("VideoDetail", null, mValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        mValues.clear();
        loadVideoDetails();
    }


    /**
     * Sets the title from the intent when present and reads the selected category index. onCreate
     * calls it before setupRecyclerView so that the adapter is built with that index.
     */
    protected void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (getIntent().hasExtra(AppConstants.title)) {
            mToolbar.setTitle(getIntent().getExtras().getString(AppConstants.title));
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra(AppConstants.mainCatPos)) {
            position = getIntent().getExtras().getInt(AppConstants.mainCatPos, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_free_video_sub_category);
        initViews();
        setupToolbar();
        setupRecyclerView();
        // Fetches only when position is a valid category index and examVideoMap holds no videos
        // for that category. Otherwise the cached groups are shown and the spinner is hidden. The
        // category's level is sent as the playlist id.
        if (position < AppController2.getInstance().examCategories.size() && AppController2.getInstance().examVideoMap.get(AppController2.getInstance().examCategories.get(position).getKey()) == null) {
            getVideoDetailDataFromServer(AppController2.getInstance().examCategories.size() == 0 ? 0 : AppController2.getInstance().examCategories.get(position).getLevel(), position);
        } else {
            progressBar.setVisibility(View.GONE);
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both callbacks ignore every response.
     */
    @Override
    public void deliverResult(int serviceCode, boolean result, String response) {
    }

    @Override
    public void deliverResultWithTag(int serviceCode, boolean result, String response, String tag) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}

/*
 * Lists the videos of one playlist in a single column, backed by the VideoDetail SQLite table,
 * with the YouTube Data API used when the table has none. onCreate reads the playlist id, a name
 * sent as the video id query, the category position and a sort mode from the intent. It then
 * builds the adapter over the local videosList and calls loadVideoDetails. When the table has no
 * rows for the playlist, loadVideoDetails requests them from the server, and saveVideoDetails
 * upserts the response and reloads. refreshAdapter also rebuilds the shared playlistVideoMap on
 * the AppController2 singleton before notifying the adapter.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.ixdetix.english.adapter.VideoAdapter;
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

public class FreeVideoSubcatActivity extends BaseActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;
    private SQLiteDatabase database;
    private AngelDatabaseHelper dbHelper;
    private ProgressBar progressBar;
    private VideoAdapter adapter;
    /**
     * loadVideoDetails fills this list in place, which keeps the same instance the adapter was
     * constructed with.
     */
    private LinkedList<LevelItem> videosList = new LinkedList<LevelItem>();
    private int position = 0;
    /**
     * Value of the PlayListId column whose rows are shown; it is 0 when the intent lacks the
     * extra.
     */
    private int playlistId;
    /**
     * Sent as the id parameter of the video request.
     */
    private String playlistName;
    /**
     * Read from the intent extra keyed isPremium and passed to the adapter.
     */
    private int sortMode;


    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar_videocat);
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

    }


    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_freevideo_subcategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // setupToolbar must have run first so that position and sortMode hold the intent values.
        adapter = new VideoAdapter(this, videosList, position, sortMode);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Reads the playlist's rows in Id order into videosList. On zero rows it starts a server
     * fetch, and once that response is saved, saveVideoDetails calls this method again.
     */
    private void loadVideoDetails(int levelIid) {
        Log.e("TAG", "levelIid: " + levelIid);
        Cursor c = database.rawQuery("SELECT Id,Title,PlayListId,Img,url FROM VideoDetail WHERE PlayListId = " + levelIid + " ORDER BY Id ASC ", null);
        videosList.clear();
        if (c.getCount() != 0 && c != null) {
            while (c.moveToNext()) {
                LevelItem o = new LevelItem();
                o.unusedNumber(c.getInt(0));
                o.setCode(c.getString(1));
                o.setLevel(c.getInt(2));
                o.setName(c.getString(3));
                o.setDescription(c.getString(4));

                videosList.add(o);
            }

        } else {
            // Starts the fetch, but refreshAdapter below still runs at once. The spinner is
            // therefore hidden and the list stays empty until the response is saved and this
            // method runs again.
            getVideoDetailDataFromServer(levelIid, playlistName);
        }

        c.close();
        refreshAdapter();
    }


    /**
     * Builds the YouTube videos request with name as the id parameter, asking only for the snippet
     * part. playListId is passed along to loadSubcatVideos.
     */
    private void getVideoDetailDataFromServer(int playListId, String name) {
        Log.e("TAG", "getVideoDetailDataFromServer: " + playListId + " = > " + name);
        VideoApiLoader apiLoader = new VideoApiLoader(8, this);
        RequestParams params = new RequestParams();
        params.put(AppConstants.id, "" + name);
        params.put(AppConstants.key, "YOUR_YOUTUBE_API_KEY");
        params.put(AppConstants.fields, "items(id,snippet(channelId,title,categoryId,thumbnails),statistics)");
        params.put(AppConstants.part, "snippet");
        apiLoader.loadSubcatVideos("https://www.googleapis.com/youtube/v3/videos?", params, playListId);
    }


    /**
     * Rebuilds the shared playlistVideoMap from examCategories and videoDetails, grouping videos by
     * matching level. A category with no match gets no entry.
     */
    private void refreshAdapter() {
        AppController2.getInstance().videoCategoryList.clear();
        AppController2.getInstance().playlistVideoMap.clear();
        for (int i = 0; i < AppController2.getInstance().examCategories.size(); i++) {
            AppController2.getInstance().videoCategoryList.add(AppController2.getInstance().examCategories.get(i));
        }
        for (int i = 0; i < AppController2.getInstance().videoCategoryList.size(); i++) {
            LinkedList<LevelItem> items = new LinkedList<LevelItem>();
            items.clear();
            if (AppController2.getInstance().videoDetails.size() != 0) {
                for (int k = 0; k < AppController2.getInstance().videoDetails.size(); k++) {
                    // Example: a category at level 4 and videoDetails rows at levels 4, 2 and 4
                    // give that category's key a list of the first and third rows.
                    if (AppController2.getInstance().examCategories.get(i).getLevel() == AppController2.getInstance().videoDetails.get(k).getLevel()) {
                        items.add(AppController2.getInstance().videoDetails.get(k));
                        // Putting the same list again on each match is harmless, because the key
                        // keeps pointing at the growing list.
                        AppController2.getInstance().playlistVideoMap.put(AppController2.getInstance().videoCategoryList.get(i).getKey(), items);
                    } else {
                        if (k == AppController2.getInstance().videoDetails.size() - 1) {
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
     * Upserts each element of items into VideoDetail under playListId. It updates the row whose
     * url matches the item id and inserts a new row otherwise. A missing snippet, thumbnails or
     * high object throws JSONException, and items processed before that one stay saved.
     */
    public void saveVideoDetails(JSONObject object, int playListId) throws JSONException {
        ContentValues mValues = new ContentValues();
        Log.e("Video Detail", object.toString());
        JSONArray videoDetails = object.getJSONArray(JsonKeys.items);
        for (int i = 0; i < videoDetails.length(); i++) {
            JSONObject jsonObject = videoDetails.getJSONObject(i);
            // The single ContentValues is reused, and each pass overwrites all four keys, so no
            // value carries over between items.
            mValues.put("PlayListId", playListId);
            mValues.put("Title", jsonObject.getJSONObject("snippet").getString(JsonKeys.title));
            mValues.put("Img", jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            mValues.put("url", jsonObject.getString(AppConstants.id));
            int update = database.update("VideoDetail", mValues, "url=?", new String[]{jsonObject.getString(JsonKeys.idKey)});
            if (update == 0) {
                database.insertWithOnConflict("VideoDetail", null, mValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        mValues.clear();
        // Reloading only when items arrived keeps an empty response from starting another fetch in
        // loadVideoDetails and repeating. The reload reads the playlistId field rather than the
        // playListId argument.
        if (videoDetails.length() != 0) {
            loadVideoDetails(playlistId);
        }
    }


    /**
     * Besides setting the title, reads every intent value this screen uses. onCreate calls it
     * before setupRecyclerView and loadVideoDetails, which both depend on these values.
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
            Log.e("TAG", "setupToolbar: " + position);
        }
        playlistId = getIntent().getIntExtra(AppConstants.mainCateId, 0);
        playlistName = getIntent().getStringExtra(AppConstants.subCatId);
        sortMode = getIntent().getIntExtra(AppConstants.isPremium,0);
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
        // Starts the database read, which may in turn start the network fetch.
        loadVideoDetails(playlistId);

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

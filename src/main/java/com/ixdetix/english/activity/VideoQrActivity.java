/*
 * Shows one playlist's videos in a single-column list, filled from the local VideoDetail table,
 * and asks the YouTube Data API for video details when AppController2 has nothing cached for that
 * playlist. onCreate runs initViews, then setupToolbar, then setupRecyclerView: the database and
 * progress bar must exist first, and setupToolbar sets the playListId index that the adapter and
 * the cache check read. saveVideoDetails writes the given JSON items into VideoDetail and then
 * calls loadVideos, which rereads the table, publishes the list into playlistVideoMap and
 * refreshes the adapter. The state shared with other screens lives in AppController2's
 * examCategories, videoCategoryList, videoDetailList and playlistVideoMap.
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

public class VideoQrActivity extends BaseActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;
    private FreeVideoSubCategoryAdapter adapter;
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Nothing here clears this list, so each loadVideos call appends rows after those already
     * present. The same list object is the value stored in playlistVideoMap.
     */
    public LinkedList<LevelItem> videos = new LinkedList<LevelItem>();
    /**
     * Despite the name, this is an index into examCategories (from the mainCatPosition extra,
     * default 0); the real playlist id comes from getPlayListId().
     */
    private int playListId = 0;
    private ProgressBar progressBar;

    /**
     * Reads at most limit rows of the playlist at playListId, ordered by Id. Columns land in
     * differently named fields: Title→code, PlayListId→level, Img→name, url→description.
     */
    private void loadVideos(int limit) {
        // LIMIT 0,n means offset 0 and at most n rows. An index playListId outside examCategories
        // throws IndexOutOfBoundsException before the query runs.
        Cursor cursor = database.rawQuery("SELECT Id,Title,PlayListId,Img,url FROM VideoDetail WHERE PlayListId = " + AppController2.getInstance().examCategories.get(playListId).getPlayListId() + " ORDER BY Id ASC LIMIT 0,'" + limit + "'", null);
        // The shared videoDetailList is emptied here, but the rows read below go into videos, not
        // into this list.
        AppController2.getInstance().videoDetailList.clear();
        // A playlist with no rows skips the loop and leaves videos as it was, yet it is still put
        // into the map and the adapter is refreshed.
        if (!(cursor.getCount() == 0) && cursor != null) {
            while (cursor.moveToNext()) {
                LevelItem levelItem = new LevelItem();
                levelItem.unusedNumber(cursor.getInt(0));
                levelItem.setCode(cursor.getString(1));
                levelItem.setLevel(cursor.getInt(2));
                levelItem.setName(cursor.getString(3));
                levelItem.setDescription(cursor.getString(4));
                videos.add(levelItem);
            }
        }
        cursor.close();
        // The adapter shows the playlist's entry of the shared map.
        AppController2.getInstance().playlistVideoMap.put(AppController2.getInstance().videoCategoryList.get(playListId).getKey(), videos);
        // The spinner stays visible from onCreate until a load finishes, or until onCreate finds
        // the cache already filled.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The id sent to the API comes from examCategories at position; playlistId is only handed
     * on to loadQrVideos.
     */
    private void fetchVideoDetails(int playlistId, int position) {
        // The activity passes itself as the ApiResponseHandler for this loader.
        VideoApiLoader compare = new VideoApiLoader(8, this);
        RequestParams compareRequestParams = new RequestParams();
        // The "" + turns whatever getVideoIds() returns into the string value of the id parameter.
        compareRequestParams.put(AppConstants.id, "" + AppController2.getInstance().examCategories.get(position).getVideoIds());
        compareRequestParams.put(AppConstants.key, "YOUR_YOUTUBE_API_KEY");
        // The fields filter trims the response to the items array, keeping only the listed
        // subfields of each video.
        compareRequestParams.put(AppConstants.fields, "items(id,snippet(channelId,title,categoryId,thumbnails),statistics)");
        compareRequestParams.put(AppConstants.part, "snippet");
        compare.loadQrVideos("https://www.googleapis.com/youtube/v3/videos?", compareRequestParams, playlistId);
    }

    @Override
    public void deliverResult(int responseCode, boolean isResult, String response) {

    }

    @Override
    public void deliverResultWithTag(int responseCode, boolean isResult, String response, String num) {

    }

    /**
     * A GridLayoutManager with span count 1 lays the items out as a plain vertical list.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_freevideo_subcategory);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The playlists as MainActivity loaded them; the adapter reads the one at playListId.
        AppController2.getInstance().videoCategoryList.clear();
        AppController2.getInstance().videoCategoryList.addAll(AppController2.getInstance().examCategories);
        adapter = new FreeVideoSubCategoryAdapter(this, AppController2.getInstance().videoCategoryList, AppController2.getInstance().playlistVideoMap, playListId);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar_videocat);
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        // A writable handle is needed because saveVideoDetails updates and inserts into
        // VideoDetail through this same field.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Each item must contain snippet.title, snippet.thumbnails.high.url and an id. A missing key
     * throws JSONException out of the loop, so earlier items stay written and loadVideos is never
     * reached. One ContentValues object is reused, and every put overwrites the same four keys on
     * each pass.
     */
    public void saveVideoDetails(JSONObject videosDetailObject, int playlistId) throws JSONException {
        ContentValues videoDetailValues = new ContentValues();
        Log.e("Video Detail", videosDetailObject.toString());
        JSONArray itemsArray = videosDetailObject.getJSONArray(JsonKeys.items);
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject itemObj = itemsArray.getJSONObject(i);
            videoDetailValues.put("PlayListId", playlistId);
            videoDetailValues.put("Title", itemObj.getJSONObject("snippet").getString(JsonKeys.title));
            videoDetailValues.put("Img", itemObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            videoDetailValues.put("url", itemObj.getString(AppConstants.id));
            // The update runs first. When it changes 0 rows the item is inserted, and
            // CONFLICT_IGNORE drops that insert if it would break a table constraint.
            int updatedRows = database.update("VideoDetail", videoDetailValues, "url=?", new String[]{itemObj.getString(JsonKeys.idKey)});
            if (updatedRows == 0) {
                database.insertWithOnConflict("VideoDetail", null, videoDetailValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        videoDetailValues.clear();
        // Rereads up to 500 rows of the playlist, so the list shows the table's state after the
        // writes.
        loadVideos(500);
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        // Without the title extra, the toolbar keeps its title from the layout.
        if (getIntent().hasExtra(AppConstants.title))
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the mainCatPos extra, playListId stays 0, which is the first playlist.
        if (getIntent().hasExtra(AppConstants.mainCatPos))
            playListId = getIntent().getExtras().getInt(AppConstants.mainCatPos, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_free_video_sub_category);
        initViews();
        setupToolbar();
        setupRecyclerView();
        // fetch from the API only when this playlist has no cached videos yet
        if (playListId < AppController2.getInstance().examCategories.size() && AppController2.getInstance().playlistVideoMap.get(AppController2.getInstance().examCategories.get(playListId).getPlayListName()) == null) {
            // The cache is keyed by playlist name, while the fetch uses the playlist id.
            fetchVideoDetails(AppController2.getInstance().examCategories.get(playListId).getPlayListId(), playListId);
        } else progressBar.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button and closes the screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

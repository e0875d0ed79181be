/*
 * Lists the videos of one playlist, reading them from the local VideoDetail table and, when the
 * table has no rows for that playlist, requesting them from the YouTube Data API videos endpoint.
 * setupToolbar reads the title, category type, playlist id, category name and layout type from the
 * launching Intent, so onCreate calls it before initRecyclerView and loadVideoDetails, which
 * depend on those values. saveVideosFromJson writes items from a videos response into VideoDetail
 * and reads the table again. videoList is the list given to VideoAdapter and is filled in place.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVideoSubCategoryActivity extends BaseActivity implements ApiResponseHandler {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private AngelDatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    /**
     * All three start at 0; setupToolbar overwrites them from Intent extras, and playListId picks
     * which VideoDetail rows are shown.
     */
    private int categoryType=0, playListId, layoutType=0;
    private String categoryName;
    private VideoAdapter adapter;
    private List<LevelItem> videoList = new ArrayList<>();
    /**
     * Shown only when loadVideoDetails falls back to the server, and dismissed at the start of
     * saveVideosFromJson.
     */
    ProgressDialog progressDialog;

    private void loadVideoDetails(int mainCatePosition) {
        Log.e("TAG", "getVideoDetailData: " + mainCatePosition);

        // The getters below read columns by index in the order Id, Title, PlayListId, Img, url, so
        // this SELECT list and those indexes must change together.
        Cursor videoCursor = database.rawQuery("SELECT Id,Title,PlayListId,Img,url FROM VideoDetail WHERE PlayListId = " + mainCatePosition + " ORDER BY Id ASC ", null);
        AppController2.getInstance().videoCache.clear();
        Log.e("TAG", "getVideoDetailData: " + videoCursor.getCount());
        if (videoCursor.getCount() == 0 || videoCursor == null) {
            // No stored rows leads to the network path; the dialog stays up until
            // saveVideosFromJson dismisses it.
            progressDialog.show();

            fetchVideosFromServer(mainCatePosition, categoryName);

        } else {
            // Rows are appended to videoList in ascending Id order.
            while (videoCursor.moveToNext()) {
                LevelItem videoItem = new LevelItem();
                videoItem.setId(videoCursor.getInt(0));
                videoItem.setTitle(videoCursor.getString(1));
                videoItem.setPlayListId(videoCursor.getInt(2));
                videoItem.setImg(videoCursor.getString(3));
                videoItem.setUrl(videoCursor.getString(4));
                videoList.add(videoItem);
            }
        }
        videoCursor.close();
        // Runs on both paths, so on the network path the spinner is hidden and the adapter
        // notified before any server data arrives.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

    }

    /**
     * categoryId receives categoryName from the Intent and is sent as the id parameter of the
     * videos request.
     */
    private void fetchVideosFromServer(int mainCatePosition, String categoryId) {
        String[] apiKeys;
        Random rand = new Random();
        apiKeys = "YOUR_YOUTUBE_API_KEY_1,YOUR_YOUTUBE_API_KEY_2,YOUR_YOUTUBE_API_KEY_3,YOUR_YOUTUBE_API_KEY_4,YOUR_YOUTUBE_API_KEY_5,YOUR_YOUTUBE_API_KEY_6,YOUR_YOUTUBE_API_KEY_7,YOUR_YOUTUBE_API_KEY_8,YOUR_YOUTUBE_API_KEY_9,YOUR_YOUTUBE_API_KEY_10".split(",");


        Log.e("TAG", "getVideoDetailDataFromServer: " + apiKeys.length);
        // Each request uses one of the ten keys, picked at random
        int n = rand.nextInt(10);
        VideoApiLoader asyncLoader = new VideoApiLoader(8, this);
        RequestParams params = new RequestParams();
        params.put(AppConstants.id, "" + categoryId);
        // n is in the range 0 to 9, so it always indexes one of the ten entries split from the
        // string above.
        params.put(AppConstants.key, apiKeys[n]);
        // Limits the reply to item id, snippet and statistics; saveVideosFromJson reads
        // snippet.title and snippet.thumbnails.high.url from it.
        params.put(AppConstants.fields, "items(id,snippet(channelId,title,categoryId,thumbnails),statistics)");
        params.put(AppConstants.part, "snippet");
        asyncLoader.load("https://www.googleapis.com/youtube/v3/videos?", params, mainCatePosition);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_freevideo_subcategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new VideoAdapter(FreeVideoSubCategoryActivity.this, videoList, categoryType, layoutType);
        recyclerView.setAdapter(adapter);
    }

    private void initDatabase() {
        progressBar = findViewById(R.id.progressBar_videocat);
        databaseHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Throws JSONException if items, snippet, title, the high thumbnail url or the id is missing;
     * the dialog has already been dismissed by then.
     */
    public void saveVideosFromJson(JSONObject response, int requestType) throws JSONException {
        progressDialog.dismiss();
        // One ContentValues is reused for every item; all four keys are overwritten on each pass,
        // so no value carries over from the previous item.
        ContentValues values = new ContentValues();
        JSONArray itemsArray = response.getJSONArray(JsonKeys.items);
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject object = itemsArray.getJSONObject(i);
            // requestType is stored as the row's PlayListId, so the rows are found by
            // loadVideoDetails only when it matches the id queried there.
            values.put("PlayListId", requestType);
            values.put("Title", object.getJSONObject("snippet").getString(JsonKeys.title));
            values.put("Img", object.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            values.put("url", object.getString(AppConstants.id));

            // Tries an update keyed on the url column first; check is the number of rows changed,
            // and only when it is 0 is a new row inserted, with CONFLICT_IGNORE skipping a row
            // that would break a table constraint.
            int check = database.update("VideoDetail", values, "url=?", new String[]{object.getString(JsonKeys.idKey)});
            if (check == 0) {
                database.insertWithOnConflict("VideoDetail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

        }
        values.clear();
        // An empty items array skips the reload, so the list stays empty; otherwise the table is
        // read again for playListId.
        if (itemsArray.length() > 0) {
            loadVideoDetails(playListId);
        }
    }


    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (getIntent().hasExtra(AppConstants.title)) {
            // getExtras is non-null here because hasExtra has just returned true.
            Bundle b = getIntent().getExtras();
            toolbar.setTitle(b.getString(AppConstants.title));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra(AppConstants.mainCatPos)) {
            Bundle b = getIntent().getExtras();
            categoryType = b.getInt(AppConstants.mainCatPos, 0);
            Log.e("TAG", "setupToolbar: " + categoryType);
        }

        // Missing int extras fall back to 0, and categoryName is null when subCatId is absent.
        playListId = getIntent().getIntExtra(AppConstants.mainCateId, 0);
        categoryName = getIntent().getStringExtra(AppConstants.subCatId);
        layoutType = getIntent().getIntExtra(AppConstants.isPremium, 0);
        Log.e("TAG", "setupToolbar: " + playListId + "==>" + categoryName + "==>" + layoutType);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_free_video_sub_category);
        // Created before loadVideoDetails runs, because that method may show it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        // Sets up the database and the progress bar, which loadVideoDetails uses, so it must come
        // first.
        initDatabase();
        setupToolbar();
        initRecyclerView();
        // Uses playListId, which setupToolbar has just read from the Intent.
        loadVideoDetails(playListId);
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


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Responses are not handled through this interface on this screen.
     */
    @Override
    public void deliverResult(int nRequestType, boolean status, String response) {

    }

    @Override
    public void deliverResultWithTag(int nRequestType, boolean status, String response, String etc) {

    }
}

/*
 * Lists the user's favourite videos, taken from the server when a network is available and from
 * the local OfflineVideoData table otherwise. onCreate keeps the screen on, marks the window
 * secure, binds views, attaches an OfflineVideoAdapter2 over videoList and picks one of the two
 * sources. The online path posts to get_video_favourite with request code 65 under a blocking
 * progress dialog. On status 1, deliverResult rebuilds videoList from the Favourite array; on
 * status 0 it shows the empty view and clears the stored rows and files for categoryId. The
 * offline path copies every row flagged is_favourite = 1 into VideoItem objects by column
 * position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.OfflineVideoAdapter2;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;

public class FavouriteVideo extends AppCompatActivity implements  ApiResponseHandler{
    /**
     * The single list given to the adapter; both loaders clear and refill it before calling
     * notifyDataSetChanged.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    private OfflineVideoAdapter2 adapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created non-cancelable in bindViews, so only dismissProgressDialog closes it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout noDataLayout;
    /**
     * Category whose rows and files deleteCategoryVideos removes; its text is placed directly into
     * the SQL strings.
     */
    private String categoryId;

    //========Overriden Methods=======
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Favourite Videos");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);

        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this screen is open;
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // bindViews finds recyclerView and creates progressDialog, so it must precede the adapter
        // setup and the progressDialog.show call below.
        bindViews();
        setupToolbar();

        recyclerView.setHasFixedSize(true);
        // A grid with one column lays the videos out as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new OfflineVideoAdapter2(FavouriteVideo.this, videoList);
        recyclerView.setAdapter(adapter);
        // The two sources are exclusive: with a connection the database is not read here, and
        // without one no request is made.
        if (CommonUtils.isNetworkConnected(this)) {
            progressDialog.show();
            fetchFavouriteVideos();
        } else {
            loadFavouriteVideosFromDb();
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
    //========Overriden Methods=======

    //========Custom Methoda==========
    private void deleteCategoryVideos() {
        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());


        SQLiteDatabase dbr = dbHelper.getWritableDatabase();


        // Reads every stored row for the category so the cached file of each can be removed before
        // the rows themselves are deleted.
        Cursor patientCursor = dbr.rawQuery("SELECT * FROM OfflineVideoData WHERE category_id = " + categoryId + " ORDER BY id ASC ", null);



        if (patientCursor.getCount() != 0 && patientCursor != null) {



            while (patientCursor.moveToNext()) {

                // The cached file name is built from column 0 twice and column 2; for id 7 and
                // title Intro it is 7AngEng7WatchIntro, stored as that name plus .txt under
                // AppConstants.sysFileDir.
                String fileName = patientCursor.getInt(0) + "AngEng" + patientCursor.getInt(0) + "Watch" + patientCursor.getString(2);

                File against = new File(AppConstants.sysFileDir + fileName + ".txt");
                // Missing files are skipped, so a row whose file was never written is still
                // deleted below.
                if (against.exists()) {
                    against.delete();
                }

            }

        } else {
            // With no stored rows there is nothing to show, so the list is hidden; the delete
            // below still runs and removes nothing.
            recyclerView.setVisibility(View.GONE);
        }

        // Rows are deleted only after the loop, because the loop needs their ids and titles to
        // rebuild each file name.
        dbr.delete("OfflineVideoData", "category_id=" + categoryId, null);
        patientCursor.close();
    }

    private void loadFavouriteVideosFromDb() {
        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());


        SQLiteDatabase dbr = dbHelper.getWritableDatabase();


        // Only rows flagged is_favourite = 1 are read, in ascending id order, which sets the order
        // of the offline list.
        Cursor patientCursor = dbr.rawQuery("SELECT * FROM OfflineVideoData WHERE is_favourite = 1 ORDER BY id ASC ", null);
        // Cleared before filling so a repeated call does not duplicate entries.
        videoList.clear();


        if (patientCursor.getCount() != 0 && patientCursor != null) {

            while (patientCursor.moveToNext()) {

                VideoItem item = new VideoItem();
                VideoItem.VideoDetail videoDetail = new VideoItem.VideoDetail();
                VideoItem.VideoDetail videoDetail2 = new VideoItem.VideoDetail();
                VideoItem.VideoDetail videoDetail3 = new VideoItem.VideoDetail();
                VideoItem.VideoDetail videoDetail4 = new VideoItem.VideoDetail();
                List<VideoItem.VideoDetail> videoDetails = new ArrayList<>();


                // Columns are read by position, so this mapping depends on the OfflineVideoData
                // column order: 0 id, 1 category, 2 title, through 12 category name, 17 favourite
                // flag and 18 free flag; column 9 is not read.
                item.setVideoId(patientCursor.getInt(0));
                item.setCategoryId(patientCursor.getInt(1));
                item.setTitle(patientCursor.getString(2));
                item.setDescription(patientCursor.getString(3));
                item.setFileSize(patientCursor.getString(4));
                item.setDuration(patientCursor.getString(5));
                item.setStatus(patientCursor.getInt(6));
                item.setPremium(patientCursor.getInt(7));
                item.setThumbnail(patientCursor.getString(8));
                item.setCreatedAt(patientCursor.getString(10));
                item.setUpdatedAt(patientCursor.getString(11));
                item.setCategoryName(patientCursor.getString(12));
                item.setFavourite(patientCursor.getInt(17));

                // Columns 13 to 15 hold file URLs; each becomes one VideoDetail, added to the list
                // in that order below.
                videoDetail.setFileUrl(patientCursor.getString(13));
                videoDetail2.setFileUrl(patientCursor.getString(14));
                videoDetail3.setFileUrl(patientCursor.getString(15));
                videoDetail4.setFileUrl(patientCursor.getString(16));
                videoDetail4.setFileUrl(patientCursor.getString(16));
                videoDetail4.setFileUrl(patientCursor.getString(16));

                item.setCourseFree(patientCursor.getInt(18));
                videoDetails.add(videoDetail);
                videoDetails.add(videoDetail2);
                videoDetails.add(videoDetail3);

                item.setVideoDetails(videoDetails);

                videoList.add(item);

            }


                // The list is shown only when at least one row was found; otherwise the no-data
                // layout takes its place.
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();


        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }


        // The cursor is closed only after every row has been copied into a VideoItem.
        patientCursor.close();

    }

    private void fetchFavouriteVideos() {
        HashMap<String, String> params = new HashMap<>();
        // Request code 65 links this call to deliverResult; no parameters are sent.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "get_video_favourite", "POST", params, 65, this, this);
    }


    private void dismissProgressDialog() {

        // The dismissal is posted 300 ms later on the Looper of the calling thread, so every
        // caller must run on a thread that has a Looper, as the no-argument Handler constructor
        // throws otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 300);

    }

    private void bindViews() {
        RelativeLayout rlprogress = (RelativeLayout) findViewById(R.id.rlprogress);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressbar);
        TextView tvprogress = (TextView) findViewById(R.id.tvprogress);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        // Built here so it exists before onCreate shows it; being non-cancelable, a tap outside or
        // the back key cannot hide it while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");


    }

    //========Custom Methoda==========


    @Override
    public void deliverResult(int id, boolean status, String response) {
        // Only the favourite-video request is handled; other codes are ignored.
        if (id == 65) {
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("DownResponce", response.toString());
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 1 replaces the list contents with the Favourite array and hides the
                    // empty view.
                    if (object.getInt(AppConstants.status) == 1) {
                        videoList.clear();
                        noDataLayout.setVisibility(View.GONE);

                        ContentValues userValues = new ContentValues();

                        JSONArray data = object.getJSONArray("Favourite");
                        Log.e("TAR", "onProcessFinish: "+response );
                        // The toolbar takes the category name of the first favourite; an empty
                        // array makes getJSONObject(0) throw, which lands in the catch and only
                        // dismisses the dialog.
                        toolbar.setTitle(data.getJSONObject(0).getString("category_name"));
                        for (int i = 0; i < data.length(); i++) {
                            VideoItem item = new VideoItem();
                            JSONObject video = data.getJSONObject(i);
                            item.setVideoId(video.getInt("video_id"));
                            item.setCategoryId(video.getInt("category_id"));
                            item.setTitle(video.getString("title"));
                            item.setDescription(video.getString("description"));
                            item.setStatus(video.getInt("status"));
                            Log.e("TAG", "onProcessFinish: " + video.getString("duration"));
                            item.setDuration(video.getString("duration"));
                            item.setFileSize(video.getString("file_size"));
                            item.unusedText(video.getString("file"));
                            item.setPremium(video.getInt("is_premium"));
                            item.setCreatedAt(video.getString("created_at"));
                            item.setCategoryName(video.getString("category_name"));
                            item.setUpdatedAt(video.getString("updated_at"));
                            item.setThumbnail(video.getString("video_thumb"));
                            // The flag is set to 1 for every entry rather than read from the
                            // response.
                            item.setFavourite(1);
                            JSONArray videoDetail = video.getJSONArray("video_details");
                            List<VideoItem.VideoDetail> details = new ArrayList<>();
                            // Each element of video_details becomes one VideoDetail carrying its
                            // URL, pixels and bitrate, in server order.
                            for (int j = 0; j < videoDetail.length(); j++) {
                                VideoItem.VideoDetail video_detail = new VideoItem.VideoDetail();
                                JSONObject detail_obj = videoDetail.getJSONObject(j);
                                video_detail.setFileUrl(detail_obj.getString("file_url"));
                                video_detail.setPixels(detail_obj.getString("pixels"));
                                video_detail.unusedText(detail_obj.getString("bitrate"));
                                details.add(video_detail);
                            }
                            item.setVideoDetails(details);
                            videoList.add(item);

                            Log.e("TAG ", "onProcessFinish: " + new Gson().toJson(videoList));
                        }
                        // Notified once after the whole array is parsed, then the dialog closes
                        // after its 300 ms delay.
                        adapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    } else if (object.getInt(AppConstants.status) == 2) {
                        dismissProgressDialog();
                    } else if (object.getInt(AppConstants.status) == 0) {
                        // Status 0 shows the empty view and removes the cached rows and files for
                        // categoryId.
                        noDataLayout.setVisibility(View.VISIBLE);
                        deleteCategoryVideos();
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing key in one entry, still closes the
                    // dialog; entries added before the failure stay in videoList.
                    dismissProgressDialog();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                // A failed request closes the dialog and leaves the list untouched.
                dismissProgressDialog();
                if (AppConstants.defaultFlag) {
                    Log.e("DownError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int id, boolean status, String response, String tag) {

    }
}

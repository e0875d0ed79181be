/*
 * Lists the videos of one course category. onCreate reads the category and course ids from the
 * intent, attaches the RecyclerView to the videos list and shows a progress dialog when the device
 * is online. onResume then calls fetchVideos every time the screen resumes. The server reply comes
 * back to deliverResult with request code 65, which rebuilds videos from the JSON, sets the title,
 * refreshes the adapter and closes the dialog through dismissProgressDelayed.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.OfflineVideoAdapter3;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;

public class PackageVideosActivity extends BaseActivity implements ApiResponseHandler {
    private OfflineVideoAdapter3 videoAdapter;
    private RecyclerView videoList;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private ProgressDialog progressDialog;
    private String categoryId, courseId;
    private LinearLayout noDataView;
    private Toolbar toolbar;

    /**
     * Sends category_id and course_id; request code 65 routes the reply to deliverResult.
     */
    private void fetchVideos() {
        String url = ApiConfig.baseUrl+"course_video_detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("course_id", courseId);
        ApiClient.sendRequestWithCallbackAsync(url, "POST", params, 65, PackageVideosActivity.this, PackageVideosActivity.this);
    }

    /**
     * Closes the dialog 300 ms later through a Handler bound to the calling thread's looper.
     */
    private void dismissProgressDelayed() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 300);
    }

    private void initViews() {
        RelativeLayout rlprogress = (RelativeLayout) findViewById(R.id.rlprogress);
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressbar);
        TextView tvprogress = (TextView) findViewById(R.id.tvprogress);
        videoList = (RecyclerView) findViewById(R.id.rv);
        noDataView = (LinearLayout) findViewById(R.id.nodata);

        // Not cancelable, so it closes only through dismissProgressDelayed.
        progressDialog= new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
    }

    protected void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.common_toolbar);
        toolbar.setTitle("Video");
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
        // Keeps the screen awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String destinationPath = getApplicationContext().getExternalFilesDir("Course Video").getAbsolutePath();
        categoryId = getIntent().getStringExtra("category_id");
        courseId = getIntent().getStringExtra("course_id");
        int is_purchased = getIntent().getIntExtra("is_purchased", 0);
        int is_premium = SharedPrefs.getInt2(this, AppConstants.userPremium);
        initViews();
        setupToolbar();

        videoList.setHasFixedSize(true);
        // A span count of 1 gives a single-column list.
        videoList.setLayoutManager(new GridLayoutManager(this, 1));
        videoAdapter = new OfflineVideoAdapter3(this, videos);
        videoList.setAdapter(videoAdapter);
        // The dialog appears only when connected, but onResume still calls fetchVideos either way.
        if (CommonUtils.isNetworkConnected(this)) {
            progressDialog.show();
        }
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
     * Fetching here rather than in onCreate refreshes the list each time the user comes back. The
     * immediate notify only redraws the current contents; new data arrives later in deliverResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchVideos();
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void deliverResult(int requestCode, boolean isSuccess, String response) {
        if(requestCode == 65){
            if (isSuccess) {
                if (AppConstants.defaultFlag)
                    Log.e("DownResponce", response.toString());
                try {
                    JSONArray jsonArray;
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 carries data, so the list is cleared and rebuilt. The title comes
                    // from the first element, so an empty array throws at that point; the catch
                    // then finds the cleared list empty and shows the no-data view.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        videos.clear();

                        noDataView.setVisibility(View.GONE);
                        ContentValues contentValues;
                        contentValues = new ContentValues();
                        jsonArray = jsonObject.getJSONArray("course_video_detail");
                        Log.e("TAR", "onProcessFinish: " + response);
                        JSONObject categoryDetail = jsonArray.getJSONObject(0);
                        String category_name = categoryDetail.getString("category_name");
                        toolbar.setTitle(category_name);

                        // Each element becomes one VideoItem. A missing key makes its getter
                        // throw, and the catch keeps the items added before the failure on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoItem videoItem = new VideoItem();
                            JSONArray videoDetails;
                            List<VideoItem.VideoDetail> videoDetailList = new ArrayList<>();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            videoItem.setVideoId(jsonObject1.getInt("id"));
                            videoItem.setCategoryId(jsonObject1.getInt("category_id"));
                            videoItem.setTitle(jsonObject1.getString("title"));
                            videoItem.setDescription(jsonObject1.getString("description"));
                            videoItem.setStatus(jsonObject1.getInt("status"));
                            videoItem.setDuration(jsonObject1.getString("duration"));
                            videoItem.setFileSize(jsonObject1.getString("file_size"));
                            videoItem.setFile(jsonObject1.getString("file"));
                            videoItem.setPremium(jsonObject1.getInt("is_premium"));
                            videoItem.setCreatedAt(jsonObject1.getString("created_at"));
                            videoItem.setCategoryName(jsonObject1.getString("category_name"));
                            videoItem.setUpdatedAt(jsonObject1.getString("updated_at"));
                            videoItem.setThumbnail(jsonObject1.getString("video_thumb"));
                            videoItem.setFavourite(jsonObject1.getInt("is_favourite"));
                            videoItem.setProgress(jsonObject1.getInt("is_progress"));

                            // Each nested entry becomes one VideoDetail holding its file URL,
                            // pixels and bitrate.
                            videoDetails = jsonObject1.getJSONArray("video_details");
                            for (int j = 0; j < videoDetails.length(); j++) {
                                VideoItem.VideoDetail videoDetail = new VideoItem.VideoDetail();
                                JSONObject jsonObject2 = videoDetails.getJSONObject(j);
                                videoDetail.setFileUrl(jsonObject2.getString("file_url"));
                                videoDetail.setPixels(jsonObject2.getString("pixels"));
                                videoDetail.setBitrate(jsonObject2.getString("bitrate"));
                                videoDetailList.add(videoDetail);
                            }
                            videoItem.setVideoDetails(videoDetailList);
                            videos.add(videoItem);
                            Log.e("TAG ", "onProcessFinish: "+new Gson().toJson(videos));
                        }

                        videoAdapter.notifyDataSetChanged();

                    }else if (jsonObject.getInt(AppConstants.status) == 2) {
                        // status 2 is not handled here
                    }else if (jsonObject.getInt(AppConstants.status) == 0) {
                        // Status 0 shows the no-data view but leaves the current list as it is.
                        noDataView.setVisibility(View.VISIBLE);
                    }else {
                        return;
                    }
                    // Reached after status 1, 2 or 0.
                    dismissProgressDelayed();
                } catch (Exception e) {
                    // On any exception the dialog is closed and the adapter redrawn, and the
                    // no-data view appears only if the list is empty.
                    dismissProgressDelayed();
                    videoAdapter.notifyDataSetChanged();
                    if (videos.isEmpty())
                        noDataView.setVisibility(View.VISIBLE);
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                // A failed request closes the dialog and leaves the list and the no-data view
                // unchanged.
                dismissProgressDelayed();
                if (AppConstants.defaultFlag)
                    Log.e("DownError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, String response, String tag) {

    }

}

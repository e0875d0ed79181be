/*
 * Lists the videos of one category, whose id comes from the launching intent. Each time the screen
 * resumes, it asks get_videos_all for the category with the user's premium flag and fills the list
 * from the reply. When offline at creation, it first shows the rows saved in OfflineVideoData
 * instead. The reply status decides the outcome: 1 refills the list, 0 clears it and deletes the
 * category's stored rows and downloaded files, and 2 only closes the progress dialog. The progress
 * dialog is shown in onCreate when online and is closed 300 ms after a reply.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.adapter.OfflineVideoAdapter2;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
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

public class OfflineVideoActivity extends BaseActivity implements ApiResponseHandler {

	private RecyclerView recyclerView;
	private OfflineVideoAdapter2 adapter;
	/**
	 * Items the adapter shows; they are refilled in place, either from a server reply or from
	 * OfflineVideoData.
	 */
	private List<VideoItem> videos = new ArrayList<>();
	private LinearLayout emptyView;
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	/**
	 * Premium flag read from shared preferences in onCreate and sent with every list request.
	 */
	private int isPremium;
	/**
	 * Absolute path of the app's external files folder named Course Video, where downloaded files
	 * are looked up.
	 */
	private String videoDirectory;
	/**
	 * Category id from the intent's id extra; it filters every query and request on this screen.
	 */
	private String categoryId;

	/**
	 * Deletes the downloaded file of each stored video in the category, then all of the category's
	 * rows. Rows are deleted even when the category had none.
	 */
	private void deleteVideoFiles() {
		SQLiteOpenHelper helper = AngelDatabaseHelper.getInstance(getApplicationContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor videosDB = db.rawQuery("SELECT * FROM OfflineVideoData WHERE category_id = ? ORDER BY id ASC ", new String[]{categoryId});
		if (videosDB.getCount() != 0 && videosDB != null) {
			while (videosDB.moveToNext()) {
				// Downloaded file name is built from the video id and title
				File hlsfile = new File(videoDirectory + videosDB.getInt(0) + "AngEng" + videosDB.getInt(0) + "Watch" + videosDB.getString(2) + ".txt");
				if (hlsfile.exists()) {
					hlsfile.delete();
				}
			}
		} else {
			// With no stored rows for the category, the list is hidden.
			recyclerView.setVisibility(View.GONE);
		}

		db.delete("OfflineVideoData", "category_id=?", new String[]{categoryId});
		videosDB.close();
	}

	/**
	 * Rebuilds the list from OfflineVideoData for this category, lowest id first. SELECT * is read
	 * by position, so the indexes below follow the table's column order and shift if the schema
	 * changes; column 9 is not read.
	 */
	private void loadVideosFromDb() {
		SQLiteOpenHelper helper = AngelDatabaseHelper.getInstance(getApplicationContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor videosDB = db.rawQuery("SELECT * FROM OfflineVideoData WHERE category_id = ? ORDER BY id ASC ", new String[]{categoryId});
		videos.clear();

		if (videosDB.getCount() != 0 && videosDB != null) {
			while (videosDB.moveToNext()) {
				VideoItem video = new VideoItem();
				VideoItem.VideoDetail videoFileUr = new VideoItem.VideoDetail();
				VideoItem.VideoDetail videoFileUr1 = new VideoItem.VideoDetail();
				VideoItem.VideoDetail videoFileUr2 = new VideoItem.VideoDetail();
				VideoItem.VideoDetail videoFileUr3 = new VideoItem.VideoDetail();
				List<VideoItem.VideoDetail> details = new ArrayList<>();

				video.setVideoId(videosDB.getInt(0));
				video.setCategoryId(videosDB.getInt(1));
				video.setTitle(videosDB.getString(2));
				video.setDescription(videosDB.getString(3));
				video.setFileSize(videosDB.getString(4));
				video.setDuration(videosDB.getString(5));
				video.setStatus(videosDB.getInt(6));
				video.setPremium(videosDB.getInt(7));
				video.setThumbnail(videosDB.getString(8));
				video.setCreatedAt(videosDB.getString(10));
				video.setUpdatedAt(videosDB.getString(11));
				video.setCategoryName(videosDB.getString(12));
				video.setFavourite(videosDB.getInt(17));
				// Columns 13 to 15 become the video's detail entries in that order, and each entry
				// holds only a file URL.
				videoFileUr.setFileUrl(videosDB.getString(13));
				videoFileUr1.setFileUrl(videosDB.getString(14));
				videoFileUr2.setFileUrl(videosDB.getString(15));
				videoFileUr3.setFileUrl(videosDB.getString(16));
				details.add(videoFileUr);
				details.add(videoFileUr1);
				details.add(videoFileUr2);
				video.setVideoDetails(details);
				videos.add(video);
			}
			// The list is shown only when at least one row was read; otherwise the empty view
			// takes its place.
			recyclerView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		videosDB.close();
	}

	/**
	 * Sends the category id and the premium flag to get_videos_all; the reply comes back in
	 * deliverResult under code 65. Gson is used here only to log the parameters.
	 */
	private void fetchVideos() {
		HashMap<String, String> videosMap = new HashMap<>();
		videosMap.put("category_id", categoryId);
		videosMap.put("is_premium", "" + isPremium);
		Log.e("is_premium", "getVideoData: " + new Gson().toJson(videosMap).toString());
		ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "get_videos_all", "POST", videosMap, 65, this, this);
	}

	/**
	 * Closes the progress dialog 300 ms later, through a Handler bound to the calling thread's
	 * looper.
	 */
	private void dismissProgressDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		}, 300);
	}

	private void bindViews() {
		RelativeLayout rlolay = (RelativeLayout) findViewById(R.id.rlprogress);
		ProgressBar youTubePlayerSeekBar = (ProgressBar) findViewById(R.id.progressbar);
		TextView tv_progrss = (TextView) findViewById(R.id.tvprogress);



		recyclerView = (RecyclerView) findViewById(R.id.rv);
		emptyView = (LinearLayout) findViewById(R.id.nodata);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so it stays up until one of the reply paths dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait....");
	}

	protected void setupToolbar() {
		toolbar = findViewById(R.id.common_toolbar);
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
		// Keeps the screen on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoDirectory = getApplicationContext().getExternalFilesDir("Course Video").getAbsolutePath();
		categoryId = getIntent().getStringExtra("id");
		isPremium = SharedPrefs.getInt2(this, AppConstants.userPremium);
		Log.e(" Offline Video -> ", "onCreate: " + categoryId + "  " + isPremium);
		bindViews();
		setupToolbar();
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		adapter = new OfflineVideoAdapter2(this, videos);
		recyclerView.setAdapter(adapter);
		// When the adapter reports a deletion, onResume is called directly to request the list
		// again.
		adapter.setDeleteListener(new OfflineVideoAdapter2.DeleteListener() {
			@Override
			public void onItemDeleted(boolean isDeleted) {
				if (isDeleted) {
					onResume();
				}
			}
		});

		// Online, the dialog covers the wait for the request that onResume sends. Offline, the
		// stored rows are shown at once, and onResume still sends the request.
		if (CommonUtils.isNetworkConnected(this)) {
			progressDialog.show();
		} else {
			loadVideosFromDb();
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
	protected void onResume() {
		super.onResume();
		// Requests the list on every resume, including the first one right after onCreate.
		fetchVideos();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void deliverResult(int code, boolean success, String data) {
		if (code == 65) {
			if (success) {
				if (AppConstants.defaultFlag) Log.e("DownResponce", data.toString());
				try {
					JSONObject obj = new JSONObject(data);
					// Status 1 replaces the list with the reply's results. Status 2 only closes
					// the dialog, and status 0 is handled below.
					if (obj.getInt(AppConstants.status) == 1) {
						videos.clear();
						emptyView.setVisibility(View.GONE);


						ContentValues contentValues = new ContentValues();
						JSONArray videosArray = obj.getJSONArray(JsonKeys.results);


						Log.e("TAR", "onProcessFinish: " + data);
						// The title comes from the first result. If the results array is empty,
						// this line throws, and the catch then shows the empty view because the
						// list was just cleared.
						toolbar.setTitle(videosArray.getJSONObject(0).getString("category_name"));
						// The reply is not written to OfflineVideoData; only the in-memory list
						// changes.
						for (int i = 0; i < videosArray.length(); i++) {
							VideoItem video = new VideoItem();
							JSONObject videoData = videosArray.getJSONObject(i);
							JSONObject usedObj;
							video.setVideoId(videoData.getInt("id"));
							video.setCategoryId(videoData.getInt("category_id"));
							video.setTitle(videoData.getString("title"));
							video.setDescription(videoData.getString("description"));
							video.setStatus(videoData.getInt("status"));
							Log.e("TAG", "onProcessFinish: " + videoData.getString("duration"));
							video.setDuration(videoData.getString("duration"));
							video.setFileSize(videoData.getString("file_size"));
							video.setFile(videoData.getString("file"));
							video.setPremium(videoData.getInt("is_premium"));
							video.setCreatedAt(videoData.getString("created_at"));
							video.setCategoryName(videoData.getString("category_name"));
							video.setUpdatedAt(videoData.getString("updated_at"));
							video.setThumbnail(videoData.getString("video_thumb"));
							video.setFavourite(videoData.getInt("is_favourite"));
							video.setCourseFree(videoData.getInt("is_course_free"));
							video.setProgress(videoData.getInt("is_progress"));


							// Each video's detail entries keep the server's order, with a URL,
							// pixels and bitrate in each.
							JSONArray videoDetails = videoData.getJSONArray("video_details");
							List<VideoItem.VideoDetail> details = new ArrayList<>();
							for (int j = 0; j < videoDetails.length(); j++) {
								VideoItem.VideoDetail videoDetail = new VideoItem.VideoDetail();
								usedObj = videoDetails.getJSONObject(j);
								videoDetail.setFileUrl(usedObj.getString("file_url"));
								videoDetail.setPixels(usedObj.getString("pixels"));
								videoDetail.setBitrate(usedObj.getString("bitrate"));
								details.add(videoDetail);
							}
							video.setVideoDetails(details);
							videos.add(video);
							Log.e("TAG ", "onProcessFinish: " + new Gson().toJson(videos));
						}
						adapter.notifyDataSetChanged();
						dismissProgressDelayed();
					} else {
						if (obj.getInt(AppConstants.status) == 2) {
							dismissProgressDelayed();
						} else if (obj.getInt(AppConstants.status) == 0) {
							// Category no longer available: remove its stored videos
							videos.clear();
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.VISIBLE);
							// deleteVideoFiles also removes the category's rows, so a later
							// offline visit shows the empty view.
							deleteVideoFiles();
							dismissProgressDelayed();
						}
					}
				} catch (Exception e) {
					// The adapter is still notified after a parse error, because the list may
					// already have been cleared or partly refilled.
					adapter.notifyDataSetChanged();
					if (videos.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
					}
					dismissProgressDelayed();
					if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
				}
			} else {
				// A failed request only closes the dialog and leaves the current list as it is.
				dismissProgressDelayed();
				if (AppConstants.defaultFlag) Log.e("DownError", data);
			}
		}
	}


	@Override
	public void deliverResultWithTag(int code, boolean success, String data, String tag) {

	}

}

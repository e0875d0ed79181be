/*
 * Lists video categories for offline viewing and offers to resume the last played video. With no
 * network at view creation, categories with status 0 are read from the local OfflineVIdeoCategory
 * table. On each resume with a network, getVideosCategoryAll is requested with code 31, and
 * deliverResult upserts every returned row into that table while listing only the status 0 ones.
 * offlineList is the one instance given to OfflineVideoAdapter, so both paths clear and refill it
 * in place. The resume banner is driven by the isVideoPlay flag and the VideoData object in
 * FastSave, which the click handlers read and write.
 */
package com.ixdetix.english.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.adapter.OfflineVideoAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.CategoryInfo;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineVideoFragment extends Fragment implements ApiResponseHandler {

    private RecyclerView recyclerView;
    private Context context;
    private OfflineVideoAdapter offlineAdapter;
    /**
     * Shared with the adapter from bindViews onward; the database path and the network path both
     * clear and refill it rather than replacing it.
     */
    private List<CategoryInfo> offlineList = new ArrayList<>();
    private TextView resumeText;
    private ImageView closeIcon;

    /**
     * Picks the file URL for the saved VideoQuality preference and falls back to the first entry
     * when the saved index is past the end. With three details, a saved 2 gives index 2 and a
     * saved 5 gives index 0. The list must hold at least one entry.
     */
    private String getQualityUrl(List<VideoItem.VideoDetail> videoDetails) {
        int selectedQuality = SharedPrefs.getInt2(context, "VideoQuality");
        int index = selectedQuality < videoDetails.size() ? selectedQuality : 0;

        return videoDetails.get(index).getFileUrl();
    }

    /**
     * Called only when onCreateView finds no network, so the screen shows the categories last
     * stored by deliverResult.
     */
    private void loadOfflineCategories() {
        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        // status = 0 is the same filter deliverResult applies to the rows it lists, and position
        // sets the display order.
        Cursor cursor = db.rawQuery("SELECT * FROM OfflineVIdeoCategory WHERE status = 0  ORDER BY position ASC ", null);
        offlineList.clear();
        if (cursor.getCount() != 0 && cursor != null) {
            while (cursor.moveToNext()) {
                CategoryInfo category = new CategoryInfo();
                // Columns are read by index, so this depends on the table's column order being id,
                // category_name, status, created_at, updated_at. Video count and progress are not
                // stored in this table, so these items do not get them.
                category.setId(cursor.getInt(0));//id
                category.setCategoryName(cursor.getString(1)); // category_name;
                category.unusedInteger(cursor.getInt(2));//status
                category.unusedText1(cursor.getString(3));//created_at;
                category.unusedText2(cursor.getString(4));//updated_at;
                offlineList.add(category);
            }
            // With rows found, the list is shown and redrawn; with none, the RecyclerView is
            // hidden.
            recyclerView.setVisibility(View.VISIBLE);
            offlineAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        cursor.close();

    }


    /**
     * Asks for up to 150 categories. Request code 31 ties the reply to deliverResult.
     */
    private void fetchCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.limit, "150");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getVideosCategoryAll", "POST", params, 31, context, this);
    }


    /**
     * Must run before loadOfflineCategories or any network reply, because both use recyclerView
     * and offlineAdapter.
     */
    private void bindViews(View view){
        resumeText = (TextView) view.findViewById(R.id.tvResume);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout nodata=view.findViewById(R.id.nodatafound);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        offlineAdapter = new OfflineVideoAdapter(context, offlineList);
        recyclerView.setAdapter(offlineAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The saved isVideoPlay flag decides whether the resume text and close icon appear. The
        // close icon's handler sets it to false, and starting a premium video from the banner sets
        // it to true.
        boolean isVideoPlay = com.appizona.yehiahd.fastsave.FastSave.getInstance().getBoolean(AppConstants.isVideoPlay, false);
        if (isVideoPlay) {
            resumeText.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            resumeText.setVisibility(View.GONE);
            closeIcon.setVisibility(View.GONE);

        }
        // Fetching on every resume while online keeps both the table and the list current.
        // Offline, the list keeps whatever onCreateView loaded.
        if (CommonUtils.isNetworkConnected(context)) {
            fetchCategories();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Kept in a field for the database helper, the preferences, the adapter and the click
        // handlers, which all use it instead of getContext().
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // Only code 31, sent by fetchCategories, is handled.
        if (requestCode == 31) {
            Log.e("TAG", "onProcessFinish: " + response);
            if (success) {
                if (AppConstants.defaultFlag) Log.e("DownResponce", response.toString());
                // Cleared before parsing. If parsing throws partway, the list keeps only the rows
                // added so far and the adapter is notified of them.
                offlineList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        // The shared helper stays open: the background sync and the other tabs use it meanwhile.
                        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        // One ContentValues is reused for every row. Each pass overwrites all six
                        // keys, so no field carries over from the previous row.
                        JSONArray results = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject result = results.getJSONObject(i);
                            //OfflineCategory

                            values.put("id", result.getInt("id"));
                            values.put("category_name", result.getString("category_name"));
                            values.put("status", result.getInt("status"));
                            values.put("created_at", result.getString("created_at"));
                            values.put("position", result.getInt("position"));
                            values.put("updated_at", result.getString("updated_at"));

                            // Updates by id first and inserts only when no row matched. A stored
                            // category is refreshed in place and a new one is added. With
                            // CONFLICT_IGNORE, an insert that hits a conflict is dropped without
                            // an exception.
                            int rows = db.update("OfflineVIdeoCategory", values, "id=?", new String[]{result.getString("id")});
                            if (rows == 0) {
                                db.insertWithOnConflict("OfflineVIdeoCategory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }

                            // Every row is stored, but only status 0 rows are listed, the same
                            // rule loadOfflineCategories uses. For results with id 5 at status 0
                            // and id 6 at status 1, both are written and only 5 appears.
                            if (result.getInt("status") == 0) {

                                CategoryInfo category = new CategoryInfo();
                                category.setId(result.getInt("id"));
                                category.setCategoryName(result.getString("category_name"));
                                category.unusedInteger(result.getInt("status"));
                                category.unusedText1(result.getString("created_at"));
                                category.unusedText2(result.getString("updated_at"));

                                // video_count and total_progress come only from the network reply;
                                // they are not written to the table.
                                category.setVideoCount(result.getInt("video_count"));
                                category.setTotalProgress(result.getInt("total_progress"));
                                offlineList.add(category);

                            }
                        }
                        values.clear();
                        offlineAdapter.notifyDataSetChanged();
                    } else {
                        int message = jsonObject.getInt(AppConstants.status);
                        // Any status other than 1 still notifies, so the list cleared above is
                        // drawn as empty.
                        offlineAdapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                    // A parse error stops the loop part way, and the adapter is redrawn with
                    // whatever rows were added before it.
                    offlineAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed request skips the clear, so the list keeps its previous rows.
                if (AppConstants.defaultFlag) Log.e("DownError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oflline_video, container, false);



        bindViews(view);
        // Offline, the stored categories fill the list now; online, the fetch in onResume fills it
        // instead.
        if (!(CommonUtils.isNetworkConnected(context))) {
            loadOfflineCategories();
        }

        resumeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the last video from the object saved under VideoData and restores its
                // elapsed time into AppConstants.videoElapsed. The getPremium call below needs
                // VideoData to be present.
                VideoItem currentVideo = com.appizona.yehiahd.fastsave.FastSave.getInstance().getObject("VideoData", VideoItem.class);
                AppConstants.videoElapsed = com.appizona.yehiahd.fastsave.FastSave.getInstance().getLong(AppConstants.video_time, 0L);
                AppController2.getInstance().currentVideo = currentVideo;
                // Premium videos open only when userPremium is 1; otherwise the premium dialog is
                // shown. Free videos open without that check.
                if (currentVideo.getPremium() == 1) {
                    int isPremium = SharedPrefs.getInt2(context, AppConstants.userPremium);
                    if (isPremium == 1) {
                        // The player name repeats the video id three times: id 42 gives
                        // 42AngEng42Watch42.
                        String videoName = currentVideo.getVideoId() + "AngEng" + currentVideo.getVideoId() + "Watch" + currentVideo.getVideoId();
                        Log.e("TAG", "onClick: " + new Gson().toJson(currentVideo.getVideoDetails()));
                        // The full quality list goes to AppController2.videoQualities, while the
                        // url extra carries only the entry chosen by getQualityUrl.
                        AppController2.getInstance().videoQualities = currentVideo.getVideoDetails();
                        Intent intent = new Intent(context, VideoViewActivity.class);

                        // This branch saves the flag and the video again before launching; the
                        // free-video branch below does not.
                        com.appizona.yehiahd.fastsave.FastSave.getInstance().saveBoolean(AppConstants.isVideoPlay, true);
                        com.appizona.yehiahd.fastsave.FastSave.getInstance().saveObject("VideoData", currentVideo);
                        intent.putExtra("Name", videoName);
                        intent.putExtra("title", currentVideo.getTitle());
                        intent.putExtra("des", currentVideo.getDescription());
                        intent.putExtra("date", currentVideo.getCreatedAt());
                        intent.putExtra("cat", currentVideo.getCategoryName());

                        intent.putExtra("url", getQualityUrl(currentVideo.getVideoDetails()));
                        context.startActivity(intent);
                    } else {
                        new SubscriptionHelper(context).showPremiumDialog(context, "This video is only for premium users");
                    }

                } else {
                    String videoName = currentVideo.getVideoId() + "AngEng" + currentVideo.getVideoId() + "Watch" + currentVideo.getVideoId();
                    AppController2.getInstance().videoQualities = currentVideo.getVideoDetails();
                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("Name", videoName);
                    intent.putExtra("title", currentVideo.getTitle());
                    intent.putExtra("des", currentVideo.getDescription());
                    intent.putExtra("date", currentVideo.getCreatedAt());
                    intent.putExtra("cat", currentVideo.getCategoryName());

                    intent.putExtra("url", getQualityUrl(currentVideo.getVideoDetails()));
                    context.startActivity(intent);
                }

            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the saved flag keeps the banner hidden on later resumes as well, not
                // only now.
                com.appizona.yehiahd.fastsave.FastSave.getInstance().saveBoolean(AppConstants.isVideoPlay, false);
                resumeText.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
            }
        });
        return view;
    }
}

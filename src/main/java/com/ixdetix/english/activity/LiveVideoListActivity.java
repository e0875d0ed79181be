/*
 * Lists scheduled live videos fetched from the "getlivestreaming" endpoint and lets the user pull
 * down to reload them. onCreate sets up the toolbar and list, then loadVideos sends an authorized
 * GET with request id 33, and deliverResult parses the reply into a ScheduleResponse held in the
 * response field. showVideos then binds response.sessions to a new LiveVideoListAdapter.
 * openSubscription opens the purchase screen, and a RESULT_OK return reloads the list so a new
 * purchase shows up. The screen closes itself when there is no network, no data, or a status other
 * than 1 or 2.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.LiveVideoListAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ScheduleResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveVideoListActivity extends AppCompatActivity implements ApiResponseHandler {

    private SwipeRefreshLayout swipeRefresh = null;
    private RecyclerView recyclerView;
    /**
     * Captured at construction and used as both the Context and the response handler for requests,
     * toasts and adapters.
     */
    private Context context = LiveVideoListActivity.this;
    private ScheduleResponse response;
    private List<ScheduleResponse.ScheduleEntry> videos = new ArrayList<>();

    /**
     * Reads the response field, so deliverResult must store the parsed reply before calling this.
     * The list field is swapped to point at response.sessions, and a new adapter is installed each
     * time.
     */
    private void showVideos() {

        if (videos.size() > 0)
            videos.clear();
        videos = response.sessions;

        LiveVideoListAdapter adapter = new LiveVideoListAdapter(
                context, videos);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        /******************Refresh List*********/
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is hidden right away, before the reload request has
                        // returned, so it never tracks the network call.
                        swipeRefresh.setRefreshing(false);
                        loadVideos();//refresh your recycler view
                    }
                }
        );
    }

    /**
     * With no network this closes the screen, and that also happens when the check fails during a
     * pull-to-refresh.
     */
    private void loadVideos() {
        if (CommonUtils.isNetworkConnected(context)) {


            HashMap<String, String> param = new HashMap<>();
            ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getlivestreaming", "GET",
                    param, 33, LiveVideoListActivity.this);

        } else {
            Toast.makeText(context, "internet not connected", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Starts the subscription screen with request code 123; onActivityResult matches that code to
     * decide whether to reload.
     */
    public void openSubscription(String video_id, String price) {

        Intent intent = new Intent(context, GetVideoSubscription.class);
        intent.putExtra("video_id", video_id);
        intent.putExtra("price", price);
        startActivityForResult(intent, 123);

    }
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Live Videos");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload happens only when the subscription screen returns RESULT_OK for code 123; a
        // cancelled purchase leaves the list as it is.
        if (requestCode == 123
                && resultCode == RESULT_OK) {
            loadVideos();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_list);
        // block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setupToolbar();
        // The list view is bound before loadVideos because the reply handler uses recyclerView
        // directly.
        recyclerView = findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // swipeRefresh must be assigned before setupSwipeRefresh, which registers the listener on
        // it.
        swipeRefresh = findViewById(R.id.swipe_refresh_msg_list);

        loadVideos();

        setupSwipeRefresh();
    }

    @Override
    public void deliverResult(int requestId, boolean isComplete, String result) {

        if (requestId == 33) {

            // This log is not gated by AppConstants.defaultFlag, so every reply with id 33 is
            // written out, including failed ones.
            Log.e("result---", result + "--");
            if (isComplete) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Status 1 with at least one session shows the list. Status 1 with no
                    // sessions, or any status other than 1 or 2, shows a toast and closes the
                    // screen. Status 2 goes to login.
                    if (object.getInt(AppConstants.status) == 1) {

                        response = new Gson().fromJson(result, ScheduleResponse.class);
                        if (response.sessions.size() > 0)
                            showVideos();
                        else {
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if (object.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else {
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("NewVideolistError", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean isComplete, String result, String tag) {

    }
}

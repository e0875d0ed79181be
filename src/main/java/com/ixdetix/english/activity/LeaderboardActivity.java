/*
 * Shows a ranked leaderboard pulled from the server's "leaderboard" endpoint in a vertical list.
 * onCreate sets the layout, builds the toolbar, then calls loadLeaderboard, which prepares the
 * RecyclerView and sends an authorized GET tagged with request id 52. The reply arrives through
 * deliverResult, which parses the status field, fills the list through a fresh LeaderboardAdapter,
 * sends the user to login, or hides the list. The RecyclerView must be looked up before the reply
 * lands, because deliverResult uses it directly.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.LeaderboardAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.LeaderboardResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;
    LeaderboardAdapter adapter;
    private List<LeaderboardResponse.LeaderEntry> entries = new ArrayList<>();

    /**
     * Binds the list view and its layout manager before sending the request, so that recyclerView
     * is ready when deliverResult runs. No connectivity check is made here; a failed call reaches
     * deliverResult with isComplete false.
     */
    private void loadLeaderboard() {
        recyclerView = findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        HashMap<String, String> param = new HashMap<>();
        // The request id 52 is how deliverResult tells this reply apart; the parameter map is sent
        // empty.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "leaderboard", "GET",
                param, 52, this);
    }
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Angel Leader Board");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setupToolbar();
        loadLeaderboard();
    }

    @Override
    public void deliverResult(int requestId, boolean isComplete, String result) {
        // Replies with any other request id are ignored. When isComplete is false, result is only
        // logged, and only when AppConstants.defaultFlag is set.
        if (requestId == 52) {

            if (isComplete) {

                if (AppConstants.defaultFlag)
                    Log.e("affiliate_detail", result.toString());
                try {

                    JSONObject obj = new JSONObject(result);

                    // Status 1 means data, 2 sends the user to the login screen, and any other
                    // value shows "No Data" and hides the list.
                    if (obj.getInt(AppConstants.status) == 1) {

                        LeaderboardResponse response = new Gson().fromJson(result, LeaderboardResponse.class);
                        if (entries.size() > 0)
                            entries.clear();
                        // The field now points at the parsed results list instead of the old list,
                        // so an empty results array leads to the GONE branch below.
                        entries = response.results;
                        if (entries.size() > 0) {
                            // A new adapter is created on every successful reply rather than the
                            // old one being updated.
                            adapter = new LeaderboardAdapter(this, entries);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else if (obj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("UserPointDownError", result);

            }
        }


    }

    @Override
    public void deliverResultWithTag(int i, boolean b, String s, String s1) {

    }
}

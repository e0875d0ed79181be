/*
 * Shows the list of paper-solution years fetched from the server. onCreate builds the toolbar and
 * an empty RecyclerView, and each onResume sends a GET to getAllyear under request code 52. The
 * reply arrives in deliverResult, which reads the status field first: 1 parses the body with Gson
 * into YearListResponse and binds its years to a new PaperYearAdapter4, 2 sends the user to login,
 * and any other value shows a toast and hides the list.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.PaperYearAdapter4;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.YearListResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaperSolutionActivity extends BaseActivity implements ApiResponseHandler {
    private List<YearListResponse.YearEntry> items = new ArrayList<>();
    PaperYearAdapter4 adapter;
    private RecyclerView recyclerView;
    /**
     * Fixed size and a vertical LinearLayoutManager are set once here; the adapter is attached
     * later, only after a successful reply.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Paper Solution Year");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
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
        setContentView(R.layout.activity_paper_solution);

        setupToolbar();
        // The RecyclerView must be found here, before onResume sends the request, because
        // deliverResult uses it.
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        // Sent on every resume, so the list reloads each time the user returns to this screen; the
        // map is empty, so no parameters go with the GET.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAllyear", "GET", map, 52, this);
    }

    @Override
    public void deliverResult(int responseCode, boolean result, final String response) {
        if (responseCode == 52) {
            if (result) {
                if (AppConstants.defaultFlag) {
                    Log.e("affiliate_detail", response.toString());
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The body is read twice: once as a JSONObject for the status, then by Gson
                    // into the typed model.
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        YearListResponse yearListResponse = new Gson().fromJson(response, YearListResponse.class);
                        if (items.size() > 0)
                            items.clear();
                        // If the reply has no years array, items becomes null and the size check
                        // below throws into the catch, which only logs.
                        items = yearListResponse.years;
                        if (items.size() > 0) {
                            adapter = new PaperYearAdapter4(this, items);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);

                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", ex.toString());
                    }
                }

            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
                }
            }
        }

    }

    @Override
    public void deliverResultWithTag(int responseCode, boolean result, String successResponse, String str) {

    }
}

/*
 * Lists the exams for one year, which arrives in the Intent extra "year". setupToolbar reads that
 * extra into the year field and puts it in the title, and each onResume POSTs it to getAllexam
 * under request code 52. deliverResult checks the status field: 1 parses the body into
 * ExamResponse and shows its exams through a new PaperYearAdapter3, which also receives the year,
 * 2 redirects to login, and any other value shows a toast and hides the list.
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
import com.ixdetix.english.adapter.PaperYearAdapter3;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ExamResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaperSolutionListExamActivity extends BaseActivity implements ApiResponseHandler {
    private List<ExamResponse.ExamEntry> items = new ArrayList<>();
    PaperYearAdapter3 adapter;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is overwritten in setupToolbar; it is both the request parameter and an
     * argument to the adapter.
     */
    String year = "";

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    protected void setupToolbar() {
        // setupToolbar must run before onResume because the request reads this field. A missing
        // extra gives null, and the title then reads "Paper Solution - null".
        year = getIntent().getStringExtra("year");
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Paper Solution - " + year);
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
        // Reuses the year screen's layout, which supplies the common_toolbar and recycle_msg_list
        // ids used below.
        setContentView(R.layout.activity_paper_solution);
        setupToolbar();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("year", year);
        // Sent on every resume, so returning to this screen reloads the exams for the same year;
        // reply handling matches on code 52.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAllexam", "POST", map, 52, this);
    }

    @Override
    public void deliverResult(int responseCode, boolean result, final String response) {
        if (responseCode == 52) {
            if (result) {
                if (AppConstants.defaultFlag) {
                    Log.e("PaperSolutionListResult", response.toString());
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 means data is present; Gson below reads the same body again into
                    // the typed model.
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        ExamResponse yearListPaperResponse = new Gson().fromJson(response, ExamResponse.class);
                        if (items.size() > 0)
                            items.clear();
                        // Replacing the field means each response gets a fresh adapter. If the
                        // parsed exam list is null, an empty list is used and the list is hidden.
                        items = yearListPaperResponse.examList != null
                                ? yearListPaperResponse.examList
                                : new ArrayList<ExamResponse.ExamEntry>();
                        if (items.size() > 0) {
                            adapter = new PaperYearAdapter3(this, items, year);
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
                // On a failed request nothing visible changes; the raw response is logged only
                // under the flag.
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

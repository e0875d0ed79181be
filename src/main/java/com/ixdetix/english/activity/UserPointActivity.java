/*
 * Lists the user's test points with one row per exam. onCreate requests getUserPoint.
 * deliverResult takes the exam names from the keys of "total" and gives them, with the "score" and
 * "total" objects, to UserTestPointsAdapter. A status of 2 sends the user to login, and any other
 * status shows "No Data Found".
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.UserTestPointsAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The user's test points, one row per exam: getUserPoint answers {"score": {exam: right answers},
 * "total": {exam: questions}}, and each exam of "total" is shown with its score.
 */
public class UserPointActivity extends AppCompatActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_point);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("My Test Points");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        recyclerView = findViewById(R.id.rv_user_points);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A GET with no parameters; request code 1 is not checked when the answer arrives.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getUserPoint", "GET", new HashMap<String, String>(), 1, this);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        if (!success) {
            // Any transport failure is reported as a connection problem.
            Toast.makeText(this, "Please switch on internet connection !", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt(AppConstants.status) == 1) {
                JSONObject totals = object.getJSONObject("total");
                ArrayList<String> examNames = new ArrayList<>();
                // Rows come only from the keys of "total". An exam that appears only in "score"
                // gets no row.
                for (Iterator<String> keys = totals.keys(); keys.hasNext(); ) {
                    examNames.add(keys.next());
                }
                // The adapter receives the whole score and total objects and looks up each exam's
                // values itself.
                recyclerView.setAdapter(new UserTestPointsAdapter(this, examNames, object.getJSONObject("score"), totals));
            } else if (object.getInt(AppConstants.status) == 2) {
                CommonUtils.redirectToLogin(this);
            } else {
                Toast.makeText(this, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (AppConstants.defaultFlag)
                Log.e("JsonException", e.toString());
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {
    }
}

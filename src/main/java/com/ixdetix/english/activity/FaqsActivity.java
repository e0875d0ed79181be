/*
 * Shows a scrolling list of frequently asked questions fetched from the server. onCreate inflates
 * the layout, binds the loader and list, and wires a FaqAdapter to faqList. It then starts an
 * asynchronous GET to getFaqs tagged with request code 36. ApiClient reports back through
 * deliverResult, which hides the loader and turns each result into a FlagItem holding a question
 * and its answer. Each item is appended to faqList and the adapter is told to redraw, while a
 * status of 2 sends the user to login instead.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.FaqAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.FlagItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqsActivity extends BaseActivity implements ApiResponseHandler {
    /**
     * Filled only by deliverResult; the same list object is handed to FaqAdapter in
     * setupRecyclerView, so it must not be replaced with a new list.
     */
    private List<FlagItem> faqList = new ArrayList<>();
    private FaqAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar loader;

    //========Custom Functions========
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // The cast relies on the RecyclerView default animator, DefaultItemAnimator, which extends
        // SimpleItemAnimator; setting an animator of another type would make this cast throw
        // ClassCastException.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FaqAdapter(this, faqList, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void fetchFaqs() {
        HashMap<String, String> params = new HashMap<>();
        // Request code 36 is the value deliverResult matches on, so changing one without the other
        // leaves the response ignored. The empty map sends no query parameters.
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getFaqs", "GET", params, 36, this);

    }
    //========Custom Functions========

    //========Override Methods========
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("FAQs");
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
        setContentView(R.layout.activity_faqs);
        setupToolbar();
        // bindViews must run before setupRecyclerView, which dereferences recyclerView, and the
        // adapter must exist before fetchFaqs so that deliverResult has something to notify.
        bindViews();
        setupRecyclerView();
        fetchFaqs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //========Override Methods========

    @Override
    public void deliverResult(int id, boolean status, String response) {
        // Only the FAQ request is handled here; the loader is hidden whether the call succeeded or
        // failed.
        if (id == 36) {
            this.loader.setVisibility(View.GONE);
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("getFaqsResponce", response.toString());
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 1 carries the rows under results; each row needs id, question and
                    // answer, and a missing key throws into the catch below, so rows added before
                    // it stay in the list.
                    if (object.getInt(AppConstants.status) == 1) {
                        JSONArray data = object.getJSONArray("results");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject advert = data.getJSONObject(i);
                            FlagItem item = new FlagItem();
                            item.unusedNumber(advert.getInt("id"));
                            // The question text is stored in the code field and the answer in the
                            // label field.
                            item.setCode(advert.getString("question"));
                            item.setLabel(advert.getString("answer"));
                            faqList.add(item);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (object.getInt(AppConstants.status) == 2) {
                        // Status 2 adds no rows and hands control to CommonUtils.redirectToLogin.
                        CommonUtils.redirectToLogin(this);
                    } else {
                        loader.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("getFaqsError", response);
                }
            }
        }
    }

    private void bindViews() {
        loader = (ProgressBar) findViewById(R.id.loader_faqs);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_faqs);
    }

    @Override
    public void deliverResultWithTag(int id, boolean status, String response, String tag) {

    }
}

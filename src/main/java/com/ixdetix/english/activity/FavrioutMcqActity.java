/*
 * Shows the user's favourite MCQ items in a vertical list that is loaded from the server each time
 * the screen is created. onCreate sets the window flags, builds the views, toolbar and an adapter
 * over favouriteItems, then calls loadFavourites, which shows a blocking progress dialog and sends
 * an empty POST request with request type 65. The reply comes back through deliverResult, which
 * clears and refills favouriteItems from the JSON, notifies the adapter, and closes the dialog
 * after a short delay.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.FavoriteAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.StatsSummary;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavrioutMcqActity extends AppCompatActivity implements ApiResponseHandler {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Given to the adapter in onCreate; deliverResult clears and refills this same list object
     * rather than assigning a new one.
     */
    private List<StatsSummary> favouriteItems=new ArrayList<>();

    private void loadFavourites() {
        // Shown before the request goes out. For request type 65 every outcome except an
        // unexpected status value dismisses it again.
        progressDialog.show();
        HashMap<String, String> reqData = new HashMap<>();
        // 65 is the request type passed back into deliverResult, where it is matched as 0x41, the
        // same value written in hex; the body map is empty.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "get_mcq_favourite", "POST", reqData, 65, this, this);
    }

    private void dismissProgressDelayed() {
        // new Handler() binds to the calling thread's looper, so the dismiss runs there 300 ms
        // later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 300);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot close the dialog while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Favourite Mcq");
        setSupportActionBar(toolbar);
        // The up arrow shown here comes back as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favriout_grammar);
        // Keeps the screen on while this window is visible; FLAG_SECURE below stops the window
        // from being captured in screenshots or shown on non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Must run before the RecyclerView setup and loadFavourites, which use the view and the
        // progress dialog it creates.
        initViews();
        setupToolbar();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavoriteAdapter(FavrioutMcqActity.this, favouriteItems);
        recyclerView.setAdapter(adapter);
        loadFavourites();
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


    @Override
    public void deliverResult(int nRequestType, boolean status, String response) {
        switch (nRequestType) {
            // Matches the 65 sent by loadFavourites; any other request type falls through the
            // switch and is ignored.
            case 0x41:
                if (status) {
                    if(AppConstants.defaultFlag) {
                        Log.e("DownResponce", response.toString());
                    }
                    try {
                        // Get current json object
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.getInt(AppConstants.status) == 1) {
                            // Only status 1 rebuilds the list; status 2 or 0 keeps the current
                            // items and just closes the dialog.
                            favouriteItems.clear();
                            JSONArray favouriteArray = responseJson.getJSONArray("Favourite");
                            for (int i = 0; i < favouriteArray.length(); i++) {
                                StatsSummary item = new StatsSummary();
                                JSONObject favouriteObj = favouriteArray.getJSONObject(i);
                                // Each entry must have id, title, question_id, created_at and
                                // updated_at. A missing key throws, so the catch closes the
                                // dialog, and any items added before the failure stay in the list
                                // without an adapter notify.
                                item.setId(favouriteObj.getInt("id"));
                                item.setTitle(favouriteObj.getString("title"));
                                item.setQuestionId(favouriteObj.getInt("question_id"));
                                item.setCreatedAt(favouriteObj.getString("created_at"));
                                item.setUpdatedAt(favouriteObj.getString("updated_at"));
                                // Every item here gets type 0, while FavrioutPaperActivity sets 2
                                // on its items.
                                item.setType(0);
                                favouriteItems.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (responseJson.getInt(AppConstants.status) != 2 && responseJson.getInt(AppConstants.status) != 0) {
                            // Any other status leaves the progress dialog untouched
                            return;
                        }
                        // Reached for status 1, 2 or 0. For example, status 2 leaves
                        // favouriteItems unchanged and only schedules the dismiss.
                        dismissProgressDelayed();
                    } catch (Exception excobj) {

                        // A response that is not valid JSON or lacks a status field also ends up
                        // here, so the dialog is still closed.
                        dismissProgressDelayed();
                        if(AppConstants.defaultFlag) {
                            Log.e("JsonException", excobj.toString());
                        }
                    }
                } else {
                    dismissProgressDelayed();
                    if(AppConstants.defaultFlag) {
                        Log.e("DownError", response);
                    }
                }
                break;

        }

    }

    /**
     * Tagged responses are not handled by this screen.
     */
    @Override
    public void deliverResultWithTag(int nRequestType, boolean status, String response, String etc) {

    }

}

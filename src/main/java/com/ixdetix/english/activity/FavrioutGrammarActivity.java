/*
 * Shows the user's favourite grammar topics fetched from the server. onCreate keeps the screen
 * awake, marks the window secure, binds the list and a non-cancelable progress dialog, attaches a
 * FavoriteAdapter over grammarList and calls fetchFavouriteGrammars. That method shows the dialog
 * and posts to get_grammer_favourite with request code 65. deliverResult then replaces grammarList
 * with one StatsSummary per Favourite entry and closes the dialog after a short delay.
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

public class FavrioutGrammarActivity extends AppCompatActivity implements ApiResponseHandler {
    /**
     * Filled only by deliverResult, which clears it first so a repeated response replaces rather
     * than appends.
     */
    private List<StatsSummary> grammarList = new ArrayList<>();
    private FavoriteAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;


    //========overridden Methods=======
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Favourite Grammar");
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
        setContentView(R.layout.activity_favriout_grammar);
        // Keeps the display awake and, through FLAG_SECURE, keeps the window out of screenshots
        // and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // bindViews must come first: it finds recyclerView and creates the progressDialog that
        // fetchFavouriteGrammars shows.
        bindViews();
        setupToolbar();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavoriteAdapter(FavrioutGrammarActivity.this, grammarList);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the request starts so deliverResult can notify it.
        fetchFavouriteGrammars();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //=========Custom Methods==========
    private void fetchFavouriteGrammars() {
        // Shown before the request is sent; the status 0, 1 and 2 branches, the catch and the
        // failure branch of deliverResult each dismiss it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Request code 65 is what deliverResult filters on; no parameters are sent.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "get_grammer_favourite", "POST", params, 65, this, this);

    }

    private void dismissProgressDialog() {

        // Dismissal is posted 300 ms later on the calling thread's Looper, which the no-argument
        // Handler requires to exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 300);

    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot close it while the request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
    }
    //=========Custom Methods==========

    @Override
    public void deliverResult(int id, boolean status, String response) {
        if (id == 65) {
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("DownResponce", response.toString());
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 1 carries the favourites under the Favourite key.
                    if (object.getInt(AppConstants.status) == 1) {
                        grammarList.clear();
                        JSONArray data = object.getJSONArray("Favourite");
                        for (int i = 0; i < data.length(); i++) {
                            StatsSummary category = new StatsSummary();
                            JSONObject categories = data.getJSONObject(i);
                            category.unusedInteger(categories.getInt("id"));
                            category.setTitle(categories.getString("title"));
                            // The count field receives grammer_id, and the total is fixed at 1 for
                            // each favourite.
                            category.setCount(categories.getInt("grammer_id"));
                            category.unusedText1(categories.getString("created_at"));
                            category.unusedText2((categories.getString("updated_at")));
                            category.setTotal(1);
                            grammarList.add(category);
                        }
                        // Notified once after the whole array is parsed.
                        adapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    } else if (object.getInt(AppConstants.status) == 2) {
                        dismissProgressDialog();
                    } else if (object.getInt(AppConstants.status) == 0) {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    // A missing key in any entry throws into this catch; entries parsed before it
                    // stay in grammarList.
                    dismissProgressDialog();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                // A failed request closes the dialog and leaves the list untouched.
                dismissProgressDialog();
                if (AppConstants.defaultFlag) {
                    Log.e("DownError", response);
                }
            }
        }

    }

    @Override
    public void deliverResultWithTag(int id, boolean status, String response, String tag) {

    }
}

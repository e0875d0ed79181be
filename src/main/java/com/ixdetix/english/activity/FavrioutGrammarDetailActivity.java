/*
 * Shows the grammar entry named by the gid intent extra as pages in a ViewPager, with image
 * buttons that step forward and back. onCreate marks the window secure before inflating the
 * layout, reads the id, sets up the toolbar, binds views and attaches a GrammarDetailPagerAdapter
 * over the grammars list. It then posts the id to getGrammar with request code 30. deliverResult
 * appends one TestResult per element of the results array, marks each as a favourite and notifies
 * the adapter.
 */
package com.ixdetix.english.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarDetailPagerAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavrioutGrammarDetailActivity extends AppCompatActivity implements ApiResponseHandler {
    /**
     * Passed to the pager adapter in setupViewPager; deliverResult only appends to it and never
     * clears it.
     */
    private LinkedList<TestResult> grammars = new LinkedList<>();
    GrammarDetailPagerAdapter adapter;
    private ViewPager viewPager;
    private ImageView nextButton, prevButton;
    private int grammarId;

    //========Overriden Methods=========
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test);
        // The title is set only when examFull is present; otherwise the toolbar keeps its
        // layout title.
        if (getIntent().hasExtra(AppConstants.examFull)) {
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.examFull));
        }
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
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_grammar_full);

        // A missing gid extra yields 0, which is still sent to the server as the id.
        grammarId = getIntent().getIntExtra("gid", 0);

        setupToolbar();
        // bindViews must run before setupViewPager and the click listeners, which all dereference
        // the bound views.
        bindViews();
        // The adapter is attached before fetchGrammar because deliverResult calls
        // notifyDataSetChanged on it.
        setupViewPager();
        fetchGrammar(grammarId);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target position, so next on the last page, or on an empty
                // pager, leaves the current page unchanged.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the target is 0 - 1 = -1, which ViewPager clamps to 0, so the page
                // stays put.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //=======CustomMethods========
    private void fetchGrammar(int grammarId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as its decimal string, so 12 becomes "12".
        params.put(AppConstants.id, grammarId + "");

        // Request code 30 is what deliverResult filters on.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getGrammar", "POST", params, 30, this, this);
    }


    private void setupViewPager() {
        adapter = new GrammarDetailPagerAdapter(FavrioutGrammarDetailActivity.this, viewPager, grammars);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.fullGrammarViewpager);
        nextButton = (ImageView) findViewById(R.id.btn_grammar_next);
        prevButton = (ImageView) findViewById(R.id.btn_grammar_pre);
    }
    //=======CustomMethods========

    @Override
    public void deliverResult(int id, boolean status, String response) {
        // Only the getGrammar response is handled; other codes are ignored.
        if (id == 30) {
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("GrammarDataResponce", response.toString());
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray data = object.getJSONArray(JsonKeys.results);
                    // An empty results array adds nothing, so the pager stays empty.
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            TestResult grammar = new TestResult();
                            JSONObject grammarData = data.getJSONObject(i);
                            grammar.setId(grammarData.getInt(JsonKeys.idKey));
                            grammar.setImage(grammarData.getString(JsonKeys.image));
                            grammar.setTitle(grammarData.getString(JsonKeys.title));
                            grammar.setDescription(grammarData.getString(JsonKeys.description));
                            grammar.setCreatedDate(grammarData.getString(JsonKeys.createdDate));

                            // Premium and course-free flags are copied as integers, while
                            // favourite is set to 1 for every entry rather than read from the
                            // response.
                            grammar.setPremium(grammarData.getInt(JsonKeys.isPremium));
                            grammar.setCourseFree(grammarData.getInt(JsonKeys.isCourseFree));
                            grammar.setFavourite(1);
                            grammars.add(grammar);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        object.getInt(AppConstants.status);
                    }
                } catch (Exception e) {
                    // A missing key throws here and ends parsing; entries appended before it stay
                    // in grammars.
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    // A failed request only logs when AppConstants.defaultFlag is set, and the
                    // pager keeps its current pages.
                    Log.e("GrammarDataError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int id, boolean status, String response, String tag) {

    }
}

/*
 * Plays an optional introduction video and lists how-to-use questions with their answers.
 * initViews shows the YouTube player only when a video id is stored in shared preferences;
 * initializing the player leads to onInitializationSuccess, which loads that video. onCreate then
 * requests the question list under call id 37. deliverResult turns each result into an ItemGroup
 * holding its answers as ValueHolder items and appends it to the list the adapter displays. A
 * user-recoverable player error opens an error dialog with request code 1, and onActivityResult
 * retries initialization when that code comes back.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.HowToUseAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ItemGroup;
import com.ixdetix.english.model2.ValueHolder;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HowToUseActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, ApiResponseHandler {

    private ProgressBar loader;
    private RecyclerView recyclerView;
    private HowToUseAdapter adapter;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Shared with HowToUseAdapter. Groups are appended and never cleared; the fetch runs once,
     * from onCreate.
     */
    private List<ItemGroup> questions = new ArrayList<>();
    /**
     * Id of the video to play. It is copied from shared preferences before the player is
     * initialized, so onInitializationSuccess can load it.
     */
    String videoId = "";

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HowToUseAdapter(this, questions, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void fetchHowToUse() {
        HashMap<String, String> params = new HashMap<>();
        String url = ApiConfig.baseUrl + "getHowToUse";
        // Sends a GET request with no parameters; the reply comes to deliverResult as call id 37.
        ApiClient.sendRequestAsync(url, "GET", params, 37, this);
    }

    private void initViews() {
        loader = (ProgressBar) findViewById(R.id.loader_howto);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_howto);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        // A missing or empty stored id hides the player and skips initialization. In that case
        // onInitializationSuccess never runs and videoId stays empty.
        if (SharedPrefs.getString2(this, AppConstants.how_to_use_youtube) == null
                || SharedPrefs.getString2(this, AppConstants.how_to_use_youtube).isEmpty()) {
            youTubePlayerView.setVisibility(View.GONE);
        } else {
            youTubePlayerView.setVisibility(View.VISIBLE);
            videoId = SharedPrefs.getString2(this, AppConstants.how_to_use_youtube);
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 is matched in onActivityResult to retry initialization after the user
            // has dealt with the dialog.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.player_error), result.toString()), 1).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A player restored from saved state keeps what it was playing, so videoId is loaded only
        // on a fresh initialization.
        if (!wasRestored) {
            player.loadVideo(videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    protected YouTubePlayer.Provider getPlayerView() {
        return youTubePlayerView;
    }

    protected void setupToolbar() {
        TextView tvTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        ImageView ivCart = (ImageView) findViewById(R.id.ivCart);
        ImageView ivBack = (ImageView) findViewById(R.id.ic_back);

        ivCart.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("HOW TO USE");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowToUseActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries with the same key for any result code, including when the dialog was dismissed.
        if (requestCode == 1) {
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        setupToolbar();
        initViews();
        setupRecyclerView();
        fetchHowToUse();
    }

    @Override
    public void deliverResult(int callId, boolean success, String result) {
        if (callId == 37) {
            // The loader is hidden as soon as the reply arrives, whatever its outcome.
            loader.setVisibility(View.GONE);

            if (success) {
                if (AppConstants.defaultFlag) {
                    Log.e("HowToUseResponce", result.toString());
                }

                try {
                    JSONObject resultObj = new JSONObject(result);
                    int status = resultObj.getInt(AppConstants.status);

                    if (status == 1) {
                        JSONArray resultsArray = resultObj.getJSONArray("results");

                        // Example: a result whose "answer" array has two entries becomes one
                        // ItemGroup, titled by "question", holding two ValueHolder items in reply
                        // order.
                        for (int i = 0; i < resultsArray.length(); i++) {
                            List<ValueHolder> valueHolders = new ArrayList<>();
                            JSONObject itemObj = resultsArray.getJSONObject(i);

                            ItemGroup itemGroup = new ItemGroup();
                            itemGroup.unusedNumber(itemObj.getInt("question_id"));
                            itemGroup.setTitle(itemObj.getString("question"));

                            JSONArray answersArray = itemObj.getJSONArray("answer");

                            for (int j = 0; j < answersArray.length(); j++) {
                                JSONObject answerObj = answersArray.getJSONObject(j);

                                ValueHolder valueHolder = new ValueHolder();
                                valueHolder.unusedNumber1(answerObj.getInt("id"));
                                valueHolder.unusedNumber2(answerObj.getInt("question_id"));
                                valueHolder.setValue(answerObj.getString("answer"));
                                valueHolders.add(valueHolder);
                            }

                            itemGroup.setItems(valueHolders);
                            questions.add(itemGroup);
                            // The adapter is notified after each group is added, not once after
                            // the loop.
                            adapter.notifyDataSetChanged();
                        }

                    } else if (status == 2) {
                        // Status 2 redirects to login; any other status only keeps the loader
                        // hidden.
                        CommonUtils.redirectToLogin(this);
                    } else {
                        loader.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else if (AppConstants.defaultFlag) {
                Log.e("HowToUseError", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int callId, boolean success, String result, String tag) {
    }
}

/*
 * Plays one live video and shows a comment feed beside it that updates itself. onCreate reads the
 * video id from the intent and calls fetchStreamInfo, which requests the full live-stream schedule
 * (id 33). deliverResult picks the session whose entry id matches and calls startPlayback, which
 * builds the ExoPlayer and starts a Handler loop that polls "getcomment" (id 34) every 2.5
 * seconds. Polls carry lastCommentId so each reply holds only newer comments, which are appended
 * to the list the adapter shows. The send button posts to "addcomment" (id 35), and the new
 * comment then shows up through the next poll.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.CommentAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CommentResponse;
import com.ixdetix.english.model.ScheduleResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveVideoPlayActivity extends AppCompatActivity implements ApiResponseHandler {

    private Context context = LiveVideoPlayActivity.this;
    private ScheduleResponse videoResponse;
    private List<String> commentList = new ArrayList<>();
    private String videoUrl;
    private EditText commentInput;
    private String videoId;
    private Handler handler;
    /**
     * The highest comment id received so far, sent with each poll. It starts at 0, so the first
     * poll asks for the whole history.
     */
    private int lastCommentId = 0;
    private Runnable pollRunnable;
    private RecyclerView recyclerView;
    CommentAdapter adapter;
    private List<CommentResponse.Comment> comments = new ArrayList<>();
    private SimpleExoPlayer player;
    // false while a comment request is still in flight
    private boolean commentsReady = true;
    /**
     * Wraps the URI in a progressive (non-adaptive) media source that reads through a default data
     * source factory using the given user-agent string.
     */
    private MediaSource buildMediaSource(Uri uri) {

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");

        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * commentsReady gates the poll so that only one getcomment request is ever in flight. A tick
     * that arrives while one is pending does nothing and waits for the next tick. For example, a
     * request sent at 0 ms that answers at 3000 ms causes the 2500 ms tick to be skipped, and the
     * next request goes out at 5000 ms.
     */
    private void fetchComments() {
        if (commentsReady) {
            commentsReady = false;
            HashMap<String, String> param = new HashMap<>();
            param.put("video_id", videoId);
            param.put("lastcomment_id", "" + lastCommentId);

            ApiClient.sendRequestAsync(ApiConfig.baseUrl +
                            "getcomment",
                    "POST", param, 34,
                    context);
        }

    }

    /**
     * Fetches the whole schedule rather than one video, and deliverResult searches it for videoId.
     * With no network the screen closes.
     */
    private void fetchStreamInfo() {
        if (CommonUtils.isNetworkConnected(context)) {
            HashMap<String, String> param = new HashMap<>();
            ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl +
                            "getlivestreaming",
                    "GET", param, 33,
                    context);
        } else {
            Toast.makeText(context, "internet not connected",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Runs only after a matching session with a non-empty URL is found, so both the player and the
     * comment polling start together, from deliverResult.
     */
    private void startPlayback() {
        PlayerView playerView = findViewById(R.id.exoVideoView);
        Uri videoUri = Uri.parse(videoUrl);
        MediaSource mediaSource = buildMediaSource(videoUri);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.prepare(mediaSource, false, false);

        // poll for new comments every 2.5 seconds
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                fetchComments();
                // The runnable reposts itself after each fetch, so polling continues until
                // onBackPressed or onDestroy removes it.
                handler.postDelayed(this, 2500L);
            }
        };
        handler.post(pollRunnable);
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
    /**
     * The poll is removed here and again in onDestroy. Without that the runnable keeps reposting
     * itself on handler after the screen is left.
     */
    @Override
    public void onBackPressed() {

        if (handler != null)
            handler.removeCallbacks(pollRunnable);
        if (player != null)
            player.release();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(pollRunnable);
        if (player != null)
            player.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_play);
        // block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setupToolbar();

        handler = new Handler();
        // Matched as a string against each session's entryId in deliverResult, and sent with every
        // comment poll and every new comment.
        videoId = getIntent().getStringExtra("video_id");
        fetchStreamInfo();

        commentInput = findViewById(R.id.et_comment);
        TextView tvSend = findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is refused with a field error. A non-empty comment is posted with id
                // 35, and the field is cleared only when that reply reports status 1.
                if (!commentInput.getText().toString().isEmpty()) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("video_id", videoId);
                    param.put("comment",
                            commentInput.getText().toString());

                    ApiClient.sendRequestAsync(ApiConfig.baseUrl +
                                    "addcomment",
                            "POST", param, 35,
                            context);
                } else {
                    commentInput.setError("Enter Comment");
                    commentInput.requestFocus();
                }
            }
        });


        recyclerView = findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter holds the same comments list that the id 34 handler appends to, so
        // notifyDataSetChanged there is enough to show new entries.
        adapter = new CommentAdapter(context, comments);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void deliverResult(int requestId, boolean isComplete,
                              String result) {

        if (requestId == 33) {

            if (isComplete) {
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getInt(AppConstants.status) == 1) {

                        Gson gson = new Gson();
                        videoResponse = gson.fromJson(result, ScheduleResponse.class);
                        if (videoResponse.sessions.size() > 0) {

                            // Stops at the first session whose entryId matches videoId. If none
                            // matches, the loop ends without starting playback or closing the
                            // screen.
                            for (int i = 0; i < videoResponse.sessions.size(); i++) {

                                if (videoId.equals("" + videoResponse.sessions.get(i).entryId)) {

                                    videoUrl = videoResponse.sessions.get(i).url;
                                    Log.e("video_URL--", videoUrl + "--");

                                    // A matched session with an empty URL closes the screen
                                    // instead of starting the player.
                                    if (!videoUrl.isEmpty()) {
                                        startPlayback();
                                    } else {
                                        Toast.makeText(context, "Something missing", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    break;
                                }
                            }
                        } else {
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
            }
        }
        if (requestId == 35) {
            if (isComplete) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt(AppConstants.status) == 1) {
                        // Only the input is cleared. The comment itself appears once the next poll
                        // returns it.
                        commentInput.setText("");
                    } else if (object.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else {
                        Toast.makeText(context, "Comment not added", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }

            }
        }

        if (requestId == 34) {
            // Reset before the isComplete check, so a failed or unparseable poll still allows the
            // next tick to send a new request.
            commentsReady = true;
            if (isComplete) {
                try {
                    JSONObject object = new JSONObject(result);

                    CommentResponse response = new Gson().fromJson(result, CommentResponse.class);
                    if (response.status == 1) {
                        if (response.comments.size() > 0) {

                            // Each comment is copied into a new Comment object and appended in
                            // reply order. lastCommentId takes the id of the last one; for a reply
                            // holding ids 41, 42, 43 it becomes 43, and the next poll sends "43".
                            for (int i = 0; i < response.comments.size(); i++) {
                                CommentResponse.Comment temp = response.comments.get(i);
                                comments.add(new CommentResponse.Comment(temp.updatedAt, temp.createdAt,
                                        temp.text, temp.videoId, temp.userId, temp.commentId,
                                        temp.userName));
                                lastCommentId = temp.commentId;
                            }
                            adapter.notifyDataSetChanged();
                            // Keeps the newest comment in view by scrolling to the last index
                            // after each batch is appended.
                            recyclerView.scrollToPosition(comments.size() - 1);
                        } else {
                            // A status 1 poll reply with no comments means nothing new; keep
                            // polling.
                        }
                    }
                    else if (response.status == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean isComplete,
                                     String result, String tag) {

    }
}

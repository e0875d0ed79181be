/*
 * Plays one YouTube video inside the screen. onCreate closes the screen at once for a premium
 * video when the user is not premium. Otherwise it initializes the player view with this activity
 * as the listener. The listener loads the video id on a fresh start and shows the formatted
 * player_error text if initialization fails.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

/**
 * Plays the YouTube video whose id the caller passes as AppConstants.videoUrl. A video marked
 * premium (AppConstants.isPremium 1) plays only for premium users.
 */
public class VideoPlay extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing isPremium extra reads as 0, so the video is treated as free. The check comes
        // before setContentView, so a blocked screen inflates nothing.
        if (getIntent().getIntExtra(AppConstants.isPremium, 0) == 1
                && SharedPrefs.getInt2(this, AppConstants.userPremium) != 1) {
            Toast.makeText(this, "This video is only for premium users", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_video_play);
        videoId = getIntent().getStringExtra(AppConstants.videoUrl);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own video and position. Loading again would restart the
        // video from the beginning.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // player_error takes the failure reason as its format argument.
        Toast.makeText(this, String.format(getString(R.string.player_error), result.toString()), Toast.LENGTH_LONG).show();
    }
}

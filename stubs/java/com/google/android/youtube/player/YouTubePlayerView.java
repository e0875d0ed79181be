// Stand-in for the YouTube Android Player API's YouTubePlayerView (players are not rebuilt here): initialize
// reports success with itself as the player, and a loaded video shows as its id in place of the picture.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider, YouTubePlayer {
    private final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, this, false));
    }

    @Override
    public void loadVideo(String videoId) {
        label.setText("YouTube video " + videoId);
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }
}

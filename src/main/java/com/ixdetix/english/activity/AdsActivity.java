/*
 * Shows a full-screen advertisement before the app's main flow. It chooses an image view or a
 * video player by the MIME type stored in shared preferences, and loads the media from the stored
 * ad URL. onCreate builds the player first and then picks which view to show. When the stored type
 * is missing, empty or not one of the listed ones, it moves straight on to the login or main
 * screen. The resume control leads to the same exit, and onDestroy releases the player.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AdsActivity extends AppCompatActivity {
   ImageView imageView;
     PlayerView playerView;
     /**
      * Created in onCreate on every launch, even when an image is shown, so onDestroy can always
      * release it.
      */
     private SimpleExoPlayer player;
     private Context context = AdsActivity.this;
     /**
      * These three fields set the starting playback state: play as soon as ready, from window 0 at
      * position 0.
      */
     private boolean playWhenReady = true;
     private int currentWindow = 0;
     private long playbackPosition = 0;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
          setContentView(R.layout.activity_ads);
          playerView = findViewById(R.id.video_player);
          imageView = findViewById(R.id.ivImage);
          player = new SimpleExoPlayer.Builder(this).build();
          playerView.setPlayer(player);

          player.setPlayWhenReady(playWhenReady);
          // Applied before any media is prepared. playVideo prepares without resetting position or
          // state, so this seek and the play-when-ready flag still hold when the video loads.
          player.seekTo(currentWindow, playbackPosition);

          // Each check reads the same preference again. A null or empty type skips the ad
          // entirely.
          if (SharedPrefs.getString2(context, AppConstants.mimetype) != null &&
                     !SharedPrefs.getString2(context, AppConstants.mimetype).isEmpty()) {
               // Only these five image types go to the image view. The launcher icon is shown
               // if the stored URL fails to load.
               if (SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/jpeg") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/bmp") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/gif") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/jpg") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/png")) {
                    RequestCreator requestCreator = Picasso.get().load(SharedPrefs.getString2(context, AppConstants.adsUrl));
                    requestCreator.error(R.mipmap.ic_launcher);
                    requestCreator.into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);
               } else if (SharedPrefs.getString2(context, AppConstants.mimetype).equals("video/wav") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("video/mp4")) {
                    imageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    playVideo();
               } else {
                    openMainOrLogin();
               }
          } else {
               openMainOrLogin();
          }

          // The resume view lets the user leave at any moment, whether an image or a video is
          // showing.
          findViewById(R.id.tvResume).setOnClickListener(v -> openMainOrLogin());


          SharedPrefs.getString2(context, AppConstants.adsUrl);
     }

     /**
      * Wraps the URI in a progressive source, which plays a single media file straight from its
      * address. The factory's second argument is the user-agent string sent with each request.
      */
     private MediaSource buildMediaSource(Uri uri) {
          DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                     "exoplayer-codelab");

          return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
     }

     /**
      * Picks the next screen: an empty stored email leads to login, and any other value leads to
      * the main screen, whatever the token-expired flag holds.
      */
     private void openMainOrLogin() {
          Intent intent;
          if (SharedPrefs.getString2(context, AppConstants.user_email).isEmpty()) {
               intent = new Intent(context, LoginActivity.class);
          } else if (SharedPrefs.getInt2(context, AppConstants.is_tokenExpired) == 1) {
               intent = new Intent(context, MainActivity.class);
          } else {
               intent = new Intent(context, MainActivity.class);
          }
          // Clearing the task removes this ad screen from the back stack, and finish ends it, so
          // back never returns to the ad.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                     | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          finish();
     }

     private void playVideo() {
          MediaSource add = buildMediaSource(Uri.parse(SharedPrefs.getString2(context, AppConstants.adsUrl)));
          // With resetPosition and resetState both false, the seek to 0 and play-when-ready from
          // onCreate are kept, so playback starts from the beginning once buffered.
          player.prepare(add, false, false);
     }

     @Override
     protected void onDestroy() {
          // The player lives exactly as long as this activity, so its decoders and network
          // resources are freed here.
          player.release();
          super.onDestroy();
     }


}

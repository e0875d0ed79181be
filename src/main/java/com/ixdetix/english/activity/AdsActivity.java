package com.ixdetix.english.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import c.f.a.b.g1.u;
import c.f.a.b.g1.x;
import c.f.a.b.j1.s;
import c.f.a.b.w0;
import c.f.a.b.y;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.t;

/**
 * Full-screen ad shown before the app proper. The stored mime type decides whether an image, a
 * video or nothing is shown. With nothing to show, it goes straight on to login or main.
 */
public class AdsActivity extends androidx.appcompat.app.e_2 {
   ImageView imageView;
     PlayerView playerView;
     private w0 player;
     private Context context = AdsActivity.this;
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
          player = y.b(this);
          playerView.setPlayer(player);

          player.d(playWhenReady);
          player.i(currentWindow, playbackPosition);

          // A missing or empty mime type means there is no ad, so the activity forwards at once.
          if (SharedPrefs.getString2(context, AppConstants.mimetype) != null &&
                     !SharedPrefs.getString2(context, AppConstants.mimetype).isEmpty()) {
               // Only these five image types go to the image view. The launcher icon is the
               // placeholder while the stored URL loads.
               if (SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/jpeg") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/bmp") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/gif") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/jpg") ||
                          SharedPrefs.getString2(context, AppConstants.mimetype).equals("image/png")) {
                    com.squareup.picasso.x requestCreator = t.g().j(SharedPrefs.getString2(context, AppConstants.adsUrl));
                    requestCreator.c(R.mipmap.ic_launcher);
                    requestCreator.e(imageView);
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

          // Nothing in this class moves on when an image is shown or a video ends, so this button
          // is the way past the ad.
          findViewById(R.id.tvResume).setOnClickListener(v -> openMainOrLogin());


          SharedPrefs.getString2(context, AppConstants.adsUrl);
     }

     private u buildMediaSource(Uri uri) {
          s dataSourceFactory = new s(this,
                     "exoplayer-codelab");

          return new x.a_2(dataSourceFactory).a(uri);
     }

     /**
      * An empty stored email leads to login. Otherwise main opens whatever the token-expired flag
      * holds. The task flags clear the back stack, so Back cannot return to the ad.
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
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                     | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          finish();
     }

     private void playVideo() {
          u add = buildMediaSource(Uri.parse(SharedPrefs.getString2(context, AppConstants.adsUrl)));
          player.x0(add, false, false);
     }


}

/*
 * Shows one encrypted media file from the app's external files directory, either as an image
 * through Glide or as a video in a VideoView. The intent supplies the file name and the type, and
 * the type is also the subdirectory name. On every resume the file is decrypted into a temp file
 * beside it, and onStop deletes that temp file, so a decrypted copy exists only while the screen
 * is visible.
 */
package com.ixdetix.english.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.network.FileCrypto;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class FullImageActivity extends AppCompatActivity {

    private ImageView imageView;
    private File sourceFile;
    private File tempFile;
    private String imagePath;
    private String mediaType;
    private VideoView videoView;

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.img);
        imagePath = getIntent().getStringExtra("imagepath");
        mediaType = getIntent().getStringExtra("type");
        videoView = (VideoView) findViewById(R.id.video);
    }

    /**
     * Type values other than image and video leave both views unchanged.
     */
    private void showMedia() {
        if (mediaType.equals("image")) {
            sourceFile = new File(getExternalFilesDir(mediaType), imagePath + ".png");
            // Every image decrypts to the same temp.png, overwriting the previous one.
            tempFile = new File(getExternalFilesDir(mediaType), "temp" + ".png");
            FileCrypto.decryptFile(sourceFile, tempFile);
            Uri imageUri = Uri.fromFile(tempFile);
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(this)
                    .asDrawable();
            thumbnailRequest.load(imageUri);
            // Because the URI is always temp.png, the ObjectKey built from imagePath is what keeps
            // Glide's disk cache from serving a different image stored under the same path.
            // thumbnail(0.5f) shows a half-size version first.
            thumbnailRequest.apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(imagePath))).thumbnail(0.5f).into(imageView);
        } else if (mediaType.equals("video")) {
            String tempPath = getExternalFilesDir(mediaType) + "/" + imagePath + ".mp4";
            String SDCardPathTemp = getExternalFilesDir(mediaType) + "/temp.mp4";
            sourceFile = new File(tempPath);
            tempFile = new File(SDCardPathTemp);
            FileCrypto.decryptFile(sourceFile, tempFile);
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Plays the decrypted copy, not the source file.
            videoView.setVideoPath(SDCardPathTemp);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });
            // VideoView begins playback once the file has been prepared.
            videoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        initViews();
        Log.e("TAG", "onCreate: " + mediaType + "  " + imagePath);

    }

    @Override
    protected void onResume() {
        // Decrypting here rather than in onCreate recreates the temp file that onStop deleted when
        // the user returns to the screen.
        showMedia();
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (tempFile.exists()) {
            tempFile.delete();
        }
        super.onStop();
    }

}

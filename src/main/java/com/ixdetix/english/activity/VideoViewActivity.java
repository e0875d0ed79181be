/*
 * Plays one course video in an ExoPlayer view, either streaming it from the chosen quality URL or
 * playing a local copy, and downloads that copy with PRDownloader behind a progress dialog. The
 * name, title, description, date and category come from intent extras read in initView, while the
 * quality list and the current video come from AppController2. A downloaded file goes through
 * three names: fileName + "1.undone" while it downloads, fileName + ".txt" at rest, and fileName +
 * ".mp4" only from onResume until pause, stop or back, and the .mp4 name is the one initPlayer
 * plays from. The position is carried in AppConstants.videoElapsed and the FastSave value under
 * video_time, and resumePosition arms a one-time seek once the player is ready. While
 * isDownloading is set, onResume leaves the player released; completion or failure re-creates it
 * when the activity is not paused.
 */
package com.ixdetix.english.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SecretKeyManager;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the ApiResponseHandler that logApi passes to ApiClient; its two callbacks at the end do
 * nothing.
 */
public class VideoViewActivity extends AppCompatActivity implements ApiResponseHandler {


    PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Set in onCreate to basePath + fileName + ".mp4", the name a downloaded video carries only
     * while it can be played; pause, stop and back rename it to .txt.
     */
    private String videoPath = "";
    private String title;
    /**
     * App-specific external directory "Course Video" with a trailing slash, so file names can be
     * appended directly; startDownload passes the same directory without the slash.
     */
    String basePath;
    /**
     * File for videoPath; exists() is checked again on each pause, stop and back to decide whether
     * to rename it back to .txt.
     */
    File videoFile;
    /**
     * Replaced in initView by the "Name" intent extra; every download, offline check and rename
     * builds its path from it.
     */
    String fileName = "default";
    private String description;
    private String category;

    private String date;
    private String deviceModel;
    private String deviceManufacturer;
    private TextView dateView;
    private TextView categoryView;
    private TextView titleView;
    private WebView descriptionView;
    private ProgressBar loader;
    private LinearLayout videoDataLayout;
    private LinearLayout downloadLayout;

    private ProgressBar downloadProgress;
    private TextView progressText;
    private TextView lineView;
    private ImageView stopButton;
    TextView totalText;
    Dialog downloadDialog;
    /**
     * Id returned by PRDownloader for the current request; the stop button, the status check,
     * pause and resume all reach the download through it, and a full retry overwrites it.
     */
    int downloadId;
    private ImageView fullscreenButton;
    private ImageView settingButton;

    /**
     * True from showDownloadDialog until completion, failure or the stop button.
     */
    private boolean isDownloading = false;

    int retryCount = 0;
    private boolean playWhenReady = true;
    private int playerWindowIndex = 0;
    /**
     * The value 1 arms the one-time seek to AppConstants.videoElapsed in initPlayer's listener;
     * the listener sets it to -1 after seeking, and onPause, onStop and onDestroy set it back to
     * 1.
     */
    private long resumePosition = 1L;
    int sdkVersion;
    boolean isFullscreen = false;
    /**
     * Device model, manufacturer and SDK level joined into a prefix for messages sent with logApi.
     */
    String deviceInfo;


    /**
     * Index into AppController2's videoQualities used for streaming; the quality dialog offers
     * indexes 0 to 3.
     */
    private int qualityIndex = 0;
    /**
     * Reapplied by initPlayer and playQuality each time a source is prepared; the quality dialog
     * updates it after calling setPlaybackSpeed.
     */
    private float playbackSpeed = 1f;


    /**
     * Set by onPause and onStop and cleared by onResume; download completion and failure check it
     * so they do not create a player while the activity is in the background.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this window is shown, so the screen does not time out during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_view);
        // getExternalFilesDir returns a directory the app owns on external storage; the trailing
        // slash lets the later code append file names directly.
        basePath = this.getApplicationContext().getExternalFilesDir("Course Video").getAbsolutePath() + "/";
        // initView must run before setupToolbar and the setText calls below, since it reads title,
        // description, date and category from the intent.
        initView();
        setupToolbar();
        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        sdkVersion = Build.VERSION.SDK_INT;
        deviceInfo = " Model:-" + deviceModel + " --> Manufature:-" + deviceManufacturer + " --> osVesrion:-" + sdkVersion;
        SecretKeyManager.init(this);

        playerView = findViewById(R.id.video_player);
        // qualityIndex is still 0 here, so this test is true only for an empty quality list;
        // otherwise the index saved under "VideoQuality" in FastSave is used, with 0 as the
        // default. For example, with three qualities and 2 saved, streaming starts from the third
        // URL.
        if (qualityIndex >= AppController2.getInstance().videoQualities.size()) {
            qualityIndex = 0;
        } else {
            qualityIndex = com.appizona.yehiahd.fastsave.FastSave.getInstance().getInt("VideoQuality", 0);

        }
        // The .mp4 name exists only after onResume has renamed a downloaded .txt file.
        videoPath = basePath + fileName + ".mp4";
        videoFile = new File(videoPath);
        new File(basePath + fileName + ".undone");
        settingButton = findViewById(R.id.ivSetting);
        titleView.setText(title);


        // The HTML is base64 encoded so that loadData receives it unchanged, with no escaping
        // needed for characters such as '#' or '%' that a data URL would otherwise treat
        // specially.
        String encodedHtml = Base64.encodeToString(description.getBytes(), Base64.DEFAULT);

        descriptionView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");

        try {
            Log.e("TAG", "onCreate: " + date);
            // formatDate turns the "date" extra from yyyy-MM-dd HH:mm:ss into day, short month
            // name and year; if anything throws, the exception is logged and the date view keeps
            // its layout text.
            dateView.setText(formatDate(date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
        } catch (Exception e) {
            Log.e("Exception", "onCreate: " + e.getMessage());
        }


        categoryView.setText("Category : - " + category);
        // The settings button is shown or hidden once, from the network state at creation; later
        // connectivity changes do not update it.
        if (CommonUtils.isNetworkConnected(this)) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityDialog();
            }
        });

        try {
            // Looks for a file named exactly fileName, with no extension, and only reports its
            // presence through logApi.
            if (new File(basePath + fileName).exists()) {
                logApi(deviceInfo+"__ :-->  file Exist");
            }
        } catch (Exception e) {
            logApi(deviceInfo+"__ :--> fcheck 1 " + e.getMessage());
        }
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving fullscreen restores the system bars and the action bar, forces portrait
                // and sets the player height to 200 dp in pixels, e.g. 200 × 2.0 = 400 px at
                // density 2.0.
                if (isFullscreen) {
                    // Exit fullscreen mode
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoViewActivity.this, R.drawable.ic_expand));

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = (int) (200 * getApplicationContext().getResources().getDisplayMetrics().density);
                    playerView.setLayoutParams(params);

                    isFullscreen = false;
                } else {
                    // Entering fullscreen hides the navigation and status bars in sticky immersive
                    // mode, hides the action bar, forces landscape and lets the player fill its
                    // parent.
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoViewActivity.this, R.drawable.ic_fullscreen));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);
                    isFullscreen = true;
                }
            }
        });

        // A tap starts the download at once and shows the progress dialog; there is no
        // confirmation step.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog();

            }
        });


    }

    /**
     * Sends message as the "message" field of an asynchronous POST to the add_api_log endpoint
     * under action code 31, with this activity as context and result handler; download errors,
     * player errors and file checks are reported this way.
     */
    final void logApi(String message) {
        Log.e("TAG", "callLog: Api call");
        HashMap<String, String> para = new HashMap<>();
        para.put("message", message);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "add_api_log", "POST", para, 31,
                VideoViewActivity.this, VideoViewActivity.this);

    }


    // Media Source

    private MediaSource buildMediaSource(Uri uri) {
        // Serves both a local path and an http URL: a Uri parsed from a plain path has no scheme,
        // which DefaultDataSource reads as a file, while http(s) URIs go over the network with
        // "exoplayer-codelab" as the user agent.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }


    // Download Code

    final void onDownloadComplete() {

        // Called by DownloadCallback once PRDownloader has finished writing fileName + "1.undone".
        // The finished file is renamed to its .txt resting name and its metadata is stored by
        // saveOfflineVideo; a leftover fileName + "1.mp4" is removed.
        File undoneFile = new File(basePath + fileName + "1.undone");
        if (undoneFile.exists()) {
            undoneFile.renameTo(new File(basePath + fileName + ".txt"));
            saveOfflineVideo();
        }

        // isDownloading must be cleared before onResume is called below, or onResume would skip
        // creating the player.
        isDownloading = false;

        File file = new File(basePath + fileName + "1.mp4");
        if (file.exists()) {
            file.delete();
        }
        undoneFile.delete();

        downloadLayout.setVisibility(View.GONE);

        // downloadDialog is the single dialog built in initView and reused for each download.
        downloadDialog.dismiss();


        try {
            Log.e("TAG", "callOnComplete: " + isPaused);
            // onResume is called directly so it renames the new .txt to .mp4, hides the download
            // button and starts local playback; when the activity is paused, the system's own
            // onResume does this later.
            if (!isPaused) {
                onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reached from DownloadCallback after the partial file is deleted; unless the activity is
     * paused, initPlayer restarts playback.
     */
    private void onDownloadFailed() {
        isDownloading = false;
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
        if (!isPaused) {
            try {
                initPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File.renameTo reports failure only through its return value, which is logged here; a missing
     * source simply fails and nothing is thrown to the caller.
     */
    private void renameFile(String oldPath, String newPath) {
        File fileToRename = new File(oldPath);
        File renamedFile = new File(newPath);

        boolean success = fileToRename.renameTo(renamedFile);
        if (success) {
            Log.e("TAG", "Directory renamed successfully");
        } else {
            Log.e("TAG", "Failed to rename directory");
        }
    }


    /**
     * Parses dateString with inputPattern and formats it with outputPattern, both in the default
     * locale, then turns any hyphens into spaces; a null input returns an empty string. A
     * ParseException is caught and printed here, and onCreate wraps the call in its own catch.
     */
    public static String formatDate(String dateString, String inputPattern, String outputPattern) {
        if (dateString == null) return ""; // handle null case

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;

        try {
            // Parse input date string
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Format date into desired output
        String formattedDate = outputFormat.format(date);
        formattedDate = formattedDate.replace("-", " "); // replace '-' with spaces
        System.out.println(formattedDate); // print formatted date
        return formattedDate;
    }


    /**
     * Binds the layout views and copies the intent extras into fields; streaming URLs come from
     * AppController2's quality list rather than from the intent.
     */
    private void initView() {

        Log.e("TAG", "initView: " + getIntent().getStringExtra("date"));


        lineView = findViewById(R.id.tvLine);
        videoDataLayout = findViewById(R.id.llVIdeoData);


        loader = findViewById(R.id.loader);
        dateView = findViewById(R.id.tvDate);
        categoryView = findViewById(R.id.tvCat);
        titleView = findViewById(R.id.tvTitle);
        descriptionView = findViewById(R.id.tvDescription);
        downloadLayout = findViewById(R.id.ivDownlaod);
        fullscreenButton = findViewById(R.id.exo_fullscreen_icon);


        getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("Name");
        description = getIntent().getStringExtra("des");
        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        category = getIntent().getStringExtra("cat");


        Log.e("TAG", "initView: " + description);


        // Builds the one download dialog that showDownloadDialog fills in; it has no title and
        // cannot be cancelled with back, so only the stop button or the download outcome closes
        // it.
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.item_download_popup);
        downloadDialog.setCancelable(false);
    }


    /**
     * Lists basePath and compares names case-insensitively, so "Lesson.MP4" matches fileName
     * "Lesson" with ".mp4". It returns false when the directory cannot be listed, because
     * listFiles gives null for a missing directory or an I/O error.
     */
    private boolean offlineFileExists(String fileName, String extension) {
        File file = new File(basePath);
        File[] files = file.listFiles();
        if (files == null) {
            return false;
        }
        if (!file.exists()) {
            Log.e("OfflineVideoScreen - 3 ", "onResume: NOT Exist");
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equalsIgnoreCase(fileName + extension)) {
                Log.e("OfflineVideoScreen - 2 ", "onResume: File Exist");
                return true;
            }
        }
        return false;
    }


    /**
     * Stores the current video's metadata from AppController2 in the OfflineVideoData table as an
     * upsert: it updates the row with this id and inserts only when no row changed. Up to three
     * detail URLs go into FistLink, SecondLink and ThirdLink, and the columns for missing details
     * are left out.
     */
    private void saveOfflineVideo() {
        SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(this.getApplicationContext());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        VideoItem videos = AppController2.getInstance().currentVideo;

        values.put("id", videos.getVideoId());
        values.put("category_id", videos.getCategoryId());
        values.put("category_name", videos.getCategoryName());
        values.put("title", videos.getTitle());
        values.put("description", videos.getDescription());
        values.put("duration", videos.getDuration());
        values.put("file_size", videos.getFileSize());
        values.put("is_premium", videos.getPremium());
        // is_course_free and queue_file are stored as integers, and queue_file is always 0 here.
        values.put("is_course_free", Integer.valueOf(videos.getCourseFree()));
        values.put("queue_file", Integer.valueOf(0));
        values.put("status", videos.getStatus());
        values.put("video_thumb", videos.getThumbnail());
        values.put("created_at", videos.getCreatedAt());
        values.put("updated_at", videos.getUpdatedAt());
        if (videos.getVideoDetails().size() >= 1) {
            values.put("FistLink", videos.getVideoDetails().get(0).getFileUrl());
        }
        if (videos.getVideoDetails().size() >= 2) {
            values.put("SecondLink", videos.getVideoDetails().get(1).getFileUrl());
        }
        if (videos.getVideoDetails().size() >= 3) {
            values.put("ThirdLink", videos.getVideoDetails().get(2).getFileUrl());
        }
        String where = "id=?";
        int rows = db.update("OfflineVideoData", values, where, new String[]{"" + videos.getVideoId()});
        if (rows == 0) {
            // CONFLICT_IGNORE turns the insert into a no-op rather than an error if a conflicting
            // row already exists.
            db.insertWithOnConflict("OfflineVideoData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        values.clear();

    }

    /**
     * PRDownloader listener for one request; it keeps the activity, the URL and the temp name so a
     * retry can start the same request again.
     */
    class DownloadCallback implements OnDownloadListener {
        final VideoViewActivity videoActivity;
        final String url;
        final String tempName;



        DownloadCallback(VideoViewActivity videoActivity, String url, String tempName) {
            this.videoActivity = videoActivity;
            this.url = url;
            this.tempName = tempName;

        }


        @Override
        public void onDownloadComplete() {
            videoActivity.onDownloadComplete();

        }

        @Override
        public void onError(Error error) {

            // A null connection exception gives a null message, which sends the error to the final
            // branch as a plain failure.
            String message = error.getConnectionException() == null ? null : error.getConnectionException().getMessage();
            Log.e("TAG", "onError: server Error - "+error.getServerErrorMessage() + "    \nConnection Exception -  "+ message + "     \n  Connection Error -  " + error.isConnectionError() + "     \n Server Error - " +error.isServerError() + "    \n AllData"+ new Gson().toJson(error.getHeaderFields()));
            videoActivity.logApi(videoActivity.deviceInfo+"  Donwalod Issue Adapter server Error - "+error.getServerErrorMessage() + "    \nConnection Exception -  "+ message + "     \n  Connection Error -  " + error.isConnectionError() + "     \n Server Error - " +error.isServerError() + "    \n AllData"+ new Gson().toJson(error.getHeaderFields()));


            // Connection problems are retried up to three times
            if (message != null && (message.equalsIgnoreCase("unexpected end of stream") ||
                    message.equalsIgnoreCase("timeout")||
                    message.contains("Software caused connection abort") ||
                    message.contains("No address associated with hostname"))) {

                videoActivity.totalText.setText("Reconnecting...");
                // retryCount is checked before it is incremented, so the values 0, 1 and 2 allow
                // three retries. It is a field of the activity, reset to 0 when showDownloadDialog
                // starts a new download.
                if (videoActivity.retryCount < 3) {

                    Log.e("TAG", "onError: "+videoActivity.retryCount );
                    videoActivity.retryCount++;

                    // message is non-null here, so getConnectionException() is too; the message
                    // only picks which toast appears, and "unexpected end of stream" falls through
                    // to the last one.
                    if(error.getConnectionException().getMessage().equalsIgnoreCase("timeout")){
                        Toast.makeText(videoActivity, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();

                    }else if(error.getConnectionException().getMessage().contains("Software caused connection abort")){
                        Toast.makeText(videoActivity, "Network Change ", Toast.LENGTH_SHORT).show();

                    }else if(error.getConnectionException().getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(videoActivity, "No Internet  Connection", Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(videoActivity, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();
                    }


                    // If the status for downloadId still equals Status.RUNNING, the same id is
                    // paused and then resumed. Otherwise the whole request starts again after 3000 ms,
                    // which assigns a new downloadId.
                    if (Status.RUNNING == PRDownloader.getStatus(videoActivity.downloadId)) {
                        PRDownloader.pause(videoActivity.downloadId);
                        PRDownloader.resume(videoActivity.downloadId);
                    } else {
                        new Handler().postDelayed(new RetryRunnable(this), 3000);
                    }
                } else {
                    // Once three retries are used up, a further connection error ends the
                    // download: with retryCount at 3 the dialog closes, the partial .undone file
                    // is deleted and onDownloadFailed restarts playback.
                    videoActivity.downloadDialog.dismiss();
                    File undoneFile = new File(videoActivity.basePath + videoActivity.fileName + "1.undone");
                    undoneFile.delete();
                    videoActivity.onDownloadFailed();

                }
            } else {
                // Any other error, including one without a message, ends the download the same way
                // with no retry.
                videoActivity.downloadDialog.dismiss();
                File undoneFile = new File(videoActivity.basePath + videoActivity.fileName + "1.undone");
                undoneFile.delete();
                videoActivity.onDownloadFailed();

            }
        }


        /**
         * Posted on the Handler created in onError with a 3000 ms delay; it calls startDownload
         * with the same URL and temp name, which replaces downloadId.
         */
        class RetryRunnable implements Runnable {
            final DownloadCallback callback;

            RetryRunnable(DownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.videoActivity.startDownload(callback.url, callback.tempName);
            }
        }
    }

    /**
     * Builds a PRDownloader request that saves to the same directory as basePath under tempName,
     * with a "Connection: close" header. The listeners write to downloadProgress, progressText and
     * totalText, which showDownloadDialog binds, so that method must have run first.
     */
    final void startDownload(final String url, String tempName) {


        com.downloader.request.DownloadRequestBuilder builder = PRDownloader.download(url, this.getApplicationContext().getExternalFilesDir("Course Video").getAbsolutePath(), tempName);
        builder.setHeader("Connection", "close");
        com.downloader.request.DownloadRequest downloadRequest = builder.build();


        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Switches the bar from indeterminate to determinate when transfer begins, and
                // again after each resume.
                VideoViewActivity.this.downloadProgress.setIndeterminate(false);

                progressText.setText("0");

            }
        });

        downloadRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        downloadRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
                // A cancel resets the dialog's bar and byte text to zero.
                downloadProgress.setProgress(0);

                progressText.setText("0");

            }
        });


        downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // This is an integer percent, computed in long so the product cannot overflow an
                // int. For example, currentBytes = 3 and totalBytes = 8 give 300 / 8 = 37. An unknown
                // total (zero or less) shows 0.
                long currentProgress = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                totalText.setText(currentProgress + " %");
                downloadProgress.setProgress((int) currentProgress);

                progressText.setText(CommonUtils.formatSizeRatio(progress.currentBytes, progress.totalBytes));
                VideoViewActivity.this.downloadProgress.setIndeterminate(false);
            }
        });

        // The returned id is the handle that cancel, status, pause and resume calls use.
        downloadId = downloadRequest.start(new DownloadCallback(this, url, tempName));
    }


    /**
     * Replaces any existing player with a fresh one, then chooses the source: the local .mp4 when
     * it exists, otherwise the streaming URL at qualityIndex, or the no-internet dialog when
     * offline, in which case nothing is prepared.
     */
    private void initPlayer() {

        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        player.setPlayWhenReady(playWhenReady);
        // AppConstants.videoElapsed holds the position saved by onPause, onStop or the end of
        // playback; onDestroy clears it to 0.
        player.seekTo(playerWindowIndex, AppConstants.videoElapsed);

        player.seekTo(AppConstants.videoElapsed);

        player.addAnalyticsListener(new AnalyticsListener() {
                      @Override
                      public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean b, int i) {
                          // Seek to the saved position once the player is ready (state 3)
                          if (i == 3 && resumePosition > 0) {
                              player.seekTo(AppConstants.videoElapsed);
                              // Setting -1 keeps later ready states, for example after
                              // rebuffering, from jumping back to the saved position; onPause,
                              // onStop and onDestroy re-arm it with 1.
                              resumePosition = -1L;
                          }

                          // State 2: buffering
                          if (i == 2) {
                              loader.setVisibility(View.VISIBLE);


                          } else {
                              loader.setVisibility(View.GONE);
                          }

                          // State 4: playback ended
                          if (i == 4) {
                              // At the end of playback the isVideoPlay flag is cleared, a
                              // BooleanListener is posted on TagBus with tag "2" after
                              // onResult(true) is called on it, and the final position is kept in
                              // videoElapsed.
                              com.appizona.yehiahd.fastsave.FastSave.getInstance().saveBoolean(AppConstants.isVideoPlay, false);

                              BooleanListener booleanListener = new BooleanListener();

                              booleanListener.onResult(true);

                              tagbus.TagBus.getDefault().post(booleanListener, "2");
                              AppConstants.videoElapsed = player.getCurrentPosition();

                          }

                      }

                      @Override
                      public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
                          // Player errors are reported with logApi and a toast; the player is not
                          // re-created here.
                          logApi("Video Play  ----> "+error.getMessage());
                          Toast.makeText(VideoViewActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                      }
                  }
        );

        // stop(true) and seekToDefaultPosition reset the player before it is prepared, so the
        // seeks above do not hold; the saved position is applied by the listener when the player
        // becomes ready.
        player.stop(true);
        player.seekToDefaultPosition();

        if (offlineFileExists(fileName, ".mp4")) {

            // Both prepare flags are false, so position and state are not reset by preparing.
            player.prepare(buildMediaSource(Uri.parse(basePath + fileName + ".mp4")), false, false);

        } else {
            if (!CommonUtils.isNetworkConnected(this)) {
                loader.setVisibility(View.GONE);
                CommonUtils.showNoInternetDialog(this);
            } else {
                player.prepare(buildMediaSource(Uri.parse(AppController2.getInstance().videoQualities.get(qualityIndex).getUrl())), false, false);

            }
        }
        // The stored speed is applied to every new player, which would otherwise play at normal
        // speed.
        PlaybackParameters speedParameters = new PlaybackParameters(playbackSpeed);

        player.setPlaybackParameters(speedParameters);


    }


    /**
     * Switches streams by preparing the URL at index quality on the existing player; resetPosition
     * is false, so playback goes on from about the same position. Indexes of 8 or more are
     * ignored.
     */
    private void playQuality(int quality) {
        if (quality < 8) {
            player.prepare(buildMediaSource(Uri.parse(AppController2.getInstance().videoQualities.get(quality).getUrl())), false, false);
            PlaybackParameters parameters = new PlaybackParameters(playbackSpeed);
            player.setPlaybackParameters(parameters);

        }

    }


    // Maps the dialog's speed codes (11-15) to playback speeds
    private void setPlaybackSpeed(int speed) {
        // Any other code returns without touching the player. For example, 15 gives 1.25x; callers
        // store the matching value in playbackSpeed themselves.
        PlaybackParameters parameters;
        if (speed == 11) {
            parameters = new PlaybackParameters(1.0f);
        } else if (speed == 12) {
            parameters = new PlaybackParameters(1.5f);
        } else if (speed == 13) {
            parameters = new PlaybackParameters(2.0f);
        } else if (speed == 14) {
            parameters = new PlaybackParameters(4.0f);
        } else if (speed == 15) {
            parameters = new PlaybackParameters(1.25f);
        } else {
            return;
        }
        player.setPlaybackParameters(parameters);

    }


    /**
     * Builds a new quality-and-speed dialog on each call; nothing changes until the confirm button
     * is pressed, and the close icon discards the selection.
     */
    private void showQualityDialog() {
        Dialog dialog = new Dialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE, the same feature initView requests by name.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_quality);
        LinearLayout llSpeed = dialog.findViewById(R.id.llSpeed);
        LinearLayout llQuality = dialog.findViewById(R.id.llQuality);
        TextView qualityTitle = dialog.findViewById(R.id.qualityTitle);
        TextView speedTitle = dialog.findViewById(R.id.speedTitle);


        Button primuim = dialog.findViewById(R.id.btn_Premium);
        ImageView etQuit = dialog.findViewById(R.id.btn_ok);
        RadioGroup rgQuality = dialog.findViewById(R.id.rgQuality);
        RadioGroup rgSpeed = dialog.findViewById(R.id.rgSpeed);
        RadioButton Sonex = dialog.findViewById(R.id.Sonex);
        RadioButton SoneTwoFivex = dialog.findViewById(R.id.SoneTwoFivex);
        RadioButton SoneHalfx = dialog.findViewById(R.id.SoneHalfx);
        RadioButton Stwox = dialog.findViewById(R.id.Stwox);
        RadioButton Sfourx = dialog.findViewById(R.id.Sfourx);
        RadioButton p240 = dialog.findViewById(R.id.p240);
        RadioButton p480 = dialog.findViewById(R.id.p480);
        RadioButton p720 = dialog.findViewById(R.id.p720);
        RadioButton p1080 = dialog.findViewById(R.id.p1080);

        // Up to four quality choices are shown, labelled from the first four entries of
        // videoQualities; the other buttons keep the layout's own visibility and text.
        if (AppController2.getInstance().videoQualities.size() > 0) {
            p240.setText(AppController2.getInstance().videoQualities.get(0).getLabel());
            p240.setVisibility(View.VISIBLE);
        }
        if (AppController2.getInstance().videoQualities.size() > 1) {
            p480.setText(AppController2.getInstance().videoQualities.get(1).getLabel());
            p480.setVisibility(View.VISIBLE);
        }
        if (AppController2.getInstance().videoQualities.size() > 2) {
            p720.setText(AppController2.getInstance().videoQualities.get(2).getLabel());
            p720.setVisibility(View.VISIBLE);
        }
        if (AppController2.getInstance().videoQualities.size() > 3) {
            p1080.setText(AppController2.getInstance().videoQualities.get(3).getLabel());
            p1080.setVisibility(View.VISIBLE);
        }
        // The buttons for the current qualityIndex and playbackSpeed start checked; exact float
        // comparison works because playbackSpeed is only ever set to these literals.
        if (qualityIndex == 0) {
            p240.setChecked(true);
        } else if (qualityIndex == 1) {
            p480.setChecked(true);
        } else if (qualityIndex == 2) {
            p720.setChecked(true);
        } else if (qualityIndex == 3) {
            p1080.setChecked(true);
        }

        if (playbackSpeed == 1f) {
            Sonex.setChecked(true);
        }
        if (playbackSpeed == 1.25f) {
            SoneTwoFivex.setChecked(true);
        } else if (playbackSpeed == 1.5f) {
            SoneHalfx.setChecked(true);
        } else if (playbackSpeed == 2f) {
            Stwox.setChecked(true);
        } else if (playbackSpeed == 4f) {
            Sfourx.setChecked(true);
        }


        etQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                dialog.dismiss();
            }
        });

        primuim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                // Choices are matched by the radio button's text, so a speed applies only when its
                // label equals "1.0x", "1.25x", "1.5x", "2x" or "4x". Each is applied only when
                // online and only if it differs from the current speed.
                RadioButton rbSpeed = (RadioButton) dialog.findViewById(rgSpeed.getCheckedRadioButtonId());
                if (CommonUtils.isNetworkConnected(VideoViewActivity.this)) {
                    if (rbSpeed.getText().equals("1.0x")) {
                        if (playbackSpeed != 1.0f) {
                            setPlaybackSpeed(11);
                            playbackSpeed = 1.0f;
                        }
                    } else if (rbSpeed.getText().equals("1.25x")) {
                        if (playbackSpeed != 1.25f) {
                            setPlaybackSpeed(15);
                            playbackSpeed = 1.25f;
                        }
                    } else if (rbSpeed.getText().equals("1.5x")) {
                        if (playbackSpeed != 1.5f) {
                            setPlaybackSpeed(12);
                            playbackSpeed = 1.5f;
                        }
                    } else if (rbSpeed.getText().equals("2x")) {
                        if (playbackSpeed != 2.0f) {
                            setPlaybackSpeed(13);
                            playbackSpeed = 2.0f;
                        }
                    } else if (rbSpeed.getText().equals("4x")) {
                        if (playbackSpeed != 4.0f) {
                            setPlaybackSpeed(14);
                            playbackSpeed = 4.0f;
                        }
                    }
                } else {
                    Toast.makeText(VideoViewActivity.this, "Please Switch on Internet", Toast.LENGTH_LONG).show();
                }


                // A quality label from videoQualities must equal "240p", "480p", "720p" or "1080p"
                // for a switch to happen; for example, a checked "720p" with qualityIndex 0 calls
                // playQuality(2) and sets qualityIndex to 2. The new index is not written to a
                // preference here.
                RadioButton rbQuality = (RadioButton) dialog.findViewById(rgQuality.getCheckedRadioButtonId());
                if (CommonUtils.isNetworkConnected(VideoViewActivity.this)) {
                    if (rbQuality.getText().equals("240p")) {
                        if (qualityIndex != 0) {
                            playQuality(0);
                            qualityIndex = 0;
                        }
                    } else if (rbQuality.getText().equals("480p")) {
                        if (qualityIndex != 1) {
                            playQuality(1);
                            qualityIndex = 1;
                        }
                    } else if (rbQuality.getText().equals("720p")) {
                        if (qualityIndex != 2) {
                            playQuality(2);
                            qualityIndex = 2;
                        }
                    } else if (rbQuality.getText().equals("1080p")) {
                        if (qualityIndex != 3) {
                            playQuality(3);
                            qualityIndex = 3;
                        }
                    }
                } else {
                    Toast.makeText(VideoViewActivity.this, "Please Switch on Internet", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });


        // A transparent window background leaves only the layout's own drawing visible, and
        // DialogTheme supplies the window animations.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Binds the shared dialog's views, stops playback, wires the stop button and starts
     * downloading the quality stored under "VideoQuality" in SharedPrefs, which can differ from
     * the qualityIndex being streamed. player must be non-null here, as it is after onResume.
     */
    private void showDownloadDialog() {
        downloadProgress = downloadDialog.findViewById(R.id.progressbar);
        progressText = downloadDialog.findViewById(R.id.tvprogress);
        totalText = downloadDialog.findViewById(R.id.total);
        downloadProgress.setProgress(0);

        progressText.setText("0");
        stopButton = downloadDialog.findViewById(R.id.ivStopDownload);
        player.stop(true);
        totalText.setText("Connecting....");
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                // Cancelling by id, clearing isDownloading and deleting the partial file return
                // the screen to streaming, which initPlayer restarts; an
                // IllegalSeekPositionException from it is reported with logApi.
                PRDownloader.cancel(downloadId);


                isDownloading = false;

                File undoneFile = new File(basePath + fileName + "1.undone");

                if (undoneFile.exists()) {
                    logApi(deviceInfo+"__ :-->  file Exist file deleted");

                    undoneFile.delete();

                }

                try {
                    initPlayer();
                } catch (IllegalSeekPositionException e) {
                    logApi(deviceInfo+"__ :--> close dn 2" + e.getMessage());
                    e.printStackTrace();
                }
                downloadDialog.dismiss();
            }
        });


        isDownloading = true;
        retryCount = 0;
        String downloadUrl = AppController2.getInstance().videoQualities.get(SharedPrefs.getInt2(this, "VideoQuality")).getUrl();

        // fileName + "1.undone" is the name that onDownloadComplete renames and that the error and
        // stop paths delete.
        startDownload(downloadUrl, fileName + "1.undone");

        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        downloadDialog.show();
    }

    /**
     * Does nothing when player is null; otherwise it stops and resets the player, frees it and
     * sets the field to null, which the null checks in the lifecycle methods rely on.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop(true);
            player.seekToDefaultPosition();
            player.release();

            player = null;
        }
    }


    /**
     * Uses title, so initView must have filled it first; the home arrow enabled here is handled by
     * onOptionsItemSelected as a back press.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onBackPressed() {
        // The position is saved here, as onPause and onStop find the player already released.
        if (player != null) {
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveLong(AppConstants.video_time, player.getCurrentPosition());
        }
        releasePlayer();

        // Renaming the .mp4 back to .txt leaves the downloaded file under its resting name when
        // the screen closes.
        if (videoFile.exists()) {
            renameFile(videoPath, basePath + fileName + ".txt");

        }
        super.onBackPressed();
    }

    /**
     * In landscape the window goes fullscreen and the action bar, the video data block and the
     * divider line are hidden; portrait shows them again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
            videoDataLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);


        } else {
            lineView.setVisibility(View.VISIBLE);
            videoDataLayout.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        }
    }

    @Override
    protected void onDestroy() {
        // resumePosition is re-armed and the position is saved while the player still exists,
        // before releasePlayer drops it.
        resumePosition = 1L;
        if (player != null) {
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveLong(AppConstants.video_time, player.getCurrentPosition());

        }

        // Clearing videoElapsed to 0 makes the next VideoViewActivity start from the beginning.
        // The position survives only in the preference stored under video_time.
        AppConstants.videoElapsed = 0L;
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button, including the position save
        // and the file rename.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        isPaused = true;
        // The position goes both to the video_time preference and to AppConstants.videoElapsed,
        // which initPlayer seeks to after onResume; resumePosition = 1 arms that seek.
        resumePosition = 1L;
        if (player != null) {

            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveLong(AppConstants.video_time, player.getCurrentPosition());
            AppConstants.videoElapsed = player.getCurrentPosition();
        }

        // The player is released on every pause, so onResume always builds a new one.
        releasePlayer();

        // The playable .mp4 goes back to its .txt name while the activity is not in the
        // foreground.
        if (videoFile.exists()) {
            renameFile(videoPath, basePath + fileName + ".txt");
        }
        Log.e("TAG", "onPause: On Paise Call");

        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;


        // While a download runs, the player stays released. showDownloadDialog sets isDownloading
        // before the request starts, and only completion, a failed download or the stop button
        // clear it.
        if (!isDownloading) {
            try {

                // A downloaded video is kept as .txt and renamed to .mp4 for playback
                if (offlineFileExists(fileName, ".txt")) {
                    downloadLayout.setVisibility(View.GONE);
                    // Renaming to videoPath makes offlineFileExists(fileName, ".mp4") true in
                    // initPlayer, so the local copy plays instead of a stream.
                    renameFile(basePath + fileName + ".txt", videoPath);
                } else {
                    // With no downloaded copy present, the download button is offered.
                    downloadLayout.setVisibility(View.VISIBLE);

                }

                initPlayer();


            } catch (Exception e) {
                // Any failure here, including one from initPlayer, is logged locally and sent with
                // logApi rather than ending the activity.
                Log.e("OfflineVideoScreen - 1 ", "onResume: " + e.getMessage());
                logApi("OfflineVideoScreen - 1 onResume: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Marks the activity paused and repeats the rename and position save from onPause; after
        // onPause has released the player, player is null here and only the renames run.
        isPaused = true;
        if (videoFile.exists()) {
            renameFile(videoPath, basePath + fileName + ".txt");
        }
        if (player != null) {
            resumePosition = 1L;
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveLong(AppConstants.video_time, player.getCurrentPosition());
            AppConstants.videoElapsed = player.getCurrentPosition();
        }

        releasePlayer();

        if (videoFile.exists()) {
            renameFile(videoPath, basePath + fileName + ".txt");
            renameFile(videoPath, basePath + fileName + ".txt");
        }
        super.onStop();

    }

    /**
     * Both ApiResponseHandler callbacks are empty, so responses to logApi's requests lead to no
     * action here.
     */
    @Override
    public void deliverResult(int action, boolean status, String msg) {

    }

    @Override
    public void deliverResultWithTag(int action, boolean status, String msg, String tag) {

    }


}

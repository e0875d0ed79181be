/*
 * Lists course videos in a RecyclerView and lets the user play, download, delete and favourite
 * each one. Binding scans the download folder for a finished ".txt" file named after the video
 * key, and the result decides whether the row shows the download control or the delete control. A
 * download opens one shared, non-cancelable dialog and fetches the video into a "1.undone" file
 * through PRDownloader. DownloadCallback3 then either hands completion back to onDownloadComplete,
 * which renames the file and records the video in the OfflineVideoData table, or retries
 * connection failures. The row views, key and position of the running download sit in adapter
 * fields that those callbacks read. Premium videos open only for premium users or buyers of the
 * course; everyone else gets a buy dialog.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SecretKeyManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also receives API results through deliverResult, keyed by request code: 98 for favourites, 31
 * for logs and 104 for course progress.
 */
public class OfflineVideoAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * Used for dialogs, database helpers and starting activities; DownloadCallback3 also reads it
     * for its toasts.
     */
    Context context;
    private List<VideoItem> videos;
    /**
     * Views of the row whose download is running; onDownloadComplete hides this one and shows
     * deleteIcon once the file is in place.
     */
    private LinearLayout downloadLayout;
    private ImageView deleteIcon;
    /**
     * Built once in the constructor and reused for every download; DownloadCallback3 dismisses it
     * when a download fails or retries run out.
     */
    Dialog downloadDialog;
    /**
     * When set, it is told with true after a video row is deleted from the database.
     */
    private DownloadListener listener;
    /**
     * downloadDir ends with "/", so file names are appended straight to it; videoKey is the key of
     * the running download, and onDownloadComplete and the error path use it to find the
     * "1.undone" file.
     */
    String downloadDir, videoKey;
    /**
     * Id returned by PRDownloader when a request starts; it is used to cancel, query status, pause
     * and resume.
     */
    int downloadId;
    /**
     * Looked up from downloadDialog in showDownloadDialog before every download, so the progress
     * listeners always write into the dialog that is shown.
     */
    private TextView progressText;
    /**
     * Package-visible so DownloadCallback3 can show "Reconnecting..." in it.
     */
    TextView totalText;
    private ProgressBar progressBar;
    /**
     * Shown when a favourite is toggled and dismissed in deliverResult when request 98 answers,
     * whether it succeeded or not.
     */
    private ProgressDialog loadingDialog;
    /**
     * This is the price sent to the buy screen. It stays 0 unless the host is
     * PackageVideosActivity.
     */
    int coursePrice = 0;
    /**
     * Adapter position of the row being downloaded; onDownloadComplete uses it to refresh that row
     * and to pick the VideoItem to save.
     */
    private int position;

    /**
     * Hosts implement this to react when the offline list changes.
     */
    public interface DownloadListener {
        void onListChanged(boolean isDelete);
    }

    /**
     * Holds the row views the binder toggles: the favourite pair, the download and delete pair,
     * the background colours and the text fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, deleteButton, favButton, removeFavButton;
        public LinearLayout downloadLayout, rowLayout;
        public TextView duration, title, description;
        public RelativeLayout favLayout;
        public CardView card;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumnail);
            downloadLayout = (LinearLayout) view.findViewById(R.id.llDownload);
            deleteButton = (ImageView) view.findViewById(R.id.delete);
            description = (TextView) view.findViewById(R.id.description);
            ImageView downloadButton = (ImageView) view.findViewById(R.id.download);
            ImageView videoButton = (ImageView) view.findViewById(R.id.view);
            duration = (TextView) view.findViewById(R.id.vid_time);
            title = (TextView) view.findViewById(R.id.freevideo_title);
            TextView counterText = (TextView) view.findViewById(R.id.counter_freevideo);
            rowLayout = (LinearLayout) view.findViewById(R.id.freevideo_row);
            card = (CardView) view.findViewById(R.id.cardView_freevideo);
            TextView fileSize = (TextView) view.findViewById(R.id.vid_size);
            favLayout = view.findViewById(R.id.rlFav);
            favButton = view.findViewById(R.id.btnFav);
            removeFavButton = view.findViewById(R.id.btnRemoveFav);
        }
    }

    /**
     * Builds the download and loading dialogs once. AppController2's selectedCourse is read here,
     * so it must be set before the adapter is created.
     */
    public OfflineVideoAdapter3(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        downloadDialog = new Dialog(this.context);
        downloadDialog.requestWindowFeature(1);
        downloadDialog.setContentView(R.layout.item_download_popup);
        downloadDialog.setCancelable(false);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Please Wait...");
        loadingDialog.setCancelable(false);
        Log.e("TAG", "VideoDataAdapter: " + AppController2.getInstance().selectedCourse.getIsPurchased());
        // Videos are stored in app-specific external storage under "Course Video".
        downloadDir = context.getExternalFilesDir("Course Video").getAbsolutePath() + "/";
        // The host, PackageVideosActivity, is matched by its simple class name.
        if ((context.getClass().getSimpleName().equals("PackageVideosActivity") ? true : false)) {
            // An empty price string gives 0 for both the full and the discounted price.
            int actualPrice = AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty() ? 0 : AppController2.getInstance().selectedCourse.getPrice();
            int coursePriceBf = AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty() ? 0 : AppController2.getInstance().selectedCourse.getDiscountPrice();
            // The discount wins only when it is nonzero and below the full price. Price 500 with
            // discount 300 gives 300; discount 0 or 600 gives 500.
            if (coursePriceBf != 0 && coursePriceBf < actualPrice) {
                coursePrice = coursePriceBf;
            } else {
                coursePrice = actualPrice;
            }
        }

    }

    /**
     * There is a single view type, so every row uses the same card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_video_cartd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final VideoItem video = videos.get(position);

        viewHolder.favLayout.setVisibility(View.VISIBLE);
        // Progress 1 greys the row. Both branches set a colour because a recycled view would
        // otherwise keep the colour of its previous row.
        if (video.getProgress() == 1){
            viewHolder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
            viewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        }else {

            viewHolder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        Log.e("Offline Video Adapter", "onBindViewHolder: -  " + video.getVideoId());
        // Favourite 1 shows favButton; tapping it un-favourites. Any other value shows
        // removeFavButton, which favourites.
        if (video.getFavourite() == 1) {
            viewHolder.favButton.setVisibility(View.VISIBLE);
            viewHolder.removeFavButton.setVisibility(View.GONE);
        } else {
            viewHolder.favButton.setVisibility(View.GONE);
            viewHolder.removeFavButton.setVisibility(View.VISIBLE);
        }
        viewHolder.duration.setText(video.getDuration());
        viewHolder.title.setText(video.getTitle());
        // The description arrives as HTML and is shown as plain text.
        viewHolder.description.setText(Html.fromHtml(video.getDescription()).toString());
        // The key repeats the video id three times; id 7 gives "7AngEng7Watch7". Play, download
        // and delete build the same pattern, so all of them must change together.
        String videoName = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
        Log.e("TAG", "onBindViewHolder: " + isFileExist(videoName, ".txt"));

        // Only a finished ".txt" file counts as downloaded; a partial "1.undone" file does not
        // match, so its row still offers the download control.
        if (isFileExist(videoName, ".txt")) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
        }

        // Sends status "0" both to the server and to the local table, and flips the buttons at
        // once without waiting for the server reply.
        viewHolder.favButton.setOnClickListener(v -> {
            loadingDialog.show();
            setFavourite(video.getVideoId(), "0");
            updateOfflineFavourite(video.getVideoId(), "0");
            viewHolder.removeFavButton.setVisibility(View.VISIBLE);
            viewHolder.favButton.setVisibility(View.GONE);
        });

        // The reverse of the tap above: status "1" marks the video as favourite.
        viewHolder.removeFavButton.setOnClickListener(v -> {
            loadingDialog.show();
            setFavourite(video.getVideoId(), "1");
            updateOfflineFavourite(video.getVideoId(), "1");
            viewHolder.removeFavButton.setVisibility(View.GONE);
            viewHolder.favButton.setVisibility(View.VISIBLE);
        });
        // The placeholder shows while the thumbnail loads and when it fails. Catching Throwable
        // keeps a failing image load from breaking the bind.
        try {
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            options.fitCenter();
            options.placeholder(R.drawable.video_placeholder);
            options.error(R.drawable.video_placeholder);
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(video.getThumbnail());
            requestBuilder.thumbnail(0.5f);
            requestBuilder.apply(options).into(viewHolder.thumbnail);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Resets the stored playback position before a new video opens.
        viewHolder.itemView.setOnClickListener(view -> {
            AppConstants.videoElapsed = 0L;
            Intent intent;
            String videoKey;
            // Stores the tapped video as currentVideo and checks its premium flag in one
            // expression.
            if ((AppController2.getInstance().currentVideo = video).getPremium() == 1) {
                // Access is granted when the stored userPremium value is 1 or the selected course
                // is purchased.
                if (!(SharedPrefs.getInt2(context, AppConstants.userPremium) == 1 || AppController2.getInstance().selectedCourse.getIsPurchased() == 1)) {
                    showBuyPremiumAlert(context, "This video is only for premium users");
                    return;
                } else {
                    // Only the premium path saves the isVideoPlay flag and the video object in
                    // FastSave.
                    AppController2.getInstance().pendingRefresh = "VIDEO";
                    sendCourseProgress(video.getVideoId(), AppController2.getInstance().selectedCourse.getId());
                    videoKey = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                    AppController2.getInstance().videoQualities = video.getVideoDetails();
                    intent = new Intent(context, VideoViewActivity.class);
                    com.appizona.yehiahd.fastsave.FastSave.getInstance().saveBoolean(AppConstants.isVideoPlay, true);
                    com.appizona.yehiahd.fastsave.FastSave.getInstance().saveObject("VideoData", video);
                }
            } else {
                sendCourseProgress(video.getVideoId(), AppController2.getInstance().selectedCourse.getId());
                videoKey = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                AppController2.getInstance().videoQualities = video.getVideoDetails();
                intent = new Intent(context, VideoViewActivity.class);
            }
            // The player gets the same key the download uses, plus the URL for the stored quality
            // choice.
            intent.putExtra("Name", videoKey);
            intent.putExtra("title", video.getTitle());
            intent.putExtra("des", video.getDescription());
            intent.putExtra("date", video.getCreatedAt());
            intent.putExtra("cat", video.getCategoryName());
            intent.putExtra("url", pickVideoUrl(video.getVideoDetails()));
            context.startActivity(intent);

        });

        // Applies the same premium check as playback before downloading.
        viewHolder.downloadLayout.setOnClickListener(view -> {
            if (video.getPremium() == 1) {
                if (!(SharedPrefs.getInt2(context, AppConstants.userPremium) == 1 || AppController2.getInstance().selectedCourse.getIsPurchased() == 1)) {
                    showBuyPremiumAlert(context, "This video is only for premium users");
                    return;
                } else {
                    // These fields are filled before the download starts because
                    // onDownloadComplete and DownloadCallback3 read them later, outside this row's
                    // bind.
                    downloadLayout = viewHolder.downloadLayout;
                    deleteIcon = viewHolder.deleteButton;
                    videoKey = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                    this.position = position;
                    startDownload(pickVideoUrl(video.getVideoDetails()), videoKey);
                }
            } else {
                downloadLayout = viewHolder.downloadLayout;
                deleteIcon = viewHolder.deleteButton;
                videoKey = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                this.position = position;
                startDownload(pickVideoUrl(video.getVideoDetails()), videoKey);
            }

        });
        // The confirmation opens only when the finished ".txt" file exists; otherwise the tap only
        // logs.
        viewHolder.deleteButton.setOnClickListener(view -> {
            String downloadKey = "" + video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
            File file = new File(downloadDir + downloadKey + ".txt");
            Log.e("Video Delete", "onClick: " + downloadKey);
            if (file.exists()) {
                Log.e("Video Delete", "File Exist: " + file.getAbsolutePath());
                showDeleteConfirm(file, viewHolder.downloadLayout, viewHolder.deleteButton, video.getVideoId());
            } else {
                Log.e("Video Delete", "File Not Exist: " + file.getAbsolutePath());
            }
        });
    }


    /**
     * Request code 98 routes the reply to deliverResult, which dismisses loadingDialog.
     */
    private void setFavourite(int videoId, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", "" + videoId);
        params.put("status", status);
        Log.e("TAG", "FavClick: " + new com.google.gson.Gson().toJson(params));
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "video_add_favourite", "POST", params, 98, context, this);
    }

    /**
     * Updates only the row whose id matches. A video that was never saved offline matches no row
     * and is left alone.
     */
    private void updateOfflineFavourite(Integer videoId, String favourite) {
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_favourite", favourite);
        sqLiteDatabase.update("OfflineVideoData", contentValues, "id=?", new String[]{"" + videoId});
        sqLiteDatabase.close();
        databaseHelper.close();

    }

    /**
     * Request code 31 has no branch in deliverResult, so replies are not handled.
     */
    final void sendApiLog(String log, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("log", log);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "add_api_log", "POST", params, 31, context, this);
    }

    /**
     * Renaming "1.undone" to ".txt" is what makes isFileExist report the video as downloaded, so
     * notifyItemChanged then redraws the row with the delete control. If the partial file is
     * missing, only the dialog is closed.
     */
    final void onDownloadComplete() {

        Log.e("TAG", "callOnComplete: " + downloadDir + videoKey + "1.undone");
        File file = new File(downloadDir + videoKey + "1.undone");
        if (file.exists()) {
            Log.e("TAG", "callOnComplete: file exist -> ");
            File file2 = new File(downloadDir + videoKey + ".txt");
            Log.e("TAG", "callOnComplete: file exist -> " + file2.getName());
            Log.e("TAG", "callOnComplete: " + file.renameTo(file2));
            Log.e("TAG", "callOnComplete: file exist f name -> " + file.getName());
            // saveOfflineVideo reads videos at position, which was stored when the download was
            // tapped.
            notifyItemChanged(position);
            saveOfflineVideo(position);
            File file3 = new File(downloadDir + videoKey + "1.undone");
            if (file3.exists()) {
                file3.delete();
            }
            file.delete();
            downloadLayout.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            Log.e("TAG", "callOnComplete: file not exist");

        }
        // The dialog closes whether or not the partial file was found.
        downloadDialog.dismiss();
    }

    /**
     * Marks a pending "VIDEO" refresh and reports the video as completed for the course, under
     * request code 104.
     */
    private void sendCourseProgress(int videoId, int courseId) {
        AppController2.getInstance().pendingRefresh = "VIDEO";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("course_id", "" + courseId);
        hashMap.put("comp_video", "" + videoId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "user_course_progress", "POST", hashMap, 104, context, this);
    }

    /**
     * Removes the row for this video id and tells the listener, if one is set.
     */
    private void deleteOfflineVideo(int videoId) {
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        sqLiteDatabase.delete("OfflineVideoData", "id=" + videoId, null);
        if (listener != null) {
            listener.onListChanged(true);
        }
        sqLiteDatabase.close();
        databaseHelper.close();
    }

    /**
     * The stored quality preference picks an entry; an index past the end falls back to 0. A
     * preference of 2 with two entries gives index 0. The list needs at least one entry.
     */
    private String pickVideoUrl(List<VideoItem.VideoDetail> list) {
        int pos = SharedPrefs.getInt2(context, "VideoQuality");
        if (pos >= list.size()) pos = 0;
        return list.get(pos).getFileUrl();
    }

    /**
     * Names are compared without regard to case. A missing or unreadable directory, where
     * listFiles gives null, yields false.
     */
    private boolean isFileExist(String selectedFileName, String fileExtension) {
        File file = new File(downloadDir);
        File[] listOfFiles = file.listFiles();
        Log.e("TAG", "isFileExist: " + (listOfFiles != null ? listOfFiles.length : 0));
        if (listOfFiles != null && file.exists()) {
            for (int i = 0; i < listOfFiles.length; i++) {
                Log.e("TAG", "isFileExist:  " + listOfFiles[i].getName() + "  >>  " + selectedFileName + fileExtension);
                if (listOfFiles[i].getName().equalsIgnoreCase(selectedFileName + fileExtension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The download itself runs from showDownloadDialog.
     */
    private void startDownload(String downloadUrl, String fileName) {
        showDownloadDialog(downloadUrl, fileName);
    }

    /**
     * Updates first and inserts only when no row matched, so downloading the same video again
     * rewrites its row instead of adding a second one. Errors are printed and swallowed, so the
     * completion UI still updates.
     */
    private void saveOfflineVideo(int position) {
        try {
            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
            SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            VideoItem video = videos.get(position);
            values.put("id", video.getVideoId());
            values.put("category_id", video.getCategoryId());
            values.put("category_name", video.getCategoryName());
            values.put("title", video.getTitle());
            values.put("description", video.getDescription());
            values.put("duration", video.getDuration());
            values.put("file_size", video.getFileSize());
            values.put("is_premium", video.getPremium());
            values.put("is_course_free", video.getCourseFree());
            values.put("queue_file", 0);
            values.put("status", video.getStatus());
            values.put("video_thumb", video.getThumbnail());
            values.put("created_at", video.getCreatedAt());
            values.put("updated_at", video.getUpdatedAt());
            // Each link column is written when the list has an entry for it. FistLink takes index
            // 0, SecondLink index 1 and ThirdLink index 2.
            if (video.getVideoDetails().size() >= 1) {
                values.put("FistLink", video.getVideoDetails().get(0).getFileUrl());
            }
            if (video.getVideoDetails().size() >= 2) {
                values.put("SecondLink", video.getVideoDetails().get(1).getFileUrl());
            }
            if (video.getVideoDetails().size() >= 3) {
                values.put("ThirdLink", video.getVideoDetails().get(2).getFileUrl());
            }
            int count = sqLiteDatabase.update("OfflineVideoData", values, "id=?", new String[]{"" + video.getVideoId()});
            if (count == 0) {
                sqLiteDatabase.insertWithOnConflict("OfflineVideoData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses the dialog_common layout, with btn_Premium relabelled "No" to close. "Yes" deletes
     * the file, brings back the download control and removes the table row.
     */
    private void showDeleteConfirm(File file, LinearLayout downloadLayout, ImageView deleteButton, Integer videoId) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_common);

        Button premiumButton = (Button) dialog.findViewById(R.id.btn_Premium);
        Button yesButton = (Button) dialog.findViewById(R.id.btn_ok);
        TextView message = dialog.findViewById(R.id.message);
        message.setText("Are you sure you want to delete this video?");
        premiumButton.setVisibility(View.VISIBLE);
        yesButton.setText("Yes");
        premiumButton.setText("No");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                file.delete();
                downloadLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                deleteOfflineVideo(videoId);
                dialog.dismiss();
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Resets the progress views before the request starts, so a new download does not show the
     * numbers of the last one.
     */
    private void showDownloadDialog(String downloadUrl, String fileName) {
        SecretKeyManager.init(context);
        progressBar = downloadDialog.findViewById(R.id.progressbar);
        progressText = downloadDialog.findViewById(R.id.tvprogress);
        totalText = downloadDialog.findViewById(R.id.total);
        progressBar.setProgress(0);
        progressText.setText("0");
        totalText.setText("Connecting....");
        // The file is written under the key plus "1.undone" until it completes.
        startDownloadRequest(downloadUrl,fileName+"1.undone");
        // Each new download starts with a fresh retry budget.
        retryCount=0;
        ImageView stop = downloadDialog.findViewById(R.id.ivStopDownload);
        // Stop cancels the running request by downloadId and removes the partial file.
        stop.setOnClickListener(view -> {
            com.downloader.PRDownloader.cancel(downloadId);
            File file = new File(downloadDir + fileName + "1.undone");
            if (file.exists()) {
                file.delete();
            }
            downloadDialog.dismiss();
        });


        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        downloadDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        downloadDialog.show();
    }

    /**
     * This counts the retries used for the current download. DownloadCallback3 allows up to 3.
     */
    int retryCount=0;
    /**
     * Also called by RetryDownloadTask, which passes the file name with its "1.undone" suffix
     * already added.
     */
    final void startDownloadRequest(String downloadUrl,String fileName){
        com.downloader.request.DownloadRequestBuilder builder = com.downloader.PRDownloader.download(downloadUrl, downloadDir, fileName);
        builder.setHeader("Connection", "close");
        com.downloader.request.DownloadRequest downloadRequest = builder.build();
        downloadRequest.setOnStartOrResumeListener((com.downloader.OnStartOrResumeListener) () -> {
            progressBar.setIndeterminate(false);
            progressText.setText("0");
        });
        downloadRequest.setOnPauseListener((com.downloader.OnPauseListener) () -> {
        });
        downloadRequest.setOnCancelListener((com.downloader.OnCancelListener) () -> {
            progressBar.setProgress(0);
            progressText.setText("0");
        });
        downloadRequest.setOnProgressListener((com.downloader.OnProgressListener) progress -> {

            // Multiplying before dividing keeps the integer percent exact enough. For example,
            // currentBytes 3 and totalBytes 8 gives 300 / 8 = 37.
            long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
            totalText.setText(percent + " %");
            progressBar.setProgress((int) percent);
            progressText.setText(CommonUtils.formatSizeRatio(progress.currentBytes, progress.totalBytes));
            progressBar.setIndeterminate(false);
        });
        // downloadId is replaced on every start, retries included, so stop, status, pause and
        // resume act on the latest request.
        downloadId = downloadRequest.start(new DownloadCallback3(this, downloadUrl, fileName));
    }


    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Hides the second button so only "Buy Now" shows. It opens BuyPackageActivity with the
     * selected course id and coursePrice.
     */
    public void showBuyPremiumAlert(Context context, String msg) {
        Log.e("TAG", "showBuyPremiumAlert: " + coursePrice);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(msg);
        Button premiumButton = (Button) dialog.findViewById(R.id.btn_Premium);
        Button yesButton = (Button) dialog.findViewById(R.id.btn_ok);
        premiumButton.setVisibility(View.GONE);
        yesButton.setText("Buy Now");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, BuyPackageActivity.class);
                intent.putExtra("CourseId", AppController2.getInstance().selectedCourse.getId());
                intent.putExtra("price", coursePrice);
                context.startActivity(intent);

            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Only the favourite request, code 98, is handled; a reply that fails to parse is logged only
     * when defaultFlag is set.
     */
    @Override
    public void deliverResult(int requestCode, boolean success, String message) {
        if (requestCode == 98) {
            loadingDialog.dismiss();
            if (success) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    jsonObject.getInt(AppConstants.status);
                } catch (Exception e2) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e2.toString());
                    }
                }
            } else if (AppConstants.defaultFlag) {
                Log.e("UserPointDownError", message);
            }
        }
    }

    /**
     * Tagged results are not used by this adapter.
     */
    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String message, String tag) {

    }
}

/**
 * Bridges PRDownloader events to the adapter, and keeps the URL and file name so a retry can
 * rebuild the same request.
 */
class DownloadCallback3 implements com.downloader.OnDownloadListener {
    final OfflineVideoAdapter3 adapter;
    final String url;
    final String fileName;

    DownloadCallback3(OfflineVideoAdapter3 adapter, String url, String fileName) {
        this.adapter = adapter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onDownloadComplete() {
        adapter.onDownloadComplete();
    }

    @Override
    public void onError(com.downloader.Error error) {
        // Sends the server message, the connection exception, both error flags and the response
        // headers to the log endpoint before deciding whether to retry.
        adapter.sendApiLog("Donwalod Issue Adapter ", "server Error - " + error.getServerErrorMessage()
                + "    \nConnection Exception -  " + (error.getConnectionException() == null ? null : error.getConnectionException().getMessage())
                + "     \n  Connection Error -  " + error.isConnectionError()
                + "     \n Server Error - " + error.isServerError() + "    \n AllData" + new com.google.gson.Gson().toJson(error.getHeaderFields()));
        // Only these four connection messages count as retryable; any other error, or one with no
        // message, drops the download.
        if (error.getConnectionException() != null && error.getConnectionException().getMessage() != null
                && (error.getConnectionException().getMessage().equalsIgnoreCase("unexpected end of stream")
                || error.getConnectionException().getMessage().contains("No address associated with hostname")
                || error.getConnectionException().getMessage().equalsIgnoreCase("timeout")
                || error.getConnectionException().getMessage().contains("Software caused connection abort"))) {
            // Connection error or network change: try the download again
            adapter.totalText.setText("Reconnecting...");

            // Retry up to 3 times
            if (adapter.retryCount < 3) {
                // retryCount lives on the adapter and is reset by showDownloadDialog, so the limit
                // applies per download, not per callback.
                adapter.retryCount++;

                if (error.getConnectionException().getMessage().equalsIgnoreCase("timeout"))
                    Toast.makeText(adapter.context, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();
                else if (error.getConnectionException().getMessage().contains("Software caused connection abort"))
                    Toast.makeText(adapter.context, "Network Change ", Toast.LENGTH_SHORT).show();
                else if (error.getConnectionException().getMessage().contains("No address associated with hostname"))
                    Toast.makeText(adapter.context, "No Internet  Connection", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(adapter.context, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();

                // While the status for downloadId is RUNNING, the same id is paused and then
                // resumed. Otherwise a new request starts after 3 seconds.
                if (com.downloader.Status.RUNNING == com.downloader.PRDownloader.getStatus(adapter.downloadId)) {
                    Log.e("TAG", "onError: Download pushed");
                    // Pausing and resuming reuses the same request id.
                    com.downloader.PRDownloader.pause(adapter.downloadId);
                    com.downloader.PRDownloader.resume(adapter.downloadId);
                } else {
                    // The Handler is bound to the looper of the calling thread and runs
                    // RetryDownloadTask after the delay.
                    new Handler().postDelayed(new RetryDownloadTask(this), 3000L); // Retry after 3 sec
                }
            } else {
                // Retries used up: close the dialog and remove the partial file
                adapter.downloadDialog.dismiss();
                // The partial file is found through adapter.videoKey, the key of the current
                // download.
                new File(adapter.downloadDir + adapter.videoKey + "1.undone").delete();
            }

        } else {
            // Any other error: close the dialog and remove the partial file
            adapter.downloadDialog.dismiss();
            new File(adapter.downloadDir + adapter.videoKey + "1.undone").delete();
        }
    }
}

/*
 * Lists course videos and lets each row be played, marked as favourite, downloaded for offline use
 * or have its download deleted. A row counts as downloaded when a file named from its video id
 * plus ".txt" exists in the "Course Video" directory; downloads are written under that name plus
 * "1.undone" and renamed on completion. Download state lives in adapter fields (shared dialog,
 * progress views, fileKey, downloadId, pendingPosition, tapped row's views), so one download is
 * tracked at a time, and DownloadCallback and RetryTask reach back into them. Offline rows are
 * mirrored in the OfflineVideoData table; favourites and progress go to the server.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SecretKeyManager;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OfflineVideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    Context context;
    /**
     * One dialog reused for every download; showDownloadDialog rebinds its views and the
     * completion and error handlers dismiss it.
     */
    Dialog downloadDialog;
    /**
     * Ends with "/" so file names can be appended by plain concatenation.
     */
    String downloadDir;
    /**
     * Id returned by PRDownloader for the running request, used by the stop button and by the
     * pause and resume retry.
     */
    int downloadId;
    /**
     * Base name of the file being downloaded, e.g. video id 7 gives "7AngEng7Watch7"; set by the
     * download click before the request starts.
     */
    String fileKey;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Views of the row whose download is running, captured on its download click so
     * onDownloadComplete can switch that row to its delete button.
     */
    private LinearLayout downloadLayout;
    private ImageView deleteButton;
    private List<VideoItem> videos;
    private DeleteListener deleteListener;
    /**
     * Adapter position of the row being downloaded, used on completion to refresh the row and save
     * its video to the database.
     */
    private int pendingPosition;
    /**
     * Package-private so DownloadCallback can show "Reconnecting..." in the download dialog.
     */
    TextView totalText;
    /**
     * Price passed to BuyPackageActivity; only set when the adapter is created from
     * PackageDetailsActivity, otherwise it stays 0.
     */
    int premiumPrice = 0;
    /**
     * Shown while a favourite request is in flight and dismissed when deliverResult receives the
     * reply with tag 98.
     */
    private ProgressDialog loadingDialog;

    /**
     * Caches the row's views so onBindViewHolder can fill them without repeated lookups.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, deleteButton;
        public LinearLayout freeVideoRow, downloadLayout;
        public TextView titleText, descriptionText, durationText;
        public CardView cardView;
        public RelativeLayout favLayout;
        public ImageView favButton, removeFavButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumnail);
            this.downloadLayout = (LinearLayout)itemView.findViewById(R.id.llDownload);
            this.deleteButton = (ImageView)itemView.findViewById(R.id.delete);
            ImageView downloadIcon = (ImageView)itemView.findViewById(R.id.download);
            this.descriptionText = (TextView)itemView.findViewById(R.id.description);
            ImageView viewIcon = (ImageView)itemView.findViewById(R.id.view);
            this.durationText = (TextView)itemView.findViewById(R.id.vid_time);
            this.titleText = (TextView)itemView.findViewById(R.id.freevideo_title);
            TextView freeVideoCounter = (TextView)itemView.findViewById(R.id.counter_freevideo);
            this.freeVideoRow = (LinearLayout)itemView.findViewById(R.id.freevideo_row);
            this.cardView = (CardView)itemView.findViewById(R.id.cardView_freevideo);
            TextView sizeText = (TextView)itemView.findViewById(R.id.vid_size);
            this.favLayout = (RelativeLayout)itemView.findViewById(R.id.rlFav);
            this.favButton = (ImageView)itemView.findViewById(R.id.btnFav);
            this.removeFavButton = (ImageView)itemView.findViewById(R.id.btnRemoveFav);
        }
    }

    /**
     * Called after a downloaded video's row is removed from OfflineVideoData; deleteOfflineVideo
     * passes true.
     */
    public interface DeleteListener {
        void onItemDeleted(boolean isDeleted);
    }

    /**
     * Works out the effective premium price only inside PackageDetailsActivity: a nonzero discount
     * price lower than the list price replaces it, e.g. 500 and 300 give 300, 500 and 0 give 500,
     * 500 and 600 give 500. It also builds the shared download dialog and the loading dialog and
     * fixes the download directory. AppController2's selectedCourse must be set, since it is read
     * for the log in every case.
     */
    public OfflineVideoAdapter2(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        if (this.context.getClass().getSimpleName().equals("PackageDetailsActivity")) {
            int price = 0;
            if (!AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty()) {
                price = AppController2.getInstance().selectedCourse.getPrice();
            }
            int discountedPrice = 0;
            if (!AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty()) {
                discountedPrice = AppController2.getInstance().selectedCourse.getDiscountPrice();
            }
            if (discountedPrice != 0 && discountedPrice < price) {
                price = discountedPrice;
            }
            this.premiumPrice = price;
        }
        this.downloadDialog = new Dialog(this.context);
        this.downloadDialog.requestWindowFeature(1);
        this.downloadDialog.setContentView(R.layout.item_download_popup);
        // Not cancellable, so the dialog closes only through its stop button or the completion and
        // error handlers.
        this.downloadDialog.setCancelable(false);
        this.loadingDialog = new ProgressDialog(context);
        this.loadingDialog.setMessage("Please Wait...");
        this.loadingDialog.setCancelable(false);
        Log.e("TAG", "VideoDataAdapter: " +  AppController2.getInstance().selectedCourse.getInfo());
        this.downloadDir = this.context.getExternalFilesDir("Course Video").getAbsolutePath() + "/";
    }

    /**
     * Posts the new status ("1" adds, "0" removes) with request tag 98, which deliverResult uses
     * to close the loading dialog.
     */
    private void setFavourite(int videoId,String status){
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", "" + videoId);
        params.put("status", status);
        Log.e("TAG", "FavClick: "+new com.google.gson.Gson().toJson(params));
        ApiClient.sendRequest(ApiConfig.BASE_URL + "video_add_favourite", "POST", params, 98, this.context, this);
    }

    /**
     * Mirrors the favourite flag into the OfflineVideoData row with the same id; a video with no
     * offline row changes nothing.
     */
    private void updateLocalFavourite(Integer mVideoId, String isFav) {
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(this.context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_favourite", isFav);

// Update row(s)
        String whereClause = "id=?";
        String[] whereArgs = { "" + mVideoId };

        db.update("OfflineVideoData", values, whereClause, whereArgs);
        db.close();
        databaseHelper.close();

    }




    /**
     * Reports download errors to the server through a silent request with tag 31, whose reply
     * deliverResult ignores.
     */
    final void sendApiLog(String log, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("log", log);
        ApiClient.sendSilentRequest(ApiConfig.BASE_URL + "add_api_log", "POST", params, 31, context, this);
    }

    /**
     * Records the opened video as course progress; replies with tag 104 are ignored by
     * deliverResult.
     */
    private void sendCourseProgress(int videoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("comp_video", "" + videoId);
        ApiClient.sendSilentRequest(ApiConfig.BASE_URL + "user_course_progress", "POST", params, 104, this.context.getApplicationContext(), this);
    }
    int retryCount = 0;

    /**
     * Finishes a download by renaming the "1.undone" file to the ".txt" name that onBindViewHolder
     * and the delete button look for. It then refreshes the pending row, saves its video to
     * OfflineVideoData and swaps that row's download control for the delete button. If the partial
     * file is missing, only the dialog is closed.
     */
    final void onDownloadComplete() {
        Log.e("TAG", "callOnComplete: " + this.downloadDir + this.fileKey + "1.undone");
        File undoneFile = new File(this.downloadDir + this.fileKey + "1.undone");
        if (undoneFile.exists()) {
            Log.e("TAG", "callOnComplete: file exist -> ");
            File doneFile = new File(this.downloadDir + this.fileKey + ".txt");
            Log.e("TAG", "callOnComplete: file exist -> " + doneFile.getName());
            Log.e("TAG", "callOnComplete: " + undoneFile.renameTo(doneFile));
            Log.e("TAG", "callOnComplete: file exist f name -> " + undoneFile.getName());
            // Rebinding the row makes fileExists find the new ".txt" file.
            notifyItemChanged(pendingPosition);
            saveVideoToDb(pendingPosition);
            File undoneFile2 = new File(this.downloadDir + this.fileKey + "1.undone");
            if (undoneFile2.exists()) {
                undoneFile2.delete();
            }
            undoneFile.delete();
            downloadLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            Log.e("TAG", "callOnComplete: file not exist");
        }
        // Dismissed in both branches so the non-cancellable dialog never stays open after
        // completion.
        this.downloadDialog.dismiss();
    }

    /**
     * Deletes the row by id and notifies the listener before closing the database.
     */
    private void deleteOfflineVideo(int id) {
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.delete("OfflineVideoData", "id=" + id, (String[]) null);
        if (deleteListener != null) {
            deleteListener.onItemDeleted(true);
        }
        db.close();
        databaseHelper.close();
    }

    /**
     * Uses the stored quality index, falling back to the first entry when the index is past the
     * end, e.g. a stored 2 with two entries gives entry 0. The list must hold at least one entry.
     */
    private String selectQualityUrl(List<VideoItem.VideoDetail> details) {
        int quality = SharedPrefs.getInt2(context, "VideoQuality");
        if (quality >= details.size()) {
            quality = 0;
        }
        return details.get(quality).getFileUrl();
    }

    /**
     * Matches the name case-insensitively in the download directory; a missing or unreadable
     * directory counts as not found.
     */
    private boolean fileExists(String prefix, String extension) {
        File dir = new File(downloadDir);

        if (!dir.exists()) {
            return false;
        }

        File[] files = dir.listFiles(); // null if the directory can't be read

        if (files == null) {
            return false;
        }

        Log.e("TAG", "isFileExist: " + files.length);

        for (File file : files) {

            Log.e("TAG", "isFileExist: " + "  " + file.getName() + "  >>  " + prefix + extension);
            if (file.getName().equalsIgnoreCase(prefix + extension)) {
                return true;
            }
        }
        return false;
    }

    private void startDownload(String videoUrl, String fileKey) {
        showDownloadDialog(videoUrl, fileKey);
    }

    /**
     * Upserts the video at position by updating the row with its id and inserting only when no row
     * changed, so repeat downloads keep one row. The first three quality urls, where present, go
     * into FistLink, SecondLink and ThirdLink. Any exception is printed and swallowed, so the
     * download still shows as complete without a row.
     */
    private void saveVideoToDb(int position) {
        try {
            // Uses the shared helper instance and leaves the database open, unlike the delete and
            // favourite helpers, which open and close their own.
            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(this.context.getApplicationContext());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            VideoItem videoItem = videos.get(position);

            values.put("id", videoItem.getVideoId());
            values.put("category_id", videoItem.getCategoryId());
            values.put("category_name", videoItem.getCategoryName());
            values.put("title", videoItem.getTitle());
            values.put("description", videoItem.getDescription());
            values.put("duration", videoItem.getDuration());
            values.put("file_size", videoItem.getFileSize());
            values.put("is_premium", videoItem.getPremium());
            values.put("is_course_free", videoItem.getCourseFree());
            values.put("queue_file", 0);
            values.put("status", videoItem.getStatus());
            values.put("video_thumb", videoItem.getThumbnail());
            values.put("created_at", videoItem.getCreatedAt());
            values.put("updated_at", videoItem.getUpdatedAt());
            if (videoItem.getVideoDetails().size() >= 1) {
                values.put("FistLink", videoItem.getVideoDetails().get(0).getFileUrl());
            }
            if (videoItem.getVideoDetails().size() >= 2) {
                values.put("SecondLink", videoItem.getVideoDetails().get(1).getFileUrl());
            }
            if (videoItem.getVideoDetails().size() >= 3) {
                values.put("ThirdLink", videoItem.getVideoDetails().get(2).getFileUrl());
            }
            int rowsAffected = db.update("OfflineVideoData", values, "id=?", new String[]{"" + videoItem.getVideoId()});
            if (rowsAffected == 0) {
                db.insertWithOnConflict("OfflineVideoData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            values.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting. On yes it deletes the file, shows the row's download control again and
     * removes the OfflineVideoData row. The layout's btn_Premium button serves as "No".
     */
    private void showDeleteConfirm(final File file, final LinearLayout downloadLayout, final ImageView deleteButton, final Integer videoId) {
        final Dialog dialog = new Dialog(this.context);
        dialog.setContentView(R.layout.dialog_common);
        Button noButton = (Button) dialog.findViewById(R.id.btn_Premium);
        Button yesButton = (Button) dialog.findViewById(R.id.btn_ok);
        ((TextView) dialog.findViewById(R.id.message)).setText("Are you sure you want to delete this video?");
        noButton.setVisibility(View.VISIBLE);
        yesButton.setText("Yes");
        noButton.setText("No");
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                file.delete();
                downloadLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                deleteOfflineVideo(videoId);
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Colour 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Rebinds the progress views from the shared dialog and resets them. It then starts the
     * request for fileKey plus "1.undone" and wires the stop button to cancel it and delete the
     * partial file.
     */
    private void showDownloadDialog(String videoUrl, final String fileKey) {
        SecretKeyManager.init(context);
        this.progressBar = (ProgressBar) this.downloadDialog.findViewById(R.id.progressbar);
        this.progressText = (TextView) this.downloadDialog.findViewById(R.id.tvprogress);
        this.totalText = (TextView) this.downloadDialog.findViewById(R.id.total);
        this.progressBar.setProgress(0);
        this.progressText.setText("0");
        this.totalText.setText("Connecting....");
        startDownloadRequest(videoUrl, fileKey + "1.undone");
        // Zeroed after the request is queued; DownloadCallback counts later retries for this
        // download against it.
        retryCount = 0;
        ((ImageView) this.downloadDialog.findViewById(R.id.ivStopDownload)).setOnClickListener(v -> {
            com.downloader.PRDownloader.cancel(downloadId);
            File undoneFile = new File(downloadDir + fileKey + "1.undone");
            if (undoneFile.exists()) {
                undoneFile.delete();
            }
            downloadDialog.dismiss();
        });
        this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.downloadDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        this.downloadDialog.show();
    }

    /**
     * Builds and starts a PRDownloader request that saves into downloadDir under fileKey, which
     * callers pass with the "1.undone" suffix. Its listeners update the dialog's progress views,
     * and the returned id goes into downloadId. RetryTask also calls this to restart a failed
     * request.
     */
    final void startDownloadRequest(String videoUrl, String fileKey) {
        com.downloader.request.DownloadRequestBuilder downloadBuilder = com.downloader.PRDownloader.download(videoUrl, this.downloadDir, fileKey);
        // Asks the server to close the connection after the response instead of keeping it alive.
        downloadBuilder.setHeader("Connection", "close");
        com.downloader.request.DownloadRequest request = downloadBuilder.build();
        request.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            public void onStartOrResume() {
                OfflineVideoAdapter2.this.progressBar.setIndeterminate(false);
                OfflineVideoAdapter2.this.progressText.setText("0");
            }
        });
        request.setOnPauseListener(new com.downloader.OnPauseListener() {
            public void onPause() {
            }
        });
        request.setOnCancelListener(new com.downloader.OnCancelListener() {
            public void onCancel() {
                OfflineVideoAdapter2.this.progressBar.setProgress(0);
                OfflineVideoAdapter2.this.progressText.setText("0");
            }
        });
        request.setOnProgressListener(new com.downloader.OnProgressListener() {
            public void onProgress(com.downloader.Progress progress) {
                // Integer percent of bytes received, e.g. 512 of 2048 gives 25; while the total is
                // not positive the bar shows 0.
                long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
                totalText.setText(percent + " %");
                progressBar.setProgress((int) percent);
                progressText.setText(CommonUtils.formatSizeRatio(progress.currentBytes, progress.totalBytes));
                progressBar.setIndeterminate(false);
            }
        });
        // The callback keeps the url and file name so a retry can rebuild this exact request.
        this.downloadId = request.start(new DownloadCallback(this, videoUrl, fileKey));
    }

    @Override
    public int getItemCount() {
        return this.videos == null ? 0 : videos.size();
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Single-button dialog whose "Buy Now" opens BuyPackageActivity with the selected course id
     * and premiumPrice, which is 0 unless the adapter was built in PackageDetailsActivity.
     */
    public void showBuyPremiumAlert(Context activity, String message) {
        Log.e("TAG", "showBuyPremiumAlert: " + this.premiumPrice);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        ((Button) dialog.findViewById(R.id.btn_Premium)).setVisibility(View.GONE);
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        okButton.setText("Buy Now");
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, BuyPackageActivity.class);
                intent.putExtra("CourseId", AppController2.getInstance().selectedCourse.getId());
                intent.putExtra("price", premiumPrice);
                activity.startActivity(intent);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final VideoViewHolder holder = (VideoViewHolder) holder1;
        final VideoItem video = videos.get(position);

        // Show the favourite controls
        holder.favLayout.setVisibility(View.VISIBLE);

        // A progress value of 1 greys the card; anything else, null included, makes it white. Both
        // branches set the colour because recycled rows keep the previous item's background.
        if(video.getProgress()!= null && video.getProgress()==1){
            holder.cardView.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context,R.color.lightgray));
            holder.freeVideoRow.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context,R.color.lightgray));
        }else{
            holder.cardView.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context,R.color.white));
            holder.freeVideoRow.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context,R.color.white));
        }

        // Check the favorite status of the video
        Log.e("Offline Video Adapter", "onBindViewHolder: - " +" "+video.getVideoId());
        if(video.getFavourite() == 1) {
            // Already a favourite: show the favourite button, whose click removes it
            holder.favButton.setVisibility(View.VISIBLE);
            holder.removeFavButton.setVisibility(View.GONE);
        } else {
            // Not a favourite: show the other button, whose click adds it
            holder.favButton.setVisibility(View.GONE);
            holder.removeFavButton.setVisibility(View.VISIBLE);
        }
        holder.durationText.setText(video.getDuration());
        holder.titleText.setText(video.getTitle());
        holder.descriptionText.setText(Html.fromHtml(video.getDescription()).toString());
        // Same key format as the download and delete handlers, e.g. id 7 gives "7AngEng7Watch7";
        // the ".txt" file exists only after onDownloadComplete renames it.
        String fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
        Log.e("TAG", "onBindViewHolder: " + fileExists(fileKey, ".txt"));
        // Both branches set both views because a recycled row keeps the previous item's
        // visibility.
        if (fileExists(fileKey, ".txt")) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        //Set Favourite button click event
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local row, the item and the buttons switch at once, before the server
                // replies. The reply only dismisses the loading dialog.
                loadingDialog.show();
                setFavourite(video.getVideoId(),"0");
                updateLocalFavourite(video.getVideoId(),"0");
                video.setFavourite(0);
                holder.removeFavButton.setVisibility(View.VISIBLE);
                holder.favButton.setVisibility(View.GONE);
            }
        });

        // Set the remove button click event
        holder.removeFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                setFavourite(video.getVideoId(),"1");
                updateLocalFavourite(video.getVideoId(),"1");
                video.setFavourite(1);
                holder.removeFavButton.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.VISIBLE);

            }
        });

        // A failed thumbnail load falls back to the placeholder, and anything Glide throws is
        // printed so binding continues.
        try {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.fitCenter();
            options.placeholder(R.drawable.video_placeholder);
            options.error(R.drawable.video_placeholder);
            com.bumptech.glide.Glide.with(context)
                    .load(video.getThumbnail())
                    .thumbnail(0.5f)
                    .apply(options)
                    .into(holder.thumbnail);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Plays the video. A premium video opens only when the stored user premium flag is 1 or
        // its course is free. Otherwise a buy dialog (inside PackageDetailsActivity) or the
        // subscription dialog appears and nothing opens. Course progress is posted only after the
        // player is started.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset on every tap, even when the premium check then stops the open.
                AppConstants.videoElapsed = 0;
                Intent intent;
                String fileKey;
                AppController2.getInstance().currentVideo = video;
                if (video.getPremium().intValue() == 1) {
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1 || video.getCourseFree() == 1) {
                        fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                        AppController2.getInstance().videoQualities = video.getVideoDetails();
                        intent = new Intent(context, VideoViewActivity.class);
                        // Only the premium path stores these FastSave values; free videos leave
                        // earlier values in place.
                        com.appizona.yehiahd.fastsave.FastSave.getInstance().saveBoolean(AppConstants.isVideoPlay, true);
                        com.appizona.yehiahd.fastsave.FastSave.getInstance().saveObject("VideoData", video);
                    } else if (context.getClass().getSimpleName().equals("PackageDetailsActivity")) {
                        showBuyPremiumAlert(context, "This video is only for premium users");
                        return;
                    } else {
                        new SubscriptionHelper(context).showPremiumDialog(context, "This video is only for premium users");
                        return;
                    }
                } else {
                    fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                    AppController2.getInstance().videoQualities = video.getVideoDetails();
                    intent = new Intent(context, VideoViewActivity.class);
                }
                intent.putExtra("Name", fileKey);
                intent.putExtra("title", video.getTitle());
                intent.putExtra("des", video.getDescription());
                intent.putExtra("date", video.getCreatedAt());
                intent.putExtra("cat", video.getCategoryName());
                // Same quality choice as the download click, so playback follows the stored
                // preference.
                intent.putExtra("url", selectQualityUrl(video.getVideoDetails()));
                context.startActivity(intent);
                sendCourseProgress(video.getVideoId());
            }
        });
        // Starts a download. Premium videos need the stored user premium flag to be 1; unlike
        // playback, a free course does not count here. The row's views, fileKey and
        // pendingPosition go into adapter fields that onDownloadComplete and DownloadCallback
        // read.
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (video.getPremium().intValue() == 1) {
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) != 1) {
                        new SubscriptionHelper(context).showPremiumDialog(context, "This video is only for premium users");
                        return;
                    }
                    downloadLayout = holder.downloadLayout;
                    deleteButton = holder.deleteButton;
                    OfflineVideoAdapter2.this.fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                } else {
                    downloadLayout = holder.downloadLayout;
                    deleteButton = holder.deleteButton;
                    OfflineVideoAdapter2.this.fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                }
                // The position captured when this listener was bound; on completion the row at
                // this position is refreshed and saved.
                pendingPosition = position;
                String name1 = selectQualityUrl(video.getVideoDetails());
                startDownload(name1, OfflineVideoAdapter2.this.fileKey);
            }
        });
        // Deletes only a finished download: the ".txt" file must exist, otherwise the tap is just
        // logged.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String fileKey = video.getVideoId() + "AngEng" + video.getVideoId() + "Watch" + video.getVideoId();
                File doneFile = new File(downloadDir + fileKey + ".txt");
                Log.e("Video Delete", "onClick: " + fileKey);
                if (doneFile.exists()) {
                    Log.e("Video Delete", "File Exist: " + doneFile.getAbsolutePath());
                    showDeleteConfirm(doneFile, holder.downloadLayout, holder.deleteButton, video.getVideoId());
                    return;
                }
                Log.e("Video Delete", "File Not Exist: " + doneFile.getAbsolutePath());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_video_cartd, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Handles only favourite replies (tag 98), closing the loading dialog whatever the outcome;
     * replies for tags 31 and 104 pass through untouched.
     */
    @Override
    public void deliverResult(int pos, boolean isSuccess, String result) {
        if (pos == 98) {
            loadingDialog.dismiss();
            boolean logEnabled = AppConstants.defaultFlag;
            if (isSuccess) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AppConstants.status) != 1) {
                        obj.getInt(AppConstants.status);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else if (logEnabled) {
                Log.e("UserPointDownError", result);
            }
        }
    }

    /**
     * The adapter's requests carry no tag, so nothing arrives here that needs handling.
     */
    @Override
    public void deliverResultWithTag(int pos, boolean isSuccess, String result, String tag) {
    }
}

/*
 * Lists scheduled live videos, showing each entry's title, its formatted start time, a thumbnail
 * taken from an early frame of the video and a Free or Premium price label. Binding starts a
 * background thread for each row that calls extractVideoFrame and posts the scaled bitmap back to
 * the view, using the view's tag to drop results for a row that has since been rebound. Taps on
 * the button, thumbnail and data area open LiveVideoPlayActivity with the entry id, ask
 * LiveVideoListActivity to open a subscription, or show a toast with the start time. The context
 * must be a LiveVideoListActivity for the subscription path.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.LiveVideoListActivity;
import com.ixdetix.english.activity.LiveVideoPlayActivity;
import com.ixdetix.english.model.ScheduleResponse;
import com.ixdetix.english.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveVideoListAdapter extends RecyclerView.Adapter<LiveVideoListAdapter.LiveVideoViewHolder> {

    /**
     * Set during each bind from the parsed start time, then copied into a final local for that
     * row's listeners. The field is shared by all rows.
     */
    private long startMillis;
    private final Context context;
    private List<ScheduleResponse.ScheduleEntry> videos;

    public LiveVideoListAdapter(Context context, List<ScheduleResponse.ScheduleEntry> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(final LiveVideoViewHolder holder, int position) {
        final ScheduleResponse.ScheduleEntry video = videos.get(position);

        holder.titleView.setText(video.title);

        // reformatDate converts the server's start-time string into the pattern held in
        // R.string.hh_mm_ss for display.
        holder.descriptionView.setText("Start At:- " + CommonUtils.reformatDate(video.startTime, "yyyy-MM-dd hh:mm:ss", context.getString(R.string.hh_mm_ss)));

        // url must not be null, because isEmpty is called outside the try. The frame is fetched
        // off the main thread, and shown only if the row still holds this video by then.
        holder.thumbnail.setTag(video.url);
        if (!video.url.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = extractVideoFrame(video.url);
                        if (bitmap != null) {
                            holder.thumbnail.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (video.url.equals(holder.thumbnail.getTag())) {
                                        // The frame is scaled to 240 by 240 without filtering, so
                                        // its aspect ratio is not kept.
                                        holder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 240, 240, false));
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // A video counts as free when status is "1" or price is "0". The play button, thumbnail and
        // row clicks below use the same test.
        if (video.status.equals("1") || video.price.equals("0")) {
            holder.playButton.setText("Free");
        } else {
            // Paid entries show their price string after the rupee sign, for example "Premium
            // Price: ₹99" for price "99".
            holder.playButton.setText("Premium Price: ₹" + video.price);
        }
        String myDate = video.startTime;
        // This parses with a 24-hour pattern in the device's default time zone. The resulting
        // milliseconds are compared with System.currentTimeMillis() in the click handlers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(myDate);
            startMillis = date.getTime();
            System.out.println("Date in milli :: " + startMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous listeners capture this row's value and do not
        // read the shared field when tapped.
        final long videoStart = startMillis;

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paid videos go to the subscription flow first. Free ones play only after the
                // current time passes the start; before that, a toast shows the start time.
                if (!video.status.equals("1") && !video.price.equals("0")) {
                    ((LiveVideoListActivity) context).openSubscription("" + video.entryId, video.price);
                } else if (System.currentTimeMillis() > videoStart) {
                    Intent intent = new Intent(context, LiveVideoPlayActivity.class);
                    intent.putExtra("video_id", "" + video.entryId);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Video Start At " + CommonUtils.reformatDate(video.startTime, "yyyy-MM-dd hh:mm:ss", context.getString(R.string.hh_mm_ss)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video.status.equals("1") || video.price.equals("0")) {
                    if (System.currentTimeMillis() > videoStart) {
                        Intent intent = new Intent(context, LiveVideoPlayActivity.class);
                        intent.putExtra("video_id", "" + video.entryId);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Video Start At " + CommonUtils.reformatDate(video.startTime, "dd-M-yyyy hh:mm:ss", context.getString(R.string.hh_mm_ss)), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // This cast fails unless the adapter was built with a LiveVideoListActivity as
                    // its context.
                    LiveVideoListActivity activity = (LiveVideoListActivity) context;
                    activity.openSubscription("" + video.entryId, video.price);
                }
            }
        });

        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free videos open the player here directly, with no start-time check.
                if (video.status.equals("1") || video.price.equals("0")) {
                    Intent intent = new Intent(context, LiveVideoPlayActivity.class);
                    intent.putExtra("video_id", "" + video.entryId);
                    context.startActivity(intent);
                } else {
                    LiveVideoListActivity activity = (LiveVideoListActivity) context;
                    activity.openSubscription("" + video.entryId, video.price);
                }
            }
        });
    }

    @Override
    public LiveVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_video_list, parent, false);
        return new LiveVideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Reads one frame from a path or URL. getFrameAtTime takes microseconds, so 1 asks for the
     * frame nearest the very start, and OPTION_CLOSEST allows a frame that is not a key frame. The
     * retriever is released in finally whether or not reading succeeds. A failure is logged and
     * rethrown as a Throwable carrying the original message, which the binding thread catches. A
     * null result is possible and is checked by the caller.
     */
    public static Bitmap extractVideoFrame(String videoPath) throws Throwable {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14) {
                // The overload that takes a headers map accepts network URLs; the empty map sends
                // no extra headers.
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource((videoPath));
            }
            return retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
    }

    /**
     * The holder keeps the views that binding and the three click listeners use, looked up once
     * from row_live_video_list.
     */
    public class LiveVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView, descriptionView;
        public Button playButton;
        public LinearLayout dataLayout;

        public LiveVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumb1);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            dataLayout = itemView.findViewById(R.id.lnrData);
            descriptionView = (TextView) itemView.findViewById(R.id.txt_desc);
            playButton = (Button) itemView.findViewById(R.id.btn_play);
        }
    }
}

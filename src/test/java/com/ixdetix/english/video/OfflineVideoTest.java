/*
 * Checks downloading and offline use of videos, with VideoScreens.signedIn(true) set before each
 * test. The first test downloads from a category list, then goes offline by clearing the network
 * and pointing ApiConfig at an unreachable port, and lists, plays and deletes the stored copy. The
 * other two tests download from the player opened by openTheSecondVideoOfCategory2; one of them
 * first takes the player through a pause and resume. A download leaves a file under the app's
 * external Course Video folder and a row, keyed by video id, in the OfflineVideoData table.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.OfflineVideoActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.OfflineVideoFragment;
import com.ixdetix.english.network.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Downloading a premium video, and the downloaded copy listed, played and deleted offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {

    @Before
    public void setUp() {
        VideoScreens.signedIn(true);
    }

    /** No connection: the device reports none and the backend can't be reached. */
    private static void goOffline() {
        // A null active network makes the device report no connection, and port 1 on localhost
        // refuses connections, so any request that is still made fails.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        ApiConfig.BASE_URL = ApiConfig.baseUrl;
    }

    private static RecyclerView categoryList(MainActivity main) {
        return VideoScreens.fragment(main, OfflineVideoFragment.class).getView().findViewById(R.id.rv);
    }

    @Test
    public void aDownloadedVideoIsListedPlayedAndDeletedOffline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = categoryList(main);
        TestBackend.idleUntil(() -> categories.getAdapter().getItemCount() == 2);
        // Row 0's card opens that category's video list, which has three videos while online.
        VideoScreens.row(categories, 0).findViewById(R.id.cardView_topicMcq).performClick();
        Activity online = Robolectric.buildActivity(OfflineVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView videos = online.findViewById(R.id.rv);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 3);

        VideoScreens.row(videos, 0).findViewById(R.id.llDownload).performClick();
        // While not playing, the downloaded copy is kept under a .txt name built around the video
        // id, here 101.
        File copy = new File(online.getExternalFilesDir("Course Video"), "101AngEng101Watch101.txt");
        TestBackend.idleUntil(copy::exists);
        assertTrue(copy.exists());
        // Once the video is downloaded, its row offers delete.
        assertEquals(View.VISIBLE, VideoScreens.row(videos, 0).findViewById(R.id.delete).getVisibility());
        try (Cursor row = AngelDatabaseHelper.getInstance(online).getReadableDatabase().rawQuery(
                "SELECT title, FistLink, ThirdLink FROM OfflineVideoData WHERE id = 101", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Greetings and introductions", row.getString(0));
            assertTrue(row.getString(1).endsWith("video=101&quality=240p"));
            assertTrue(row.getString(2).endsWith("video=101&quality=720p"));
        }

        goOffline();
        MainActivity offlineMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView storedCategories = categoryList(offlineMain);
        // Offline, the two categories are listed at once, with no wait, from stored data.
        assertEquals(2, storedCategories.getAdapter().getItemCount());
        VideoScreens.row(storedCategories, 0).findViewById(R.id.cardView_topicMcq).performClick();
        Activity offline = Robolectric.buildActivity(OfflineVideoActivity.class, shadowOf(offlineMain).getNextStartedActivity()).setup().get();
        RecyclerView stored = offline.findViewById(R.id.rv);
        // Only the one downloaded video is listed offline.
        assertEquals(1, stored.getAdapter().getItemCount());
        View downloaded = VideoScreens.row(stored, 0);
        assertEquals("Greetings and introductions", VideoScreens.text(downloaded, R.id.freevideo_title));

        downloaded.performClick();
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(offline).getNextStartedActivity()).setup();
        Player exo = ((PlayerView) player.get().findViewById(R.id.video_player)).getPlayer();
        // While playing, the player reads an .mp4 copy and the .txt copy is gone; destroying the
        // player puts the .txt copy back.
        assertTrue(VideoScreens.source(exo).endsWith("/101AngEng101Watch101.mp4"));
        assertFalse(copy.exists());
        player.pause().stop().destroy();
        assertTrue(copy.exists());

        VideoScreens.row(stored, 0).findViewById(R.id.delete).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this video?", VideoScreens.text(confirm.getWindow().getDecorView(), R.id.message));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Confirming removes both the file and its database row.
        assertFalse(copy.exists());
        try (Cursor row = AngelDatabaseHelper.getInstance(offline).getReadableDatabase().rawQuery(
                "SELECT id FROM OfflineVideoData WHERE id = 101", null)) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void aVideoDownloadedInThePlayerIsStoredAndPlayedFromItsCopy() {
        ActivityController<VideoViewActivity> controller = openTheSecondVideoOfCategory2();
        VideoViewActivity player = controller.get();

        // The player's own download button saves under the .mp4 name straight away, and playback
        // switches to that copy.
        player.findViewById(R.id.ivDownlaod).performClick();
        File copy = new File(player.getExternalFilesDir("Course Video"), "202AngEng202Watch202.mp4");
        TestBackend.idleUntil(copy::exists);
        Player exo = ((PlayerView) player.findViewById(R.id.video_player)).getPlayer();
        assertTrue(VideoScreens.source(exo).endsWith("/202AngEng202Watch202.mp4"));
        // Once the video is downloaded, the player hides its download button.
        assertEquals(View.GONE, player.findViewById(R.id.ivDownlaod).getVisibility());
        try (Cursor row = AngelDatabaseHelper.getInstance(player).getReadableDatabase().rawQuery(
                "SELECT title, category_name FROM OfflineVideoData WHERE id = 202", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Active and passive voice", row.getString(0));
            // The row also records the category's name, which is Grammar in Use for category 2.
            assertEquals("Grammar in Use", row.getString(1));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoDownloadedAfterThePlayerWasLeftOnceIsPlayedFromItsCopy() {
        ActivityController<VideoViewActivity> controller = openTheSecondVideoOfCategory2();
        VideoViewActivity player = controller.get();
        controller.pause().stop().restart().start().resume(); // the user leaves the app once and comes back

        // A download made after the player has come back must still switch playback to the copy.
        player.findViewById(R.id.ivDownlaod).performClick();
        File copy = new File(player.getExternalFilesDir("Course Video"), "202AngEng202Watch202.mp4");
        TestBackend.idleUntil(copy::exists);
        assertTrue(copy.exists());
        Player exo = ((PlayerView) player.findViewById(R.id.video_player)).getPlayer();
        assertTrue(VideoScreens.source(exo).endsWith("/202AngEng202Watch202.mp4"));
        controller.pause().stop().destroy();
    }

    /** Opens category 2's video list and taps its second video, as a user does. */
    private static ActivityController<VideoViewActivity> openTheSecondVideoOfCategory2() {
        Activity category = Robolectric.buildActivity(OfflineVideoActivity.class, new Intent().putExtra("id", "2")).setup().get();
        RecyclerView videos = category.findViewById(R.id.rv);
        // Two rows mean category 2's list has loaded; row 1 is video 202, Active and passive
        // voice.
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        VideoScreens.row(videos, 1).performClick();
        // The player is built from the intent the list started and is returned as its controller,
        // so tests can drive its lifecycle.
        return Robolectric.buildActivity(VideoViewActivity.class, shadowOf(category).getNextStartedActivity()).setup();
    }
}

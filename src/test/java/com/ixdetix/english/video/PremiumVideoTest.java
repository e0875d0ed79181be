/*
 * Drives the Premium Video flow end to end under Robolectric against the test backend. Each test
 * first calls VideoScreens.signedIn to reset shared statics and sign in a premium or free user. It
 * then builds each next activity from the intent the previous screen started, so extras pass from
 * tab to category to player in order. Results are read back from the player's media item, FastSave
 * preferences, the downloaded file and the offline video table.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.OfflineVideoActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.OfflineVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The Premium Video tab: categories, a category's videos, and the player (quality, speed, resume). */
@RunWith(RobolectricTestRunner.class)
public class PremiumVideoTest {

    /**
     * A premium user goes from the category tab into a category and plays its second video. The
     * user changes quality and speed in the settings dialog and leaves at 42 s, then finds the
     * tab's progress raised and a Resume link that reopens the player at that point.
     */
    @Test
    public void aPremiumUserPlaysAVideoWithQualityAndSpeedAndResumesIt() {
        VideoScreens.signedIn(true);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        OfflineVideoFragment tab = VideoScreens.fragment(main, OfflineVideoFragment.class);
        RecyclerView categories = tab.getView().findViewById(R.id.rv);
        // Rows come from the test backend asynchronously, so the test idles until both categories
        // are bound before reading one.
        TestBackend.idleUntil(() -> categories.getAdapter().getItemCount() == 2);
        View first = VideoScreens.row(categories, 0);
        assertEquals("Spoken English Basics", VideoScreens.text(first, R.id.topicMcq_title));
        assertEquals("1/3", VideoScreens.text(first, R.id.progress_count));

        first.findViewById(R.id.cardView_topicMcq).performClick();
        Intent toCategory = shadowOf(main).getNextStartedActivity();
        // The category screen is built from the exact intent the tab started, so whatever extras
        // the tab put on it reach OfflineVideoActivity.
        Activity category = Robolectric.buildActivity(OfflineVideoActivity.class, toCategory).setup().get();
        RecyclerView videos = category.findViewById(R.id.rv);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 3);
        View premiumRow = VideoScreens.row(videos, 1);
        assertEquals("Asking for directions", VideoScreens.text(premiumRow, R.id.freevideo_title));

        premiumRow.performClick();
        Intent toPlayer = shadowOf(category).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), toPlayer.getComponent().getClassName());
        // The Name extra repeats the video id around fixed words; downloadIsStoredUnder builds the
        // saved file name the same way.
        assertEquals("102AngEng102Watch102", toPlayer.getStringExtra("Name"));
        // The category screen has already saved the play flag to FastSave by the time it starts
        // the player.
        assertTrue(FastSave.getInstance().getBoolean(AppConstants.isVideoPlay, false));

        ActivityController<VideoViewActivity> playerController = Robolectric.buildActivity(VideoViewActivity.class, toPlayer).setup();
        VideoViewActivity player = playerController.get();
        Player exo = ((PlayerView) player.findViewById(R.id.video_player)).getPlayer();
        // A fresh player starts at 240p and normal speed; the quality is a query parameter of the
        // media item's URI.
        assertTrue(VideoScreens.source(exo).endsWith("video=102&quality=240p"));
        assertEquals(1f, exo.getPlaybackParameters().speed, 0f);

        player.findViewById(R.id.ivSetting).performClick();
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("480p", ((RadioButton) settings.findViewById(R.id.p480)).getText().toString());
        ((RadioButton) settings.findViewById(R.id.p480)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.SoneHalfx)).setChecked(true);
        // The new quality and speed are asserted only after this button applies the choices,
        // swapping the source to the 480p URI and setting speed 1.5.
        settings.findViewById(R.id.btn_Premium).performClick();
        assertTrue(VideoScreens.source(exo).endsWith("video=102&quality=480p"));
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0f);

        // The seek puts the player at 42 000 ms, the value that must be saved as video_time once
        // the player is torn down.
        exo.seekTo(42_000);
        player.onBackPressed(); // leaving with Back (or the toolbar's Up) keeps the position
        playerController.pause().stop().destroy();
        assertEquals(42_000, FastSave.getInstance().getLong(AppConstants.video_time, 0));

        // Pausing and resuming MainActivity is what makes the tab show the new progress and the
        // Resume link in this test.
        mainController.pause().resume();
        TestBackend.idleUntil(() -> "2/3".equals(VideoScreens.text(VideoScreens.row(categories, 0), R.id.progress_count)));
        assertEquals("2/3", VideoScreens.text(VideoScreens.row(categories, 0), R.id.progress_count));
        TextView resume = tab.getView().findViewById(R.id.tvResume);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("102AngEng102Watch102", again.getStringExtra("Name"));
        ActivityController<VideoViewActivity> resumed = Robolectric.buildActivity(VideoViewActivity.class, again).setup();
        Player exo2 = ((PlayerView) resumed.get().findViewById(R.id.video_player)).getPlayer();
        TestBackend.idleUntil(() -> exo2.getPlaybackState() == Player.STATE_READY);
        // Once ready, the resumed player must be within 1 000 ms of the saved 42 000 ms.
        assertEquals(42_000, exo2.getCurrentPosition(), 1_000);
        resumed.pause().stop().destroy();
    }

    /**
     * A free user opening a premium category gets the premium-only dialog for the premium row and
     * for its download button. The third row, free within the course, still opens the player.
     */
    @Test
    public void anUnpaidUserMeetsThePremiumGateExceptForACourseFreeVideo() {
        VideoScreens.signedIn(false);
        Activity category = Robolectric.buildActivity(OfflineVideoActivity.class,
                new Intent().putExtra("id", "1").putExtra("IsPremium", 1)).setup().get();
        RecyclerView videos = category.findViewById(R.id.rv);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 3);

        VideoScreens.row(videos, 1).performClick();
        assertEquals("This video is only for premium users", VideoScreens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        VideoScreens.row(videos, 1).findViewById(R.id.llDownload).performClick();
        // The blocked download starts no activity, and the premium dialog stays showing.
        assertNull(shadowOf(category).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        VideoScreens.row(videos, 2).performClick();
        assertEquals("103AngEng103Watch103", shadowOf(category).getNextStartedActivity().getStringExtra("Name"));
    }

    /**
     * A scanned code naming video 202 and the home screen's second video card each open the
     * player. Downloading from it must store the file and the offline row under that video's id
     * and title.
     */
    @Test
    public void aScannedCodeAndAHomeCardOpenThePlayerWhoseDownloadIsStoredUnderThatVideo() {
        VideoScreens.signedIn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoScreens.scan(main, "{\"scr\":\"video\",\"is_premium\":\"1\",\"video_id\":\"202\"}");
        // The scan's answer is handled asynchronously, so the test waits until a started intent is
        // queued.
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toPlayer = shadowOf(main).getNextStartedActivity();
        assertEquals("202AngEng202Watch202", toPlayer.getStringExtra("Name"));
        downloadIsStoredUnder(Robolectric.buildActivity(VideoViewActivity.class, toPlayer).setup(), 202, "Active and passive voice");

        View card = main.findViewById(R.id.video2);
        TestBackend.idleUntil(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        downloadIsStoredUnder(Robolectric.buildActivity(VideoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup(),
                201, "Articles: a, an, the");
    }

    /** Downloads the player's video and reads the copy and the offline row stored under the video id. */
    private static void downloadIsStoredUnder(ActivityController<VideoViewActivity> player, int id, String title) {
        // The copy lands in the Course Video folder of the app's external files, named after the
        // Name extra plus .mp4.
        player.get().findViewById(R.id.ivDownlaod).performClick();
        File copy = new File(player.get().getExternalFilesDir("Course Video"), id + "AngEng" + id + "Watch" + id + ".mp4");
        // The table is read only after the file appears; its row must carry the same id as the
        // file name.
        TestBackend.idleUntil(copy::exists);
        try (Cursor row = AngelDatabaseHelper.getInstance(player.get()).getReadableDatabase().rawQuery(
                "SELECT title FROM OfflineVideoData WHERE id = " + id, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(title, row.getString(0));
        }
        player.pause().stop().destroy();
    }
}

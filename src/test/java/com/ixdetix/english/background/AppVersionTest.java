/*
 * Checks the version check the main screen runs from the second launch on: an update offer when
 * the backend's version is newer, and the download of the app tone. setUp stores a signed-in user
 * on a fresh database and reads the served tone, which the downloaded file is compared against
 * byte for byte. The first test then opens an exam-wise test and checks that its music player
 * plays the downloaded file. updateOffer finds the offer among the shown dialogs by its title
 * view.
 */
package com.ixdetix.english.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.ExamWiseTestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

/** The version check of the main screen: from the second launch on, the update offer and the app tone that the tests then play. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    private Application app;
    /**
     * Where the app stores the downloaded tone on external storage; its length shows when the
     * download is complete.
     */
    private File tone;
    /**
     * The tone's bytes as the backend serves them.
     */
    private byte[] served;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        Host.freshDatabase();
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        tone = new File(Environment.getExternalStorageDirectory(), "Android/data/com.angle.english/.data/pdf/appTone.mp3");
        served = Files.readAllBytes(Data.defaultDir().resolve("files/appTone.wav"));
    }

    @Test
    public void aLaterLaunchOffersTheNewerVersionAndDownloadsTheToneThatTestsPlay() throws IOException {
        // The installed version is set below the backend's, so the second launch has something to
        // offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The launch is idled for a while with no offer and no tone expected: the first launch
        // skips the check.
        TestBackend.idleFor(1000); // the first launch checks nothing
        assertNull(updateOffer());
        assertFalse(tone.exists());
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The wait ends only once the offer shows and the tone file has reached the served length,
        // so both are in place.
        TestBackend.idleUntil(() -> updateOffer() != null && tone.length() == served.length);
        Dialog offer = updateOffer();
        assertEquals("App Update available", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Bug fixes and new practice sets", ((TextView) offer.findViewById(R.id.tvDesc)).getText().toString());
        assertArrayEquals(served, Files.readAllBytes(tone.toPath()));

        // An exam-wise test (the Intent ExamListActivity builds) plays the downloaded tone, music being on.
        DataSource downloaded = DataSource.toDataSource(app, Uri.parse(tone.getAbsolutePath()));
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; here 25 seconds long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(downloaded, new ShadowMediaPlayer.MediaInfo(25_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created is collected, and the music player is taken as the last one
        // created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent exam = new Intent(app, ExamWiseTestActivity.class).putExtra(AppConstants.examShort, "GPSC")
                .putExtra(AppConstants.examNum, 0).putExtra(AppConstants.paperNum, 3).putExtra(AppConstants.levelName, "GPSC 2019");
        Robolectric.buildActivity(ExamWiseTestActivity.class, exam).setup();
        ShadowMediaPlayer music = shadowOf(players.get(players.size() - 1));
        assertEquals(downloaded, music.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
    }

    /** An app as new as the backend's version (1.0) gets no offer; the tone still comes. */
    @Test
    public void theSameVersionIsNotOffered() {
        // Marks the install as launched before, so this first launch in the test runs the version
        // check.
        SharedPrefs.putInt(app, AppConstants.isAppFirstTime, 1); // a launch after the first
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        TestBackend.idleUntil(() -> tone.length() == served.length);
        assertEquals(served.length, tone.length());
        assertNull(updateOffer());
    }

    /** The update offer (dialog_update) when it shows. */
    private static Dialog updateOffer() {
        // Idling first lets a dialog posted by the check show before the list is searched; only a
        // showing dialog with tvTitle counts.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tvTitle) != null) {
                return dialog;
            }
        }
        return null;
    }
}

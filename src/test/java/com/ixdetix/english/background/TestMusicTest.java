/*
 * Checks that a test screen plays the raw melody through MediaPlayer only when the music switch
 * was turned on beforehand in the settings screen, so the switch's state must outlast that
 * activity and be read when TestActivity starts. Every MediaPlayer that Robolectric creates is
 * recorded in players, and the assertions read the newest one's shadow state.
 */
package com.ixdetix.english.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import androidx.appcompat.widget.SwitchCompat;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.SettingActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The music of a test: the melody in res/raw plays while the settings' music switch (MusicSettings) is on. */
@RunWith(RobolectricTestRunner.class)
public class TestMusicTest {

    private Application app;
    /**
     * Filled by the create listener registered in setUp, in creation order, so the last entry
     * belongs to the most recently started test screen.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        Host.freshDatabase();
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        // Robolectric's shadow player refuses data sources it has no media info for, so every
        // source is given a 60 000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void theMelodyPlaysDuringATestOnlyWhileTheMusicSwitchIsOn() {
        SwitchCompat music = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
                .setup().get().findViewById(R.id.switch_music);
        music.setChecked(false);
        startTest();
        // With the switch off the player is prepared but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, lastPlayer().getState());

        music.setChecked(true);
        ActivityController<TestActivity> test = startTest();
        ShadowMediaPlayer melody = lastPlayer();
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.melodyloops_winter_love),
                melody.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, melody.getState());
        assertTrue(players.get(players.size() - 1).isLooping());
        // Pausing the test screen must release the melody, which the shadow reports as END rather
        // than PAUSED.
        test.pause();
        assertEquals(ShadowMediaPlayer.State.END, melody.getState());
    }

    /** A daily level's test, with the Intent that the MCQ levels screen builds. */
    private ActivityController<TestActivity> startTest() {
        // The level name and number extras are the ones the MCQ levels screen adds.
        Intent intent = new Intent(app, TestActivity.class).putExtra(AppConstants.levelName, "Level 1").putExtra(AppConstants.levelNum, 1);
        return Robolectric.buildActivity(TestActivity.class, intent).setup();
    }

    private ShadowMediaPlayer lastPlayer() {
        return shadowOf(players.get(players.size() - 1));
    }
}

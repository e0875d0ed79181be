/*
 * Robolectric tests of two drawer screens for the signed-in user Asha. The music switch in
 * SettingActivity is turned off, and the choice must outlive the screen: it is read back through
 * MusicSettings and from a second SettingActivity. The favourites hub's four rows must each start
 * their own list screen, and that screen must open without finishing at once.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.FavouriteVideo;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.FavrioutGrammarActivity;
import com.ixdetix.english.activity.FavrioutMcqActity;
import com.ixdetix.english.activity.FavrioutPaperActivity;
import com.ixdetix.english.activity.SettingActivity;
import com.ixdetix.english.session.MusicSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's settings (the test music) and favourites hub (one row per favourites list). */
@RunWith(RobolectricTestRunner.class)
public class SettingsFavouritesTest {

    @Test
    public void theMusicSettingIsKeptForTheTests() {
        Hub.asha();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        SwitchCompat music = settings.findViewById(R.id.switch_music);
        assertTrue(music.isChecked()); // on until the user turns it off
        // One click turns the music off.
        music.performClick();
        // MusicSettings reads the stored value, and 0 means off here.
        assertEquals(0, new MusicSettings(settings).getMusicStart());
        // A second screen built from scratch can only show the switch off if it reads the stored
        // setting.
        Activity again = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_music)).isChecked());
    }

    @Test
    public void theFavouritesHubOpensEachList() {
        Hub.asha();
        Favirout favourites = Robolectric.buildActivity(Favirout.class, new Intent()).setup().get();
        // Each pair holds a row's view id and the screen class it must start. Object[][] holds
        // both types, so each is cast back below.
        Object[][] lists = {{R.id.fav_mcq, FavrioutMcqActity.class}, {R.id.fav_grammar, FavrioutGrammarActivity.class},
                {R.id.fav_paper, FavrioutPaperActivity.class}, {R.id.fav_video, FavouriteVideo.class}};
        for (Object[] list : lists) {
            favourites.findViewById((Integer) list[0]).performClick();
            Intent started = shadowOf(favourites).getNextStartedActivity();
            // The started intent must name the expected screen class.
            assertEquals(((Class<?>) list[1]).getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) list[1];
            // A screen that calls finish in its setup would report isFinishing, so false means the
            // list really opened.
            assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
        }
    }
}

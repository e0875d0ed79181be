/*
 * Drives the video favourites flow against the test backend. favourites() opens FavouriteVideo the
 * way the hub does and waits out its loading dialog. toggle() clicks a favourite button on a row
 * and waits for that request's dialog to close. The single test moves between the favourites list
 * and category 2's video list; favourite state lives on the backend, so each fresh favourites()
 * call shows what earlier toggles changed.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FavouriteVideo;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.OfflineVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Video favourites: marked in a video list, listed in FavouriteVideo, removed there. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteVideoTest {

    @Before
    public void setUp() {
        VideoScreens.signedIn(false);
    }

    /** FavouriteVideo as the favourites hub opens it, once get_video_favourite has answered. */
    private static Activity favourites() {
        Activity hub = Robolectric.buildActivity(Favirout.class).setup().get();
        hub.findViewById(R.id.fav_video).performClick();
        // FavouriteVideo is built from the intent the hub actually started, so whatever extras the
        // hub passes reach it as they would in the app.
        Activity favourites = Robolectric.buildActivity(FavouriteVideo.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Each check first advances the main looper's clock by 300 ms, so delayed main-thread work
        // can run before the loading dialog is looked at again.
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        return favourites;
    }

    /** Clicks a favourite button of a row and waits for video_add_favourite's answer. */
    private static void toggle(View row, int button) {
        row.findViewById(button).performClick();
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesMarkedInAListAreListedAndRemoved() {
        RecyclerView list = favourites().findViewById(R.id.rv);
        // The backend starts with exactly one favourite, Greetings and introductions.
        assertEquals(1, list.getAdapter().getItemCount());
        View greetings = VideoScreens.row(list, 0);
        assertEquals("Greetings and introductions", VideoScreens.text(greetings, R.id.freevideo_title));
        toggle(greetings, R.id.btnFav);
        // After the click, the row shows btnRemoveFav in place of the button that was pressed.
        assertEquals(View.VISIBLE, greetings.findViewById(R.id.btnRemoveFav).getVisibility());

        Activity category = Robolectric.buildActivity(OfflineVideoActivity.class, new Intent().putExtra("id", "2")).setup().get();
        RecyclerView videos = category.findViewById(R.id.rv);
        // The category list fills asynchronously; two rows mean category 2's videos have arrived.
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        toggle(VideoScreens.row(videos, 0), R.id.btnRemoveFav);
        // Bound again, as when scrolled off and back, the row keeps its new state.
        videos.getAdapter().notifyItemChanged(0);
        assertEquals(View.VISIBLE, VideoScreens.row(videos, 0).findViewById(R.id.btnFav).getVisibility());

        // Reopened rather than reused, so the list reflects the backend after both toggles: one
        // row, Articles: a, an, the.
        Activity favourites = favourites();
        list = favourites.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Articles: a, an, the", VideoScreens.text(VideoScreens.row(list, 0), R.id.freevideo_title));
        assertEquals("Grammar in Use", ((Toolbar) favourites.findViewById(R.id.common_toolbar)).getTitle().toString());
        toggle(VideoScreens.row(list, 0), R.id.btnFav);

        // Once the last favourite is toggled off, a freshly opened list shows its nodata view.
        assertEquals(View.VISIBLE, favourites().findViewById(R.id.nodata).getVisibility());
    }
}

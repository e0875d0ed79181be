package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.activity.PackageVideosActivity;
import com.ixdetix.english.activity.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** A package's videos (PackageVideosActivity), opened from the Videos tab of its details. */
@RunWith(RobolectricTestRunner.class)
public class PackageVideosTest {

    /** The first video category of the GPSC package, as name opens it from the package's Videos tab. */
    private static RecyclerView lessons(PackageDetailsActivity details) {
        Buyer.row(PackageDetailsTest.tab(details, 1), 0).findViewById(R.id.cardView_topicMcq).performClick();
        PackageVideosActivity videos = Buyer.open(PackageVideosActivity.class, Buyer.next(details, PackageVideosActivity.class));
        RecyclerView list = videos.findViewById(R.id.rv);
        Buyer.rows(list, 3);
        return list;
    }

    @Test
    public void aFreeUserWatchesTheFreeVideoAndIsOfferedThePackageForTheOthers() {
        ActivityController<PackageDetailsActivity> controller = PackageDetailsTest.gpsc("Ravi");
        PackageDetailsActivity details = controller.get();
        RecyclerView list = lessons(details);
        assertEquals(Arrays.asList("Nouns in ten minutes", "Pronouns explained", "Articles made easy"),
                Arrays.asList(Buyer.text(Buyer.row(list, 0), R.id.freevideo_title), Buyer.text(Buyer.row(list, 1), R.id.freevideo_title),
                        Buyer.text(Buyer.row(list, 2), R.id.freevideo_title)));

        // A premium video: the package's buy button, at its sale price.
        Buyer.row(list, 1).performClick();
        Intent buy = Buyer.buyNow((Activity) list.getContext(), "This video is only for premium users");
        assertEquals(7, buy.getIntExtra("CourseId", 0));
        assertEquals(799, buy.getIntExtra("price", 0));

        Buyer.row(list, 0).performClick();
        Intent play = Buyer.next((Activity) list.getContext(), VideoViewActivity.class);
        assertEquals("Nouns in ten minutes", play.getStringExtra("title"));
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("files/lesson.mp4?video=711&p=360"));

        // Back on the details, the Videos tab fetches the package again: the video counts as watched.
        TestBackend.idleFor(500); // the watched video's progress, sent at the tap, reaches the server first
        controller.pause().resume();
        TestBackend.idleUntil(() -> Buyer.rows(PackageDetailsTest.tab(details, 1), 2).get(0).endsWith("1/3 33%"));
        assertEquals("1 Grammar lessons 1/3 33%", Buyer.rows(PackageDetailsTest.tab(details, 1), 2).get(0));
    }

    @Test
    public void aBuyerWatchesThePremiumVideos() {
        RecyclerView list = lessons(PackageDetailsTest.gpsc("Asha").get());
        Buyer.row(list, 2).performClick();
        assertEquals("Articles made easy", Buyer.next((Activity) list.getContext(), VideoViewActivity.class).getStringExtra("title"));
    }
}

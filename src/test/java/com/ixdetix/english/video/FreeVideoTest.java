/*
 * Checks the free-video and playlist screens against the test backend. MainActivity's Free Video
 * tab lists free videos and hands a tapped one to VideoViewActivity with its 240p link. The
 * drawer's playlists and the exam-wise list open playlist screens whose rows start VideoPlay with
 * YouTube ids. A scanned premium playlist opens nothing for an unpaid user, and three playlist
 * screens are built directly from intents. Several screens read playlists that MainActivity has
 * already loaded into AppController2.examCategories, so those tests first set up MainActivity and
 * wait for its two categories.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivityExam;
import com.ixdetix.english.activity.FreeVideoSubcatActivity;
import com.ixdetix.english.activity.VideoCategoryActivity;
import com.ixdetix.english.activity.VideoExamWiseActivity;
import com.ixdetix.english.activity.VideoPlay;
import com.ixdetix.english.activity.VideoQrActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.fragment.FreeCourseVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Free Video tab, and the YouTube playlists (drawer and exam-wise) playing on the YouTube player. */
@RunWith(RobolectricTestRunner.class)
public class FreeVideoTest {

    @Before
    public void setUp() {
        VideoScreens.signedIn(false);
    }

    @Test
    public void theFreeVideoTabListsTheFreeVideosAndOpensThePlayer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's fragment is looked up inside MainActivity; its list fills only once the
        // backend answers, hence the wait for two rows.
        RecyclerView videos = VideoScreens.fragment(main, FreeCourseVideoFragment.class).getView().findViewById(R.id.rv);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        View first = VideoScreens.row(videos, 0);
        assertEquals("Greetings and introductions", VideoScreens.text(first, R.id.freevideo_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnFav).getVisibility());
        assertEquals("Articles: a, an, the", VideoScreens.text(VideoScreens.row(videos, 1), R.id.freevideo_title));

        first.performClick();
        // A tapped free video starts the plain video player, not the YouTube one, with its title
        // and a URL ending in the 240p link.
        Intent toPlayer = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals("Greetings and introductions", toPlayer.getStringExtra("title"));
        assertTrue(toPlayer.getStringExtra("url").endsWith("video=101&quality=240p"));
    }

    @Test
    public void theDrawersPlaylistsListTheirYouTubeVideosWhichPlayOnTheYouTubePlayer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer's playlist screen does no loading of its own; it reads
        // AppController2.examCategories, so MainActivity must have filled it first.
        TestBackend.idleUntil(() -> AppController2.getInstance().examCategories.size() == 2);
        main.findViewById(R.id.video).performClick();
        Activity playlists = Robolectric.buildActivity(VideoCategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = playlists.findViewById(R.id.rv_video_category);
        // This is asserted without waiting, because the two playlists come straight from the
        // categories that are already loaded.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Pronunciation Drills", VideoScreens.text(VideoScreens.row(rows, 1), R.id.freevideo_title));

        VideoScreens.row(rows, 0).performClick();
        // Row 0 is Everyday Conversations, whose name becomes the playlist screen's toolbar title.
        Activity playlist = Robolectric.buildActivity(FreeVideoSubCategoryActivity.class, shadowOf(playlists).getNextStartedActivity()).setup().get();
        assertEquals("Everyday Conversations", ((Toolbar) playlist.findViewById(R.id.common_toolbar)).getTitle().toString());
        RecyclerView videos = playlist.findViewById(R.id.recycle_freevideo_subcategory);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 3);
        assertEquals("At the shop", VideoScreens.text(VideoScreens.row(videos, 1), R.id.FreeVideoSubCat_title));
        VideoScreens.row(videos, 1).performClick();
        Activity youtube = Robolectric.buildActivity(VideoPlay.class, shadowOf(playlist).getNextStartedActivity()).setup().get();
        // The YouTube view loads asynchronously; the wait ends once it shows the id of the tapped
        // video, conv-shop02.
        TestBackend.idleUntil(() -> VideoScreens.shows(youtube, "YouTube video conv-shop02"));
        assertTrue(VideoScreens.shows(youtube, "YouTube video conv-shop02"));

        // Built directly with exam extras; its list holds the same two playlists.
        Activity examWise = Robolectric.buildActivity(VideoExamWiseActivity.class, new Intent()
                .putExtra(AppConstants.examShort, "TET").putExtra(AppConstants.examNum, 0)
                .putExtra(AppConstants.paperNum, 5).putExtra(AppConstants.examFull, "Teacher Eligibility Test")).setup().get();
        RecyclerView examPlaylists = examWise.findViewById(R.id.recycle_faqs);
        assertEquals(2, examPlaylists.getAdapter().getItemCount());
        VideoScreens.row(examPlaylists, 1).performClick();
        // Tapping a playlist here passes the ids of all its videos joined by commas, in this case
        // the two pronunciation videos.
        assertEquals("pron-vowel1,pron-stres2", shadowOf(examWise).getNextStartedActivity().getStringExtra(AppConstants.subCatId));
    }

    @Test
    public void aScannedPremiumPlaylistStaysGatedForAnUnpaidUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scanned payload is JSON that names a premium playlist of two videos. MainActivity
        // opens it as FreeVideoSubCategoryActivity.
        VideoScreens.scan(main, "{\"scr\":\"video_playlist\",\"is_premium\":\"1\",\"position\":\"2\",\"playlist_id\":\"13\","
                + "\"video_ids\":\"essay-plan1,essay-edit2\",\"playlist_name\":\"Exam Essay Masterclass\"}");
        Activity playlist = Robolectric.buildActivity(FreeVideoSubCategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView videos = playlist.findViewById(R.id.recycle_freevideo_subcategory);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        VideoScreens.row(videos, 1).performClick();
        // With is_premium set to 1 and an unpaid user, tapping the video starts no activity.
        assertNull(shadowOf(playlist).getNextStartedActivity());
    }

    @Test
    public void theOlderPlaylistScreenThatNothingOpensStillListsAndPlaysItsVideos() {
        // Built from the extras a caller would pass: category position 1 and the comma-joined ids
        // of that playlist's videos.
        Activity playlist = Robolectric.buildActivity(FreeVideoSubcatActivity.class, new Intent()
                .putExtra(AppConstants.mainCatPos, 1).putExtra(AppConstants.mainCateId, 12)
                .putExtra(AppConstants.subCatId, "pron-vowel1,pron-stres2").putExtra(AppConstants.title, "Pronunciation Drills")
                .putExtra(AppConstants.isPremium, 0)).setup().get();
        RecyclerView videos = playlist.findViewById(R.id.recycle_freevideo_subcategory);
        TestBackend.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("Word stress", VideoScreens.text(VideoScreens.row(videos, 1), R.id.FreeVideoSubCat_title));
        VideoScreens.row(videos, 1).performClick();
        // Unlike the exam-wise list, a tapped row passes a single video's id as videoUrl: the
        // second of the two.
        assertEquals("pron-stres2", shadowOf(playlist).getNextStartedActivity().getStringExtra(AppConstants.videoUrl));
    }

    @Test
    public void thePlaylistScreensThatNothingOpensListThePlaylistsThatMainActivityLoaded() {
        // MainActivity is set up only so that AppController2.examCategories gets loaded; both
        // screens below pick a playlist from it by mainCatPos.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.idleUntil(() -> AppController2.getInstance().examCategories.size() == 2);
        // Position 0 is Everyday Conversations: three videos, with At the shop second.
        Activity exam = Robolectric.buildActivity(FreeVideoSubCategoryActivityExam.class, new Intent()
                .putExtra(AppConstants.mainCatPos, 0).putExtra(AppConstants.isPremium, 0)).setup().get();
        RecyclerView examVideos = exam.findViewById(R.id.recycle_freevideo_subcategory);
        TestBackend.idleUntil(() -> examVideos.getAdapter().getItemCount() == 3);
        assertEquals("At the shop", VideoScreens.text(VideoScreens.row(examVideos, 1), R.id.FreeVideoSubCat_title));
        VideoScreens.row(examVideos, 1).performClick();
        assertEquals("conv-shop02", shadowOf(exam).getNextStartedActivity().getStringExtra(AppConstants.videoUrl));

        // Position 1 is Pronunciation Drills: two videos, with Word stress second.
        Activity qr = Robolectric.buildActivity(VideoQrActivity.class, new Intent()
                .putExtra(AppConstants.mainCatPos, 1).putExtra(AppConstants.title, "Pronunciation Drills")).setup().get();
        RecyclerView qrVideos = qr.findViewById(R.id.recycle_freevideo_subcategory);
        TestBackend.idleUntil(() -> qrVideos.getAdapter().getItemCount() == 2);
        assertEquals("Word stress", VideoScreens.text(VideoScreens.row(qrVideos, 1), R.id.FreeVideoSubCat_title));
        VideoScreens.row(qrVideos, 1).performClick();
        assertEquals("pron-stres2", shadowOf(qr).getNextStartedActivity().getStringExtra(AppConstants.videoUrl));
    }
}

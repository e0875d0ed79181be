/*
 * Walks MainActivity's ten pager pages and the toolbar and drawer destinations for a signed-in
 * premium user. For each tab, the test finds the page fragment by the tag FragmentPagerAdapter
 * gives it and checks its class, that it is resumed and visible, and whether the add-quiz button
 * shows. It then clicks each destination view in turn and takes the next started intent, so each
 * check sees only that click's start. The drawer screens and the video category list are built on
 * their own. Last come sharing the app, the back press to the home page, and sign-out through a
 * confirm dialog that leads to the sign-in screen.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.AboutAppActivity;
import com.ixdetix.english.activity.AddQuizActivity;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.activity.BusnessActivity;
import com.ixdetix.english.activity.FaqsActivity;
import com.ixdetix.english.activity.ForumsActivity;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.activity.GetPackageActivity;
import com.ixdetix.english.activity.HowToUseActivity;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.activity.ContactUsActivity;
import com.ixdetix.english.activity.DownloadsActivity;
import com.ixdetix.english.activity.EnterCodeActivity;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.LeaderboardActivity;
import com.ixdetix.english.activity.MyProfileActivity;
import com.ixdetix.english.activity.MyProgressActivity;
import com.ixdetix.english.activity.NotificationActivity;
import com.ixdetix.english.activity.SearchActivity;
import com.ixdetix.english.activity.SettingActivity;
import com.ixdetix.english.activity.UserPointActivity;
import com.ixdetix.english.activity.VideoCategoryActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.fragment.DictionaryFragment;
import com.ixdetix.english.fragment.DownloadFragment;
import com.ixdetix.english.fragment.FreeCourseVideoFragment;
import com.ixdetix.english.fragment.GrammarFragment;
import com.ixdetix.english.fragment.HomeFragment;
import com.ixdetix.english.fragment.McqLevelFragment;
import com.ixdetix.english.fragment.OfflineVideoFragment;
import com.ixdetix.english.fragment.RapidRevisionFragment;
import com.ixdetix.english.fragment.TestQuizFragment;
import com.ixdetix.english.fragment.TopicWiseMcqFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity, the hub: its ten tab pages, its drawer and toolbar destinations, the add-quiz button. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * The order matches the tab index, and the tag lookup below relies on that.
     */
    private static final Class<?>[] PAGES = {HomeFragment.class, McqLevelFragment.class, TopicWiseMcqFragment.class,
            FreeCourseVideoFragment.class, OfflineVideoFragment.class, GrammarFragment.class, TestQuizFragment.class,
            RapidRevisionFragment.class, DownloadFragment.class, DictionaryFragment.class};

    @Test
    public void theHubShowsItsPagesAndOpensItsDestinations() {
        Hub.asha();
        MainActivity main = Hub.main(new Intent());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        FloatingActionButton addQuiz = main.findViewById(R.id.fab_add_quiz);
        for (int i = 0; i < PAGES.length; i++) {
            tabs.getTabAt(i).select();
            Hub.idle(300);
            // FragmentPagerAdapter tags each page as android:switcher, then the pager's id, then
            // the position.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertEquals(PAGES[i], page.getClass());
            assertTrue(page.isResumed() && page.getView().isShown());
            // The add-quiz button is shown only on page 6, the quiz page.
            assertEquals(i == 6, addQuiz.isOrWillBeShown());
        }
        // the home page's dashboard (dashboard_new): the points of Asha's one test taken (tests.json), 2 of 3 right
        tabs.getTabAt(0).select();
        // These values come from the dashboard the hub loaded at its start, and page 0 is selected
        // again before they are read.
        assertEquals("2", ((TextView) main.findViewById(R.id.txt_point)).getText().toString());
        assertEquals("66", ((TextView) main.findViewById(R.id.txt_adminTestCount)).getText().toString());
        // and the question bank's first three topics (questions.json)
        assertEquals("Articles", ((TextView) main.findViewById(R.id.txtMcq1)).getText().toString());
        assertEquals("Tenses", ((TextView) main.findViewById(R.id.txtMcq2)).getText().toString());
        assertEquals("Prepositions", ((TextView) main.findViewById(R.id.txtMcq3)).getText().toString());

        addQuiz.performClick();
        // The button is clicked while page 0 is showing, with the button hidden, and the start is
        // still recorded.
        assertEquals(AddQuizActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Object[][] destinations = {{R.id.img_search, SearchActivity.class}, {R.id.img_notification, NotificationActivity.class},
                {R.id.myprofile, MyProfileActivity.class}, {R.id.leaderBoard, LeaderboardActivity.class},
                {R.id.lnr_favourite, Favirout.class}, {R.id.video, VideoCategoryActivity.class},
                {R.id.mytestPoint, UserPointActivity.class}, {R.id.lnr_EnterSecretCode, EnterCodeActivity.class},
                {R.id.downloads, DownloadsActivity.class}, {R.id.contactus, ContactUsActivity.class},
                {R.id.Settings, SettingActivity.class}, {R.id.business, BusnessActivity.class},
                {R.id.lnr_progress, MyProgressActivity.class}, {R.id.profile_image, MyProfileActivity.class},
                {R.id.lnrPackageView, GetPackageActivity.class}, {R.id.bookshop, BookshopActivity.class}, {R.id.forums, ForumsActivity.class},
                {R.id.howtouse, HowToUseActivity.class}, {R.id.faqs, FaqsActivity.class},
                {R.id.aboutus, AboutAppActivity.class}};
        for (Object[] destination : destinations) {
            // performClick runs the listener even when the drawer is closed and the view is not on
            // screen.
            main.findViewById((Integer) destination[0]).performClick();
            // Each click's intent is consumed here, so a click that starts nothing fails at
            // getComponent on a null intent or reports the wrong class.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) destination[1]).getName(), started.getComponent().getClassName());
        }
        // the screens written for the drawer open as the app starts them
        for (Class<? extends Activity> screen : new Class[]{Favirout.class, UserPointActivity.class, SettingActivity.class,
                EnterCodeActivity.class}) {
            // Each screen is fully set up, and it should not finish itself straight away.
            assertFalse(Robolectric.buildActivity(screen, new Intent(main, screen)).setup().get().isFinishing());
        }
        // the video categories: the free playlists the hub loaded at its start (getVideoPlaylistAll)
        Activity videos = Robolectric.buildActivity(VideoCategoryActivity.class, new Intent(main, VideoCategoryActivity.class)).setup().get();
        // The list holds only free playlists from the hub's earlier load; the premium one is left
        // out.
        List<String> playlists = Host.texts(videos.findViewById(R.id.rv_video_category));
        assertTrue(playlists.contains("Everyday Conversations") && playlists.contains("Pronunciation Drills"));
        assertFalse(playlists.contains("Exam Essay Masterclass"));
        ((RecyclerView) videos.findViewById(R.id.rv_video_category)).getChildAt(0).performClick();
        Intent playlist = shadowOf(videos).getNextStartedActivity();
        assertEquals(FreeVideoSubCategoryActivity.class.getName(), playlist.getComponent().getClassName());
        // Playlist 11 passes its id as an int and its video ids joined by commas.
        assertEquals(11, playlist.getIntExtra(AppConstants.mainCateId, 0));
        assertEquals("conv-greet1,conv-shop02,conv-phone3", playlist.getStringExtra(AppConstants.subCatId));

        // share the app: the text the sign-in stored, or the app's own with its store link
        main.findViewById(R.id.inviteFriend).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store link followed by two line breaks.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixdetix.english\n\n"));

        // back goes to the home page first; sign-out is asked for from the open drawer, and leads to the sign-in screen
        tabs.getTabAt(5).select();
        // When a page other than home is selected, back returns to page 0 rather than leaving the
        // hub.
        main.onBackPressed();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so the logout row is in place at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hub.idle(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The stored token is cleared to an empty string, the sign-in screen is started, and the
        // hub finishes.
        assertEquals("", SharedPrefs.getString2(main, AppConstants.token));
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives MainActivity's drawer scanner with made-up scan results and checks where each one leads.
 * scan() clicks the scan button and checks that the scanner was started for a result with
 * IntentIntegrator's request code. It then hands back a ZXing result intent, or a cancellation
 * when the text is null, and idles until the hub answers by starting a screen, showing a toast or
 * dialog, or switching the pager page. Each test first sets up the device through Hub and then
 * starts MainActivity. The first test covers screen, page, group, playlist and video codes plus
 * invalid ones; the second covers a launch extra and a premium video refused to a non-premium
 * user.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.activity.GrammarSubCategoryActivity;
import com.ixdetix.english.activity.SettingActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's deep links: a QR code scanned from the drawer, and the page a launch extra names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aScannedCodeOpensTheScreenItNames() {
        // The user signed in here has the premium flag set to 1.
        Hub.asha();
        MainActivity main = Hub.main(new Intent());

        // A settings code starts a screen, so scan returns its intent directly.
        assertEquals(SettingActivity.class.getName(), scan(main, "{\"scr\":\"settings\"}").getComponent().getClassName());
        // Page codes start nothing; the hub switches its pager instead, to index 6 for the quiz
        // page and index 9 for the dictionary.
        scan(main, "{\"scr\":\"testquiz\"}");
        assertEquals(6, MainActivity.viewPager.getCurrentItem());
        scan(main, "{\"scr\":\"dictionary\"}");
        assertEquals(9, MainActivity.viewPager.getCurrentItem());

        Intent group = scan(main, "{\"scr\":\"grammarmaincat\",\"main_cat_id\":\"2\",\"main_cat_name\":\"Articles\"}");
        assertEquals(GrammarSubCategoryActivity.class.getName(), group.getComponent().getClassName());
        // The code carries the id as the string "2", and it arrives as an int extra under a
        // differently named key.
        assertEquals(2, group.getIntExtra("main_category_id", 0));

        Intent playlist = scan(main, "{\"scr\":\"video_playlist\",\"position\":\"2\",\"playlist_id\":\"2\",\"video_ids\":\"201\","
                + "\"playlist_name\":\"Articles and determiners\",\"is_premium\":\"1\"}");
        assertEquals(FreeVideoSubCategoryActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals(2, playlist.getIntExtra(AppConstants.mainCateId, 0));
        // The string "1" from the code becomes the int 1.
        assertEquals(1, playlist.getIntExtra(AppConstants.isPremium, 0));

        // a premium video, for a premium user: its detail from the backend, played at the chosen quality
        Intent video = scan(main, "{\"scr\":\"video\",\"video_id\":\"202\",\"is_premium\":\"1\"}");
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Active and passive voice", video.getStringExtra("title"));
        // The title and the url come from the backend's detail for video 202, not from the code
        // itself.
        assertTrue(video.getStringExtra("url").endsWith("video=202&quality=240p"));

        // codes that name nothing
        scan(main, "{\"scr\":\"video\",\"video_id\":\"999\",\"is_premium\":\"0\"}");
        // The backend has no video 999, and this toast follows that lookup.
        assertEquals("QR code not valid", ShadowToast.getTextOfLatestToast());
        scan(main, "{\"scr\":\"timetable\"}");
        // The text is valid JSON, but it names a screen the hub does not handle.
        assertEquals("QR Code Invalid !", ShadowToast.getTextOfLatestToast());
        scan(main, "https://example.com/timetable");
        // Text that is not JSON gets a message of its own, with a distinct prefix.
        assertEquals("1.QR Code Invalid !", ShadowToast.getTextOfLatestToast());
        scan(main, null);
        // A cancelled scan carries no text, so the hub says nothing was found.
        assertEquals("QR Code Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuizLaunchOpensTheQuizPageAndPremiumCodesStayPremium() {
        // The user signed in here has the premium flag set to 0.
        Hub.ravi();
        // A launch extra of tabId 1 opens the quiz page (index 6) and stores 1 under uTest. Unlike
        // a tab selection, it leaves the add-quiz button hidden.
        MainActivity main = Hub.main(new Intent().putExtra("tabId", 1));
        assertEquals(6, MainActivity.viewPager.getCurrentItem());
        assertEquals(1, SharedPrefs.getInt2(main, "uTest"));
        assertFalse(((FloatingActionButton) main.findViewById(R.id.fab_add_quiz)).isOrWillBeShown());

        // Nothing is started, so scan returns null; the refusal comes as a dialog instead.
        assertNull(scan(main, "{\"scr\":\"video\",\"video_id\":\"201\",\"is_premium\":\"1\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This video is only for premium users", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    /**
     * Scans text with the drawer's scanner (null: the scan was cancelled) and waits for the hub's
     * answer (a screen, a page, a message or a dialog); the screen it started, if any.
     */
    private static Intent scan(MainActivity main, String text) {
        // These baselines are taken before the click, so the wait below reacts only to this scan's
        // answer and not to earlier toasts, dialogs or page changes.
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        int page = MainActivity.viewPager.getCurrentItem();
        main.findViewById(R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // Robolectric records a start-for-result in both lists; draining the plain list keeps the
        // final getNextStartedActivity from returning the scanner's own intent.
        shadowOf(main).getNextStartedActivity(); // the same start, in the other list
        Intent result = new Intent(Intents.Scan.ACTION);
        // On cancellation the intent carries no extras, and the result code becomes
        // RESULT_CANCELED.
        if (text != null) {
            result.putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        }
        // This delivers onActivityResult to the hub with the scanner intent's request code.
        shadowOf(main).receiveResult(scanner.intent, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // A page switch has to count as an answer because page codes start nothing and show
        // nothing.
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts
                || ShadowDialog.getShownDialogs().size() > dialogs || MainActivity.viewPager.getCurrentItem() != page);
        // This is null when the answer was a toast, a dialog or a page switch.
        return shadowOf(main).getNextStartedActivity();
    }
}

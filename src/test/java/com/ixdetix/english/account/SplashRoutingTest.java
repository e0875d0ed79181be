/*
 * Checks where the splash screen sends a signed-in user after the backend's device, user and ad
 * checks. Most tests store a session with Host.signedIn and let Host.launch run screens until a
 * condition holds. For backend answers the default data lacks, a second StubServer serves a copy
 * of start.json rewritten by a regular expression, and ApiConfig.baseUrl is pointed at it;
 * tearDown stops that server. Offline, the checks are skipped and the stored session alone
 * decides.
 */
package com.ixdetix.english.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AdsActivity;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.activity.MaintanenceActivity;
import com.ixdetix.english.activity.SplashActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubserver.StubServer;

/** The splash screen's routing of a signed-in user, after the backend's checks (verifyDevice, GetUserDetail, getAllads). */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Server for edited backend data, started only by the tests that need it; null otherwise, so
     * tearDown stops only one that exists.
     */
    private StubServer editedDataServer;

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
    }

    @After
    public void tearDown() {
        if (editedDataServer != null) {
            editedDataServer.stop();
        }
    }

    @Test
    public void maintenanceModeShowsTheBackendsMaintenanceText() throws IOException {
        // The default start.json with "mode": 0 rewritten to "mode": 1, which puts the app in
        // maintenance mode.
        editedDataServer = StubServer.start(0, TestBackend.dataWith("start.json", "\"mode\": 0", "\"mode\": 1"));
        ApiConfig.baseUrl = editedDataServer.url();
        signInAsha("device-asha");
        // The launch runs until the maintenance screen is current; its text is the backend's
        // message, trimmed before comparing.
        Host host = new Host().launch(h -> h.current() instanceof MaintanenceActivity, 5_000, 30_000);
        TextView text = host.current().findViewById(R.id.text);
        assertEquals("The app is being updated. Please come back in an hour.", text.getText().toString().trim());
    }

    /** A deactivated account's OK closes the app; a session moved to another device goes to login. */
    @Test
    public void aDeactivatedAccountAndASessionOnAnotherDeviceEndInTheirDialogs() {
        // User "3" is stored with its own device id; the splash checks then end in the
        // deactivated-account dialog.
        Host.signedIn("3", "Kiran Shah", "kiran@example.com", "9876500003", "token-kiran", "device-kiran", 0);
        SplashActivity splash = splashWithDialog();
        assertTrue(dialogText().contains("Deactivated"));
        // OK on this dialog finishes the splash without starting any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The same user as elsewhere but with a device id the backend does not hold, so the splash
        // reports a login on another device.
        signInAsha("another-device");
        splash = splashWithDialog();
        assertTrue(dialogText().contains("logged in other device"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ravi is a free user: the ad settings call for the full-screen ad, whose skip goes on to the app. */
    @Test
    public void aFreeUserSeesTheFullScreenAdThenTheApp() {
        Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        Context app = RuntimeEnvironment.getApplication();
        // The ad that the sign-in stored (LoginActivity, getAllads ads[0]).
        SharedPrefs.putString(app, AppConstants.adsUrl, ApiConfig.baseUrl + "files/ad.png");
        SharedPrefs.putString(app, AppConstants.mimetype, "image/png");
        Host host = new Host().launch(h -> h.current() instanceof AdsActivity, 5_000, 30_000);
        Activity ads = host.current();
        assertEquals(AdsActivity.class, ads.getClass());
        assertEquals(View.VISIBLE, ads.findViewById(R.id.ivImage).getVisibility());
        assertEquals(0, SharedPrefs.getInt2(app, AppConstants.userPremium));
        // Pressing skip on the ad opens the main screen.
        ads.findViewById(R.id.tvResume).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ad settings without custom ads or ad ids open the app as if ads were off. */
    @Test
    public void adSettingsWithoutAnyAdStillOpenTheApp() throws IOException {
        // The regular expression empties both arrays, keeping their keys: "ad_ids": ["x"] becomes
        // "ad_ids": [] through the $1 group.
        editedDataServer = StubServer.start(0, TestBackend.dataWith("start.json", "\"(custom_ads|ad_ids)\": \\[[^\\]]*\\]", "\"$1\": []"));
        ApiConfig.baseUrl = editedDataServer.url();
        Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        Host host = new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** Offline, the backend's checks are skipped and the stored session opens the app. */
    @Test
    public void offlineASignedInUserGoesStraightToTheApp() {
        // This device id would end in the other-device dialog online; with no active network the
        // checks are skipped and main opens anyway.
        signInAsha("another-device");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host host = new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    private static void signInAsha(String deviceId) {
        // Stores the session for user "1" with the given device id, so a test picks a matching or
        // a different device.
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", deviceId, 1);
    }

    private static SplashActivity splashWithDialog() {
        // Reset first so the wait below cannot be met by a dialog from an earlier launch in the
        // same test.
        ShadowDialog.reset();
        Host host = new Host().launch(h -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5_000, 30_000);
        return (SplashActivity) host.current();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialogs here put their text in R.id.message, which is what the callers match on.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

}

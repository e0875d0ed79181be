/*
 * Checks the hub's dialogs one button at a time. The rating popup and the update offer appear on a
 * launch where isAppFirstTime is 1 and the installed version name is lowered to 0.9. The support
 * dialog appears only after the permission screen that supportDialog runs, and the renew dialog
 * appears for a user whose subscription flag is 0. dialogWith picks out a showing dialog by a view
 * id it contains, because several dialogs can be open at the same time.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The hub's rate-app, update-app, customer-support and renew dialogs, each button doing what it says. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void aLaterLaunchAsksForARatingAndOffersTheNewerVersion() {
        Hub.asha();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.putInt(app, AppConstants.isAppFirstTime, 1);
        // Robolectric's package info is changed in place, so the hub reads 0.9 as its own version
        // when it compares it with the newer one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = Hub.main(new Intent());
        // The update offer shows up after the idle inside Hub.main, so the test keeps driving the
        // looper until a dialog with tvDesc is showing.
        TestBackend.idleUntil(() -> dialogWith(R.id.tvDesc) != null);

        // The rating popup is told apart by tv_letter, and its button carries the same id as the
        // update button.
        dialogWith(R.id.tv_letter).findViewById(R.id.tvUpdate).performClick();
        assertEquals("market://details?id=com.ixdetix.english", shadowOf(main).getNextStartedActivity().getDataString());
        // Rating is recorded in the preferences, and the popup is dismissed.
        assertTrue(SharedPrefs.getBoolean(main, AppConstants.rated, false));
        assertNull(dialogWith(R.id.tv_letter)); // the popup closed, the update offer stays

        Dialog update = dialogWith(R.id.tvDesc);
        assertEquals("Bug fixes and new practice sets", ((TextView) update.findViewById(R.id.tvDesc)).getText().toString());
        update.findViewById(R.id.tvUpdate).performClick();
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        // The update button starts the store for a result with request code 105 and an https link,
        // whereas rating uses the market scheme.
        assertEquals(105, store.requestCode);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixdetix.english", store.intent.getDataString());
    }

    @Test
    public void customerSupportMessagesOrCallsTheNumberTheSignInStored() {
        Hub.asha();
        Application app = RuntimeEnvironment.getApplication();
        // The stored number is what the call button dials; with CALL_PHONE granted, the call is
        // placed directly as ACTION_CALL rather than through the dialer.
        SharedPrefs.putString(app, AppConstants.customer_care, "9876500000");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = Hub.main(new Intent());

        supportDialog(main).findViewById(R.id.msg).performClick();
        // The message link carries a different number from the stored customer_care value; only
        // the call uses that value.
        assertEquals("https://wa.me/+15550100123", shadowOf(main).getNextStartedActivity().getDataString());
        // The dialog is opened again for the call button, going through the permission screen once
        // more.
        supportDialog(main).findViewById(R.id.call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500000", call.getDataString());
    }

    @Test
    public void anEndedSubscriptionIsRenewedAtTheRenewalPrice() {
        // This user is set up here rather than through Hub, but it clears the same pendingCount
        // static that Hub.reset clears.
        TestBackend.start();
        Host.install();
        AppConstants.pendingCount = 0;
        Host.signedIn("5", "Nisha Patel", "nisha@example.com", "9876500005", "token-nisha", "device-nisha", 0);
        // The activity comes through Host's launch path, which waits until MainActivity is
        // current.
        MainActivity main = (MainActivity) new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000).current();
        // The premium section is hidden for a user whose subscription flag is 0.
        assertEquals(View.GONE, main.findViewById(R.id.llPremiumView).getVisibility());

        main.findViewById(R.id.lnr_renew).performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) renew.findViewById(R.id.message)).getText().toString().startsWith("Your Subscription has ended"));
        TextView listPrice = renew.findViewById(R.id.tvBuyPrice);
        assertEquals("Rs. 499", listPrice.getText().toString());
        // The list price is shown struck through; the sell price under it is what is charged.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Rs. 399", ((TextView) renew.findViewById(R.id.tvSellPrice)).getText().toString());
        renew.findViewById(R.id.btn_Premium).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(GetSubscription.class.getName(), buy.getComponent().getClassName());
        // The purchase screen gets the sell price as a string, is told this is a renewal, and
        // receives a discount price of "0".
        assertEquals("399", buy.getStringExtra("price"));
        assertTrue(buy.getBooleanExtra("isRenew", false));
        assertEquals("0", buy.getStringExtra("discount_price"));
    }

    /** The support row asks for the call permission (Dexter's screen), then shows its dialog. */
    private static Dialog supportDialog(MainActivity main) {
        main.findViewById(R.id.customer_care).performClick();
        // Building DexterActivity from the started intent lets Dexter finish its permission
        // request and report back to the hub.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The hub needs a moment after Dexter's answer before its dialog is showing.
        Hub.idle(200);
        return dialogWith(R.id.call);
    }

    /**
     * Returns the first showing dialog, in the order ShadowDialog recorded them, that contains the
     * view; it returns null when none does.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}

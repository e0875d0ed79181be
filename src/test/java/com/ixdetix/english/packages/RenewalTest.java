/*
 * One Robolectric test walks Arjun's renewal from the main screen to a paid, discounted checkout.
 * It launches the app through Host until MainActivity is current and waits for the stored
 * affiliate type. It then opens the renewal offer, whose Buy button starts GetSubscription with
 * the renewal price. There it checks the affiliate code field against an empty, an unknown and a
 * valid code, pays with a prepared Checkout payment, and confirms the success dialog, the stored
 * premium flag and the premium user count that SubscriptionHelper loads. The texts helper joins a
 * dialog's texts so that several can be compared in one assertion.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The renewal offer of the main screen's menu, for Arjun (users.json: his premium has ended; an
 * approved affiliate, affiliate.json), with another affiliate's discount code at checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {

    /**
     * Reads the text of each given view id from the dialog's decor view, in the order given.
     */
    private static String texts(Dialog dialog, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once the builder holds text, so two ids give "A | B"
            // with no leading " | ".
            texts.append(texts.length() > 0 ? " | " : "").append(Buyer.text(dialog.getWindow().getDecorView(), id));
        }
        return texts.toString();
    }

    @Test
    public void anEndedMemberRenewsWithAnAffiliateCodeOnceHePays() {
        Buyer.signIn("Arjun");
        // Runs the app from its launch, through whatever screens come first, until MainActivity is
        // the current activity.
        MainActivity main = (MainActivity) new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000).current();
        // The renewal row is checked only after the stored affiliate_type reads "1", because that
        // value arrives with a server reply after the screen opens.
        TestBackend.idleUntil(() -> "1".equals(SharedPrefs.getString2(main, AppConstants.affiliate_type)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRenew).getVisibility());
        main.findViewById(R.id.lnr_renew).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer shows the 499 list price and the 399 renewal price.
        assertEquals("Renew Your Subscription | Your Subscription has ended\nPlease, renew your subscription with discount rate soon. | Rs. 499 | Rs. 399",
                texts(offer, R.id.headtitle, R.id.message, R.id.tvBuyPrice, R.id.tvSellPrice));
        offer.findViewById(R.id.btn_Premium).performClick();
        Intent checkout = shadowOf(main).getNextStartedActivity();
        // isRenew is read with a default of false, so "true" proves the offer set it.
        assertEquals("399 true", checkout.getStringExtra("price") + " " + checkout.getBooleanExtra("isRenew", false));

        GetSubscription renew = Buyer.open(GetSubscription.class, checkout);
        // The affiliate code card shows here for Arjun; it stays hidden for Ravi in
        // SubscriptionTest.
        assertEquals(View.VISIBLE, renew.findViewById(R.id.cdAffieliate).getVisibility());
        EditText code = renew.findViewById(R.id.etCode);
        // A check with an empty field is refused at once with a local error, before any request.
        renew.findViewById(R.id.tvCheckCode).performClick();
        assertEquals("Enter Affiliate Code", code.getError().toString());
        code.setText("NOBODY1");
        renew.findViewById(R.id.tvCheckCode).performClick();
        // The earlier "Enter Affiliate Code" error stays on the field until the server answers, so
        // the wait is for a different error.
        TestBackend.idleUntil(() -> code.getError() != null && !"Enter Affiliate Code".contentEquals(code.getError()));
        assertEquals("Invalid affiliate code", code.getError().toString());
        code.setText("ASHA10");
        renew.findViewById(R.id.tvCheckCode).performClick();
        TestBackend.idleUntil(() -> renew.findViewById(R.id.tvVerified).getVisibility() == View.VISIBLE);
        // ASHA10 gives 15% of 399, which is 59.85 and shown as ₹60, and 399 − 60 leaves the ₹339
        // total.
        assertEquals("₹60 off (15%) ₹339", Buyer.text(renew.getWindow().getDecorView(), R.id.tvCodeAmount) + " "
                + Buyer.text(renew.getWindow().getDecorView(), R.id.tvTotal));

        Checkout.payNextCheckoutForTest("pay_renewal_1");
        renew.findViewById(R.id.tvBuynow).performClick();
        // The checkout is asked for the discounted total in paise: ₹339 × 100 = 33900.
        assertEquals(33900.0, (double) ReflectionHelpers.getField(renew, "payableAmount"), 0);
        // The success dialog is any showing dialog other than the offer.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Renew Successfully | Your subscription extended 365 days successfully", texts(ShadowDialog.getLatestDialog(), R.id.headtitle, R.id.message));
        // The renewal also stores the premium flag locally as 1.
        assertEquals(1, SharedPrefs.getInt2(renew, AppConstants.userPremium));
        // The backend counts him among the premium users again.
        Dialog done = ShadowDialog.getLatestDialog();
        // loadSubscription opens a fresh dialog, so the wait is for a dialog other than the
        // success one; the count read from it comes from the backend.
        new SubscriptionHelper(renew).loadSubscription();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != done);
        assertEquals("3 Premium Users", Buyer.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.memeber));
    }
}

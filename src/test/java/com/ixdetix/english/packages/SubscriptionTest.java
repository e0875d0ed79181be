/*
 * Robolectric tests of premium buying. The first test opens the menu's Packages screen, its
 * Premium offer dialog and the GetSubscription checkout. It pays once without and once with a
 * prepared Checkout payment, checking the toast, the stored premium flag, the hidden Premium
 * button and the premium count from the backend. The second test sets the stored affiliate flag
 * and checks the code field of the live class checkout, GetVideoSubscription, first with an
 * unknown code and then with a valid one. The packages and offer helpers wait for the screen's
 * five features and for the offer dialog's buy button before tests read them.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.GetPackageActivity;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.activity.GetVideoSubscription;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.onboards.IntroActivity;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Premium from the menu's "Packages" (GetPackageActivity): the free and premium features, the
 * premium offer (getsubscription_detail) and its checkout (GetSubscription, update_subscription).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** The menu's Packages screen, its five features listed. */
    private static GetPackageActivity packages() {
        // Waits for the five feature rows so that callers get a loaded screen; the first row's
        // text confirms which list was read.
        GetPackageActivity screen = Buyer.open(GetPackageActivity.class, new Intent(RuntimeEnvironment.getApplication(), GetPackageActivity.class));
        RecyclerView features = screen.findViewById(R.id.recycle_msg_list);
        assertEquals("Daily MCQ levels", Buyer.rows(features, 5).get(0));
        return screen;
    }

    /** The offer that the Premium button opens, its texts. */
    private static Dialog offer(GetPackageActivity screen) {
        // The offer dialog appears only after its server reply, so the wait is for a dialog that
        // holds the buynow view, not just any dialog.
        screen.findViewById(R.id.btn_premium).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buynow) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeUserBecomesPremiumOnlyOnceHePays() {
        Buyer.signIn("Ravi");
        GetPackageActivity screen = packages();
        Dialog offer = offer(screen);
        // The offer shows the 999 list and 799 sale prices for 365 days, and the count of 2
        // premium users before Ravi pays.
        assertEquals("Rs.999/365Days Rs.799/365Days 2 Premium Users", Buyer.text(offer.getWindow().getDecorView(), R.id.txtOrigenlPrice) + " "
                + Buyer.text(offer.getWindow().getDecorView(), R.id.txt_price) + " " + Buyer.text(offer.getWindow().getDecorView(), R.id.memeber));
        offer.findViewById(R.id.buynow).performClick();
        Intent checkout = Buyer.next(screen, GetSubscription.class);
        // All extras but isRenew are strings; isRenew is read with a default of true, so "false"
        // proves it was set.
        assertEquals("799 0 365 false", checkout.getStringExtra("price") + " " + checkout.getStringExtra("discount_price") + " "
                + checkout.getStringExtra("no_of_days") + " " + checkout.getBooleanExtra("isRenew", true));

        GetSubscription unpaid = Buyer.open(GetSubscription.class, checkout);
        // Without an affiliate code the total is the full 799, and the code card is hidden for
        // Ravi.
        assertEquals("₹799", Buyer.text(unpaid.getWindow().getDecorView(), R.id.tvTotal));
        assertEquals(View.GONE, unpaid.findViewById(R.id.cdAffieliate).getVisibility());
        unpaid.findViewById(R.id.tvBuynow).performClick();
        // The checkout is asked the total shown, in paise.
        assertEquals(79900.0, (double) ReflectionHelpers.getField(unpaid, "payableAmount"), 0);
        // With no payment prepared the checkout fails and the screen finishes itself, with a toast
        // whose message part is empty.
        TestBackend.idleUntil(unpaid::isFinishing);
        assertEquals("Payment failed: ", ShadowToast.getTextOfLatestToast());
        // A failed payment leaves the stored premium flag at 0.
        assertEquals(0, SharedPrefs.getInt2(unpaid, AppConstants.userPremium));

        Checkout.payNextCheckoutForTest("pay_premium_1");
        // A second checkout built from the same intent pays; success leads on to IntroActivity
        // with the premium toast.
        GetSubscription paid = Buyer.open(GetSubscription.class, checkout);
        paid.findViewById(R.id.tvBuynow).performClick();
        Buyer.next(paid, IntroActivity.class);
        assertEquals("Now you are our premium member !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPrefs.getInt2(paid, AppConstants.userPremium));
        // The backend counts him among the premium users, and the Premium button is gone.
        GetPackageActivity again = packages();
        // A premium user's Packages screen hides the Premium button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_premium).getVisibility());
        new SubscriptionHelper(again).loadSubscription();
        // The wait skips the earlier offer dialog and takes the next one that shows a member
        // count, which is now 3.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().findViewById(R.id.memeber) != null);
        assertEquals("3 Premium Users", Buyer.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.memeber));
    }

    @Test
    public void aLiveClassTakesOnlyAnAffiliateCodeThatTheBackendKnows() {
        Buyer.signIn("Ravi");
        // As the splash screen stores GetUserDetail's is_affilate_global.
        SharedPrefs.putInt(RuntimeEnvironment.getApplication(), AppConstants.affiliateKey, 1);
        // The video id and price go in as strings, "2" and "99".
        GetVideoSubscription live = Buyer.open(GetVideoSubscription.class, new Intent(RuntimeEnvironment.getApplication(), GetVideoSubscription.class)
                .putExtra("video_id", "2").putExtra("price", "99"));
        EditText code = live.findViewById(R.id.etCode);
        code.setText("NOBODY1");
        live.findViewById(R.id.tvCheckCode).performClick();
        // The field has no error before this check, so any error marks the server's answer.
        TestBackend.idleUntil(() -> code.getError() != null);
        assertEquals("Invalid affiliate code", code.getError().toString());
        // A refused code leaves the total at the full ₹99.
        assertEquals("₹99", Buyer.text(live.getWindow().getDecorView(), R.id.tvTotal));
        // The code is given in lower case here and is still accepted.
        code.setText("asha10");
        live.findViewById(R.id.tvCheckCode).performClick();
        TestBackend.idleUntil(() -> live.findViewById(R.id.tvVerified).getVisibility() == View.VISIBLE);
        // 15% of 99 is 14.85, shown as ₹15, and 99 − 15 leaves the ₹84 total.
        assertEquals("₹15 off (15%) ₹84", Buyer.text(live.getWindow().getDecorView(), R.id.tvCodeAmount) + " "
                + Buyer.text(live.getWindow().getDecorView(), R.id.tvTotal));
    }
}

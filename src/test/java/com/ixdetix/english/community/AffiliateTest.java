/*
 * Exercises the affiliate entry of the main screen for three signed-in users with the affiliate
 * states "1", "3" and "3". An approved affiliate sees a code, monthly totals, a rates dialog and a
 * payout-number form; a premium member who hasn't asked sends a request; a free member gets a
 * premium offer. mainScreenOf launches the app into MainActivity and waits until the stored
 * affiliate_type matches the expected state. open taps the entry and builds whichever activity it
 * started, and pickMonth drives the date picker that reloads the totals.
 */
package com.ixdetix.english.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AffiliateDetailActivity;
import com.ixdetix.english.activity.AffiliateRequestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

/**
 * The affiliate programme from the menu of the main screen: Asha (users.json) is an approved
 * affiliate (affiliate.json), Meera a premium member who has not asked yet, Ravi a free member.
 */
@RunWith(RobolectricTestRunner.class)
public class AffiliateTest {

    /**
     * Each test starts the backend and installs Host before mainScreenOf signs a user in and
     * launches the app.
     */
    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
    }

    @Test
    public void anAffiliateSeesCodeMonthlyTotalsAndRatesAndChangesThePayoutNumber() {
        // State "1" is the approved case; the label on the main screen reads "Affiliate Approved"
        // before anything is tapped.
        MainActivity main = mainScreenOf("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", 1, "1");
        assertEquals("Affiliate Approved", ((TextView) main.findViewById(R.id.tvAffiliate)).getText().toString());
        // For state "1" the entry opens the detail screen; open fails if a different activity is
        // started.
        AffiliateDetailActivity detail = open(main, AffiliateDetailActivity.class);
        assertEquals("ASHA10", text(detail, R.id.tvCode));
        // tvMonth shows the month number with no padding, a dash, then the year, e.g. month 3 of
        // year Y shows "3-Y".
        YearMonth now = YearMonth.now();
        assertEquals(now.getMonthValue() + "-" + now.getYear(), text(detail, R.id.tvMonth));
        // The detail screen shows both the totals section and a dialog holding rvData (the rates
        // list), so the test waits until both have appeared.
        TestBackend.idleUntil(() -> detail.findViewById(R.id.lnr_data).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rvData) != null);
        // The three totals are pending, paid and failed, joined by spaces.
        assertEquals("₹280 ₹64 ₹40", totals(detail));
        RecyclerView rates = ShadowDialog.getLatestDialog().findViewById(R.id.rvData);
        assertEquals(2, rates.getAdapter().getItemCount());
        // Closing the rates dialog matters because pickMonth waits for a newer dialog than the
        // latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        // The previous month has only a paid total of 320.
        pickMonth(detail, now.minusMonths(1));
        TestBackend.idleUntil(() -> totals(detail).equals("₹0 ₹320 ₹0"));
        assertEquals("₹0 ₹320 ₹0", totals(detail));
        // Two months back there is no data: the totals section is hidden and a "No Data" toast is
        // shown.
        pickMonth(detail, now.minusMonths(2));
        TestBackend.idleUntil(() -> detail.findViewById(R.id.lnr_data).getVisibility() == View.GONE);
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());

        EditText number = detail.findViewById(R.id.etNumber);
        // The hint shows the current mobile number, and the field itself starts empty.
        assertEquals("9876500001", number.getHint().toString());
        // With the field empty, the update stops at a field error.
        detail.findViewById(R.id.tvUpdate).performClick();
        assertEquals("Enter Number", number.getError().toString());
        // A five-digit number gets no field error; a failure toast shows up only after waiting.
        number.setText("98765");
        detail.findViewById(R.id.tvUpdate).performClick();
        TestBackend.idleUntil(() -> "Something missing try one more time".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something missing try one more time", ShadowToast.getTextOfLatestToast());
        number.setText("9876511111");
        detail.findViewById(R.id.tvUpdate).performClick();
        // A successful update clears the field and stores the new number under paytm_mobile.
        TestBackend.idleUntil(() -> number.getText().length() == 0);
        assertEquals("Request updated paytm number", ShadowToast.getTextOfLatestToast());
        assertEquals("9876511111", SharedPrefs.getString2(detail, AppConstants.paytm_mobile));
    }

    @Test
    public void aPremiumMemberAsksToJoinAndTheRequestIsPending() {
        // State "3" with premium 1 leads to the request screen rather than the detail screen.
        MainActivity main = mainScreenOf("4", "Meera Iyer", "meera@example.com", "9876500004", "token-meera", 1, "3");
        AffiliateRequestActivity request = open(main, AffiliateRequestActivity.class);
        // The first tap, with no phone entered, shows no toast; the toast count of 1 checked later
        // proves this.
        request.findViewById(R.id.btn_premium).performClick();
        ((EditText) request.findViewById(R.id.edt_phone)).setText("9876500044");
        request.findViewById(R.id.btn_premium).performClick();
        // The request screen finishes itself once the request has been sent.
        TestBackend.idleUntil(request::isFinishing);
        assertEquals("Request Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // After the request the stored affiliate_type becomes "0".
        assertEquals("0", SharedPrefs.getString2(main, AppConstants.affiliate_type));

        // With state "0" the entry only relabels itself "Affiliate Requested" and starts no
        // activity.
        main.findViewById(R.id.lnrAffiliate).performClick();
        assertEquals("Affiliate Requested", ((TextView) main.findViewById(R.id.tvAffiliate)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFreeMemberIsOfferedPremiumInstead() {
        // Premium 0 with state "3": the tap shows a dialog with a buynow view and starts no
        // activity.
        MainActivity main = mainScreenOf("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", 0, "3");
        main.findViewById(R.id.lnrAffiliate).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buynow) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The main screen reached from the launcher by a signed-in user, once it has the affiliate state. */
    private static MainActivity mainScreenOf(String id, String name, String email, String mobile, String token, int premium, String state) {
        // The device id comes from the first name in lower case: "Ravi Desai" gives "device-ravi".
        Host.signedIn(id, name, email, mobile, token, "device-" + name.split(" ")[0].toLowerCase(), premium);
        Host host = new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000);
        MainActivity main = (MainActivity) host.current();
        // The main screen sets affiliate_type once it has the user's affiliate state; until then
        // the entry's behaviour can't be checked.
        TestBackend.idleUntil(() -> state.equals(SharedPrefs.getString2(main, AppConstants.affiliate_type)));
        assertEquals(state, SharedPrefs.getString2(main, AppConstants.affiliate_type));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnrAffiliate).getVisibility());
        return main;
    }

    private static <T extends Activity> T open(MainActivity main, Class<T> screen) {
        main.findViewById(R.id.lnrAffiliate).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Keeping the previous dialog lets the wait ignore the rates dialog and any earlier picker,
     * and go on only for a new DatePickerDialog.
     */
    private static void pickMonth(AffiliateDetailActivity detail, YearMonth month) {
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.lnrMonth).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is passed as 2; the day is fixed at 1.
        picker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, which relabels tvMonth and starts the reload, before
        // the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(month.getMonthValue() + "-" + month.getYear(), text(detail, R.id.tvMonth));
    }

    private static String totals(AffiliateDetailActivity detail) {
        return text(detail, R.id.tv_pending) + " " + text(detail, R.id.tv_paid) + " " + text(detail, R.id.tv_failed);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

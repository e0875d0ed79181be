/*
 * Tests buying a package through BuyPackageActivity and Razorpay's Checkout. A first purchase has
 * no payment prepared: the screen finishes with a failure toast, and My Packages stays empty.
 * After Checkout.payNextCheckoutForTest queues a payment, the same purchase shows a success dialog
 * that leads to IntroActivity, and My Packages then lists the package with its last valid day.
 * myPackages and pay open their screens with the Intents the app's own cards would build.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.PackageListActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.onboards.IntroActivity;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

/** Buying a package (BuyPackageActivity) with the Buy Now of its card: Razorpay's stand-in answers unpaid unless this test pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageTest {

    /** My Packages as the home page's "My package" opens it: its rows, or none. */
    private static List<String> myPackages(int count) {
        // The defaultTabId extra of 1 opens the My Packages tab of the package list.
        PackageListActivity screen = Buyer.open(PackageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class).putExtra(AppConstants.defaultTabId, 1));
        // With no packages, the wait is for the nodata view, since the list never gains rows to
        // wait on.
        if (count == 0) {
            View empty = PackageListTest.page(screen, 1).findViewById(R.id.nodata);
            TestBackend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
        return Buyer.rows(PackageListTest.list(screen, 1), count);
    }

    /** The Talati package's Buy Now, as its card in All Packages builds it; Pay Now pressed. */
    private static BuyPackageActivity pay() {
        BuyPackageActivity buy = Buyer.open(BuyPackageActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyPackageActivity.class)
                .putExtra("CourseId", 8).putExtra("price", 399));
        // A price of 399 with no discount makes price and total both read ₹399, and the affiliate
        // card stays hidden.
        assertEquals("₹399 ₹399", Buyer.text(buy.getWindow().getDecorView(), R.id.tvPrice) + " " + Buyer.text(buy.getWindow().getDecorView(), R.id.tvTotal));
        assertEquals(View.GONE, buy.findViewById(R.id.cdAffieliate).getVisibility());
        buy.findViewById(R.id.tvBuynow).performClick();
        return buy;
    }

    @Test
    public void aPackageIsActivatedOnlyOnceItIsPaid() {
        Buyer.signIn("Ravi");
        BuyPackageActivity unpaid = pay();
        // Without a queued payment, the checkout fails and the screen finishes itself after the
        // toast.
        TestBackend.idleUntil(unpaid::isFinishing);
        assertTrue(unpaid.isFinishing());
        assertEquals("Payment failed: ", ShadowToast.getTextOfLatestToast());
        myPackages(0);

        // Queues this payment id so that the next checkout succeeds.
        Checkout.payNextCheckoutForTest("pay_talati_1");
        BuyPackageActivity paid = pay();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Successful Package Successfully Activated", Buyer.text(done.getWindow().getDecorView(), R.id.headtitle) + " "
                + Buyer.text(done.getWindow().getDecorView(), R.id.message));
        done.findViewById(R.id.btn_Premium).performClick();
        Buyer.next(paid, IntroActivity.class);

        // The backend has it for the package's 90 days, today included.
        Date last = Date.from(LocalDate.now().plusDays(89).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // Ninety days counting today end on today plus 89; the date is formatted as dd MMM yyyy in
        // the default locale.
        assertEquals("Talati Crash Course Package Ninety days of grammar and papers for the Talati exam. Package Valid Till : "
                + new SimpleDateFormat("dd MMM yyyy").format(last), myPackages(1).get(0));
    }
}

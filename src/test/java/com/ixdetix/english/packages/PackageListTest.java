/*
 * Robolectric tests of the package list screen. Each test signs a user in by name through Buyer,
 * opens PackageListActivity and reads its two pages, which page() tells apart by each fragment's
 * "isAll2" argument. The tests compare the flattened row texts of each page's list, tap rows, and
 * check the toast or the next started activity with its extras. The last test buys through
 * BuyPackageActivity with a prepared Checkout payment, then fires the my-packages page's refresh
 * listener by hand to see the new package listed.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.activity.PackageListActivity;
import com.ixdetix.english.constants.AppConstants;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The package list (PackageListActivity): all packages and the user's own, opening and buying one. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {

    /** A page of the screen: 0 all packages, 1 my packages. */
    static View page(PackageListActivity screen, int page) {
        // Pages are matched on the "isAll2" int of each fragment's arguments, so 0 finds the
        // all-packages page and 1 the user's own.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("isAll2") == page) {
                return fragment.getView();
            }
        }
        // Reached only when no fragment carries the asked number; the message names the missing
        // page so a failing test shows which one.
        throw new AssertionError("no page " + page);
    }

    /**
     * The page's list of rows: both pages share the recycle_forums layout, so the page number
     * alone decides which list is returned.
     */
    static RecyclerView list(PackageListActivity screen, int page) {
        return page(screen, page).findViewById(R.id.recycle_forums);
    }

    @Test
    public void aFreeUserSeesEveryPackageWithItsPriceAndNoneOfHisOwn() {
        // Ravi owns no package, so the first page shows Buy Now on every row and the second page
        // stays empty.
        Buyer.signIn("Ravi");
        // The drawer's and the home page's "View all".
        PackageListActivity screen = Buyer.open(PackageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class));
        // Each row is flattened to one string: name, description, sale price, list price, percent
        // off, days and button. ₹100 off ₹499 shows as 20% and ₹100 off ₹299 as 33%, both whole
        // numbers.
        assertEquals(Arrays.asList(
                "GPSC Complete English Package Tests, videos, solved papers, grammar and topic MCQs for GPSC Class 1-2. ₹ 799 ₹ 999 20% Off Package Days: 365 Days Buy Now",
                "Talati Crash Course Package Ninety days of grammar and papers for the Talati exam. ₹ 399 ₹ 499 20% Off Package Days: 90 Days Buy Now",
                "Clerk Grammar Booster Package A month of grammar lessons for clerk exams. ₹ 199 ₹ 299 33% Off Package Days: 30 Days Buy Now"),
                Buyer.rows(list(screen, 0), 3));
        // The own-packages page fills in after its server reply, so the empty note is awaited
        // before it is checked.
        View empty = page(screen, 1).findViewById(R.id.nodata);
        TestBackend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // An empty adapter, and not just a hidden list, confirms that no package was loaded for
        // him.
        assertEquals(0, list(screen, 1).getAdapter().getItemCount());

        // Buy Now charges the sale price.
        Buyer.row(list(screen, 0), 1).findViewById(R.id.tvAddcart).performClick();
        // Row 1 is the Talati package; its Buy Now starts BuyPackageActivity.
        Intent buy = Buyer.next(screen, BuyPackageActivity.class);
        assertEquals(8, buy.getIntExtra("CourseId", 0));
        // The extra carries the sale price 399 and not the 499 list price, and CourseId 8
        // identifies that package.
        assertEquals(399, buy.getIntExtra("price", 0));
    }

    @Test
    public void myPackagesOpenTheirDetailsUnlessExpired() {
        // Asha owns two packages, one still valid and one expired.
        Buyer.signIn("Asha");
        // The home page's "My package".
        PackageListActivity screen = Buyer.open(PackageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class).putExtra(AppConstants.defaultTabId, 1));
        // The defaultTabId extra of 1 opens the screen on the own-packages page; the list is taken
        // from page 1 whichever page shows.
        RecyclerView mine = list(screen, 1);
        // A valid package shows its validity date, while an expired one shows only "Expired" after
        // its description.
        assertEquals(Arrays.asList(
                "GPSC Complete English Package Tests, videos, solved papers, grammar and topic MCQs for GPSC Class 1-2. Package Valid Till : 31 Dec 2099",
                "Clerk Grammar Booster Package A month of grammar lessons for clerk exams. Expired"), Buyer.rows(mine, 2));

        // A tap on the expired row is refused with a toast and starts nothing.
        Buyer.row(mine, 1).findViewById(R.id.cardView_FreeVideoSubCat).performClick();
        assertEquals("This Package is Expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The valid row opens PackageDetailsActivity after the detail of the package is fetched.
        Buyer.row(mine, 0).findViewById(R.id.cardView_FreeVideoSubCat).performClick();
        Buyer.next(screen, PackageDetailsActivity.class);
        // The package as course_detail gave it, with its parts.
        assertEquals(2, AppController2.getInstance().selectedCourse.getUserTests().size());
        assertEquals(3, AppController2.getInstance().selectedCourse.getGrammar().size());
    }

    @Test
    public void myPackagesRefreshedAfterABuyShowItWithoutTheEmptyNote() throws Exception {
        // Ravi starts with no package, so the own-packages page first shows its empty note.
        Buyer.signIn("Ravi");
        PackageListActivity screen = Buyer.open(PackageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class).putExtra(AppConstants.defaultTabId, 1));
        View empty = page(screen, 1).findViewById(R.id.nodata);
        TestBackend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Prepares the next Checkout to succeed with this payment id; without it the payment
        // fails, as SubscriptionTest shows.
        Checkout.payNextCheckoutForTest("pay_talati_1");
        // CourseId 8 and price 399 are the same extras that the list's Buy Now sends for the
        // Talati package.
        BuyPackageActivity buy = Buyer.open(BuyPackageActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyPackageActivity.class)
                .putExtra("CourseId", 8).putExtra("price", 399));
        buy.findViewById(R.id.tvBuynow).performClick();
        // A dialog holding btn_Premium is taken as the sign that the purchase was answered before
        // the list is refreshed.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_Premium) != null);

        SwipeRefreshLayout swipe = page(screen, 1).findViewById(R.id.refresh_forums);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh as a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh the page lists exactly the bought package.
        assertEquals(1, Buyer.rows(list(screen, 1), 1).size());
        // The empty note must be hidden again once rows exist, not just covered by the list.
        assertEquals(View.GONE, empty.getVisibility());
    }
}

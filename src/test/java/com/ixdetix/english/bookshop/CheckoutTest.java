/*
 * Walks through checkout, from a filled cart or from a single book page, and on to the order
 * screens. Buy Now validates address, then pincode, then state, so each missing part is reported
 * before the next is checked. The chosen state sets the shipping charge, and an affiliate code,
 * checked only after idleUntil, takes a percentage off the total. Payment fails unless the test
 * first arms one success, and only a successful payment starts the order-done screen. The cart is
 * emptied after a cart checkout but not after buying a single book.
 */
package com.ixdetix.english.bookshop;

import static com.ixdetix.english.bookshop.Shop.click;
import static com.ixdetix.english.bookshop.Shop.started;
import static com.ixdetix.english.bookshop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;
import com.ixdetix.english.shopping.bookshops.CartListActivity;
import com.ixdetix.english.shopping.bookshops.OrderDoneActivity;
import com.ixdetix.english.shopping.bookshops.OrderListActivity;
import com.ixdetix.english.shopping.bookshops.OrderProcessActivity;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Checkout (OrderProcessActivity) from the cart: address, state's shipping, affiliate discount, payment, order done. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private static void type(OrderProcessActivity checkout, int id, String text) {
        ((EditText) checkout.findViewById(id)).setText(text);
    }

    @Test
    public void anAffiliateChecksOutWithShippingAndDiscountAndPays() {
        Shop.signIn(false);
        Context app = RuntimeEnvironment.getApplication();
        // Both preferences are written before any screen opens, so the checkout screen reads them
        // when it is created.
        SharedPrefs.putInt(app, AppConstants.isBookShopGlobal, 1);
        SharedPrefs.putString(app, AppConstants.affiliate_type, "1");
        CartListActivity cart = CartTest.fillCart(0, 3);
        click(cart, R.id.tvBuynow);
        OrderProcessActivity checkout = Robolectric.buildActivity(OrderProcessActivity.class, started(cart)).setup().get();
        Spinner states = checkout.findViewById(R.id.spState);
        // The state list arrives later, so the test waits until the spinner has an adapter; it
        // holds four entries.
        TestBackend.idleUntil(() -> states.getAdapter() != null);
        assertEquals(4, states.getAdapter().getCount());
        // Worked price: 250 for list row 0 plus 150 for row 3 is 400.
        assertEquals("₹400", text(checkout, R.id.tvPrice));

        click(checkout, R.id.tvBuynow);
        assertEquals("Enter your shipping adderss", ((EditText) checkout.findViewById(R.id.etAddress)).getError().toString());
        type(checkout, R.id.etAddress, "12 Station Road");
        type(checkout, R.id.etCity, "Pune");
        type(checkout, R.id.etCountry, "India");
        // A five-digit pincode is rejected; the six-digit 411001 passes.
        type(checkout, R.id.etPincode, "41100");
        click(checkout, R.id.tvBuynow);
        assertEquals("Wrong your Pincode", ((EditText) checkout.findViewById(R.id.etPincode)).getError().toString());
        type(checkout, R.id.etPincode, "411001");
        click(checkout, R.id.tvBuynow);
        // With address and pincode valid, a missing state is reported by a toast, not by a field
        // error.
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());

        states.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // State index 2 adds ₹60 shipping: 400 + 60 = 460.
        assertEquals("₹60", text(checkout, R.id.tvDcharge));
        assertEquals("₹460", text(checkout, R.id.tvTotal));

        type(checkout, R.id.etCode, "NOPE");
        click(checkout, R.id.tvCheckCode);
        EditText code = checkout.findViewById(R.id.etCode);
        TestBackend.idleUntil(() -> code.getError() != null);
        // An unknown code sets an error on the field and leaves the total unchanged.
        assertEquals("Invalid affiliate code", code.getError().toString());
        type(checkout, R.id.etCode, "ASHA10");
        click(checkout, R.id.tvCheckCode);
        TestBackend.idleUntil(() -> "₹414".equals(text(checkout, R.id.tvTotal)));
        // A valid 10% code applies to the total including shipping: 10% of 460 is 46, leaving 414,
        // the amount later listed for the order.
        assertEquals("₹46 off (10%)", text(checkout, R.id.tvCodeAmount));

        click(checkout, R.id.tvBuynow);
        assertEquals("Payment failed: ", ShadowToast.getTextOfLatestToast());
        // Without an armed payment, Buy Now fails with a toast and no next screen starts.
        assertNull(started(checkout));

        // Arms one successful payment with this id, which then comes back as the pid extra.
        Checkout.payNextCheckoutForTest("pay_test1");
        click(checkout, R.id.tvBuynow);
        Intent[] done = new Intent[1];
        TestBackend.idleUntil(() -> (done[0] = started(checkout)) != null);
        assertEquals("1", done[0].getStringExtra("status"));
        assertEquals("pay_test1", done[0].getStringExtra("pid"));
        // A paid cart checkout leaves the local cart with no items.
        assertTrue(new BookShopDatabase(app).getCartItemsWithBooks().isEmpty());

        OrderDoneActivity result = Robolectric.buildActivity(OrderDoneActivity.class, done[0]).setup().get();
        assertEquals("Your order ANGEL-104 is placed", text(result, R.id.tvOrder));
        click(result, R.id.tvOrderList);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, started(result)).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // The order list loads later; its first row is the order just placed, at the discounted
        // 414.
        assertEquals("ANGEL-104", text(Shop.row(list, 0), R.id.tvID));
        assertEquals("₹ 414", text(Shop.row(list, 0), R.id.tvPrice));
    }

    @Test
    public void aBookBoughtOnItsOwnLeavesTheCartAsItWas() {
        Shop.signIn(false);
        Context app = RuntimeEnvironment.getApplication();
        BookshopActivity shop = Shop.openShop();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        View first = Shop.row(list, 0);
        click(first, R.id.tvAddcart);
        TestBackend.idleUntil(() -> "Go to Cart".equals(text(first, R.id.tvAddcart)));

        // Tapping row 1 opens its page, and buying from there checks out that one book while row 0
        // stays in the cart.
        Shop.row(list, 1).performClick();
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, started(shop)).setup().get();
        click(book, R.id.tvBuynow);
        Intent[] checkout = new Intent[1];
        TestBackend.idleUntil(() -> (checkout[0] = started(book)) != null);
        OrderProcessActivity order = Robolectric.buildActivity(OrderProcessActivity.class, checkout[0]).setup().get();
        Spinner states = order.findViewById(R.id.spState);
        TestBackend.idleUntil(() -> states.getAdapter() != null);
        states.setSelection(2);
        type(order, R.id.etAddress, "12 Station Road");
        type(order, R.id.etCity, "Pune");
        type(order, R.id.etCountry, "India");
        type(order, R.id.etPincode, "411001");
        // Queued main-thread work, such as the state selection, runs before the payment is
        // attempted.
        shadowOf(Looper.getMainLooper()).idle();

        Checkout.payNextCheckoutForTest("pay_test2");
        click(order, R.id.tvBuynow);
        Intent[] done = new Intent[1];
        TestBackend.idleUntil(() -> (done[0] = started(order)) != null);
        assertEquals("1", done[0].getStringExtra("status"));
        // The single-book purchase leaves the earlier cart entry in place.
        assertEquals(1, new BookShopDatabase(app).getCartItemsWithBooks().size());
    }
}

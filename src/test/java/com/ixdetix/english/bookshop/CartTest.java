/*
 * Builds a cart the way a user would, adding rows from the list and opening the cart from the
 * list's icon. It then checks how the cart screen recomputes each row total and the Buy Now sum;
 * fillCart is shared with CheckoutTest. For a free user each change shows at once. For a premium
 * user quantity changes are checked through idleUntil, and a third copy is refused with a limit
 * message, leaving the cart at two.
 */
package com.ixdetix.english.bookshop;

import static com.ixdetix.english.bookshop.Shop.click;
import static com.ixdetix.english.bookshop.Shop.row;
import static com.ixdetix.english.bookshop.Shop.started;
import static com.ixdetix.english.bookshop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.shopping.bookshops.CartListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (CartListActivity): quantities up and down, the stock and order limits, delete, the total, buy. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /** Adds the list's rows to the cart, then opens the cart from the list's cart icon. */
    static CartListActivity fillCart(int... rows) {
        BookshopActivity shop = Shop.openShop();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        for (int position : rows) {
            View row = row(list, position);
            click(row, R.id.tvAddcart);
            // Each add waits until the row's button reads Go to Cart, so the next row is added
            // only after the previous add has finished.
            TestBackend.idleUntil(() -> "Go to Cart".equals(text(row, R.id.tvAddcart)));
        }
        click(shop, R.id.ivCart);
        // Cart rows appear in the order the books were added.
        return Robolectric.buildActivity(CartListActivity.class, started(shop)).setup().get();
    }

    @Test
    public void aFreeUserChangesQuantitiesDeletesAndBuysTheCart() {
        Shop.signIn(false);
        CartListActivity cart = fillCart(0, 1);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // Worked total: 250 for list row 0 plus 180 for row 1 is 430.
        assertEquals("Buy Now (₹430 )", text(cart, R.id.tvBuynow));

        click(row(list, 0), R.id.ivPlus);
        assertEquals("2", text(row(list, 0), R.id.tvQty));
        assertEquals("Total ₹:500", text(row(list, 0), R.id.tvTotle));
        // A second copy of the ₹250 book makes its row total 500, so Buy Now becomes 500 + 180 =
        // 680.
        assertEquals("Buy Now (₹680 )", text(cart, R.id.tvBuynow));
        click(row(list, 0), R.id.ivMinus);
        assertEquals("Buy Now (₹430 )", text(cart, R.id.tvBuynow));
        // At quantity 1 the minus button is hidden, so a quantity cannot be taken below 1.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ivMinus).getVisibility());

        for (int i = 0; i < 3; i++) {
            click(row(list, 1), R.id.ivPlus);
        }
        assertEquals("4", text(row(list, 1), R.id.tvQty));
        // Three taps take the second book from 1 to 4 copies, after which plus is hidden: 4 is the
        // most this cart allows for it.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ivPlus).getVisibility());

        click(row(list, 1), R.id.ivDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete happens only after the dialog is confirmed and the looper idled; the total
        // then drops to the remaining 250.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Buy Now (₹250 )", text(cart, R.id.tvBuynow));

        click(cart, R.id.tvBuynow);
        Intent checkout = started(cart);
        assertEquals("250", checkout.getStringExtra("price"));
        // path 1 marks a checkout from the cart.
        assertEquals(1, checkout.getIntExtra("path", 0));

        click(row(list, 0), R.id.ivDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(cart, R.id.tvBuynow);
        // Once the cart is empty, Buy Now shows a toast instead of starting checkout.
        assertEquals("Your cart empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPremiumUserPaysSellPricesAndTheServerHoldsTheOrderLimit() {
        Shop.signIn(true);
        // Adding row 1 before row 0 makes the ₹200 premium book the second cart row.
        CartListActivity cart = fillCart(1, 0);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        assertEquals("Price: ₹200", text(row(list, 1), R.id.tvPrice));
        // Worked total: 180 + 200 = 380; one more copy of the ₹180 book gives 560.
        assertEquals("Buy Now (₹380 )", text(cart, R.id.tvBuynow));

        click(row(list, 0), R.id.ivPlus);
        TestBackend.idleUntil(() -> "Buy Now (₹560 )".equals(text(cart, R.id.tvBuynow)));
        assertEquals("2", text(row(list, 0), R.id.tvQty));
        click(row(list, 0), R.id.ivPlus);
        // The toast reads Update cart while the change is pending, so the test waits for it to
        // change.
        TestBackend.idleUntil(() -> !"Update cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("You can order at most 2 copies of this book", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(row(list, 0), R.id.tvQty));
        assertEquals("Buy Now (₹560 )", text(cart, R.id.tvBuynow));
    }
}

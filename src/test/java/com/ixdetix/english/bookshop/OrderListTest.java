/*
 * Drives the orders screen of the shop for the premium user, from the shop's order icon to the
 * order list. It checks two orders with their statuses, tracking number and book rows, then
 * follows the tracking link into WebViewActivity and cancels the first order through a reason
 * dialog and a confirmation. The Shop helpers do the screen work: row scrolls and lays a list out
 * so its holder exists, and click idles the main looper after each tap.
 */
package com.ixdetix.english.bookshop;

import static com.ixdetix.english.bookshop.Shop.click;
import static com.ixdetix.english.bookshop.Shop.row;
import static com.ixdetix.english.bookshop.Shop.started;
import static com.ixdetix.english.bookshop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.shopping.bookshops.OrderListActivity;
import com.ixdetix.english.shopping.bookshops.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders (OrderListActivity): the list with each order's books, cancelling with a reason, the tracking page. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /** An order's book row: its title and quantity (the quantity's hand-parsed quotes show as spaces). */
    private static String book(RecyclerView books, int position) {
        // Book rows sit in a RecyclerView nested inside the order row, so they need the same
        // scroll-and-layout as the outer list before their holders can be read.
        View row = row(books, position);
        // Every run of whitespace becomes one space and the ends are trimmed, so "Spoken English
        // Guide" plus " " plus " Qty : 2 " compares as "Spoken English Guide Qty : 2".
        return (text(row, R.id.tvName) + " " + text(row, R.id.tvOty)).replaceAll("\\s+", " ").trim();
    }

    @Test
    public void theOrdersShowTheirBooksCancelWithAReasonAndOpenTracking() {
        // Signing in also deletes bookshops.db, so no stored state from an earlier test reaches
        // this order list.
        Shop.signIn(true);
        BookshopActivity shop = Shop.openShop();
        click(shop, R.id.ivOrder);
        // The Intent is the one the shop started on the ivOrder tap, so the order screen gets
        // whatever extras the shop put in it.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, started(shop)).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // A non-null adapter means the order list's response has been bound; the rows can't be
        // read before that.
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View pending = row(list, 0);
        assertEquals("ANGEL-102", text(pending, R.id.tvID));
        assertEquals("Order Completed", text(pending, R.id.tvStatus));
        View shipped = row(list, 1);
        assertEquals("Order Completed & Shipped", text(shipped, R.id.tvStatus));
        assertEquals("TRK4501", text(shipped, R.id.tvTrackingNo));
        // The shipped order hides its cancel link, so only the pending order at position 0 can be
        // cancelled later in this test.
        assertEquals(View.GONE, shipped.findViewById(R.id.tvCancel).getVisibility());
        RecyclerView books = shipped.findViewById(R.id.rvOrder);
        assertEquals("English Grammar Made Easy Qty : 1", book(books, 0));
        assertEquals("Word Power: 2000 Words Qty : 3", book(books, 1));
        assertEquals("Spoken English Guide Qty : 2", book(books, 2));
        // Each order keeps its own quantities (2 copies in ANGEL-102, bound before ANGEL-101).
        assertEquals("Word Power: 2000 Words Qty : 2", book(pending.findViewById(R.id.rvOrder), 0));

        // The tracking tap starts another activity; its "link" extra is the base URL plus
        // files/tracking.html.
        click(shipped, R.id.tvTrackingNow);
        Intent tracking = started(orders);
        assertEquals(ApiConfig.baseUrl + "files/tracking.html", tracking.getStringExtra("link"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, tracking).setup().get();
        // The WebView shadow records the last URL loaded, which shows the page loads the extra
        // exactly as passed.
        assertEquals(tracking.getStringExtra("link"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // OK with an empty reason only sets an error on the field; the cancel request goes out
        // after a reason is typed.
        click(pending, R.id.tvCancel);
        Dialog reasonDialog = ShadowDialog.getLatestDialog();
        EditText reason = reasonDialog.findViewById(R.id.etReason);
        reasonDialog.findViewById(R.id.tvOk).performClick();
        assertEquals("Enter Cancel Order Reason!", reason.getError().toString());
        reason.setText("Ordered by mistake");
        reasonDialog.findViewById(R.id.tvOk).performClick();
        // Idling lets the confirmation AlertDialog, which is shown after OK, become the latest
        // dialog before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The status text changes only once the cancel reply has arrived and row 0 has been
        // rebound.
        TestBackend.idleUntil(() -> "Order Canceled".equals(text(row(list, 0), R.id.tvStatus)));
        assertEquals("Order ANGEL-102 cancelled", ShadowToast.getTextOfLatestToast());
        // Once the order is cancelled its row hides the cancel link, just as the shipped order's
        // row does.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvCancel).getVisibility());
    }
}

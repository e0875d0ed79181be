/*
 * Drives the book page through the list: openBook taps a row in the shop's list, takes the Intent
 * that tap started and builds BookViewActivity from it, so the page gets the extras the list
 * sends. The free-user test covers the image pager and gallery, adding to the cart and the offline
 * refusal. The premium test covers the discounted price, buy now straight to checkout, and the
 * order-limit and stock rules. Shop.signIn chooses free or premium before the shop opens, and the
 * cart badge count carries over from one opened book to the next.
 */
package com.ixdetix.english.bookshop;

import static com.ixdetix.english.bookshop.Shop.click;
import static com.ixdetix.english.bookshop.Shop.row;
import static com.ixdetix.english.bookshop.Shop.started;
import static com.ixdetix.english.bookshop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;
import com.ixdetix.english.shopping.bookshops.CartListActivity;
import com.ixdetix.english.shopping.bookshops.GalleryViewActivity;
import com.ixdetix.english.shopping.bookshops.OrderProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A book's page (BookViewActivity) opened from the list: images and gallery, prices, add to cart, buy now. */
@RunWith(RobolectricTestRunner.class)
public class BookViewTest {

    /** The page of the list's row at position, opened as a tap on the row opens it. */
    private static BookViewActivity openBook(BookshopActivity shop, int position) {
        row(shop.findViewById(R.id.recyclerView), position).performClick();
        // Building from the Intent the click started, as read through started(shop), gives the
        // page the same extras it gets in the real flow.
        return Robolectric.buildActivity(BookViewActivity.class, started(shop)).setup().get();
    }

    @Test
    public void aFreeUserSeesTheImagesAndTheGalleryAndAddsTheBook() {
        Shop.signIn(false);
        BookshopActivity shop = Shop.openShop();
        BookViewActivity book = openBook(shop, 0);
        assertEquals("English Grammar Made Easy", text(book, R.id.tvName));
        // Free users pay the list price; the 20% discount is only advertised to them.
        assertEquals("Price : ₹250", text(book, R.id.tvPrice));
        assertEquals("20% Offer for premium users only", text(book, R.id.tvDiscountl));

        ViewPager pager = book.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The looper is idled after moving the pager so the page change settles before an image is
        // tapped.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(1).performClick();
        Intent gallery = started(book);
        assertEquals(3, gallery.getStringArrayListExtra("list").size());
        GalleryViewActivity galleryView = Robolectric.buildActivity(GalleryViewActivity.class, gallery).setup().get();
        ViewPager pages = galleryView.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        // The gallery opens on the image that was showing, here index 1, and holds all three
        // images.
        assertEquals(1, pages.getCurrentItem());

        click(book, R.id.tvAddcart);
        assertEquals("Add to cart success", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(book, R.id.tvItem));
        assertEquals(View.VISIBLE, book.findViewById(R.id.Gotocart).getVisibility());
        click(book, R.id.Gotocart);
        assertEquals(CartListActivity.class.getName(), started(book).getComponent().getClassName());

        BookViewActivity other = openBook(shop, 1);
        ConnectivityManager network = (ConnectivityManager) other.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next add fails with a toast, and the badge stays at the 1
        // from the first book, so the count is shared across book pages.
        shadowOf(network).setActiveNetworkInfo(null);
        click(other, R.id.tvAddcart);
        assertEquals("Internet may not be available!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(other, R.id.tvItem));
    }

    @Test
    public void aPremiumUserPaysTheSellPriceAndBuysOnlyWhatTheOrderLimitAllows() {
        Shop.signIn(true);
        BookshopActivity shop = Shop.openShop();
        BookViewActivity book = openBook(shop, 0);
        // Worked premium price: 250 less 20% is 200, the same figure passed to checkout as the
        // price extra.
        assertEquals("Sell Price : ₹200", text(book, R.id.tvPrice));
        assertEquals("20% off", text(book, R.id.tvDiscountl));

        click(book, R.id.tvBuynow);
        Intent[] checkout = new Intent[1];
        // On this path the checkout Intent is not started at once, so the test idles until one
        // appears and keeps it in a one-element array that the lambda can assign.
        TestBackend.idleUntil(() -> (checkout[0] = started(book)) != null);
        assertEquals(OrderProcessActivity.class.getName(), checkout[0].getComponent().getClassName());
        assertEquals("200", checkout[0].getStringExtra("price"));
        assertEquals("1", checkout[0].getStringExtra("id"));
        // path 2 marks a purchase from a single book page; the cart's Buy Now sends path 1 (see
        // CartTest).
        assertEquals(2, checkout[0].getIntExtra("path", 0));

        click(book, R.id.tvAddcart);
        TestBackend.idleUntil(() -> "Add to cart success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(book, R.id.tvItem));

        // Row 4 has an order limit of 0 (HomeBooksTest reads it as getOrderLimit), so buying it is
        // refused.
        BookViewActivity noLimit = openBook(shop, 4);
        click(noLimit, R.id.tvBuynow);
        assertEquals("You can't buy this book", ShadowToast.getTextOfLatestToast());
        BookViewActivity outOfStock = openBook(shop, 2);
        assertEquals("Out of stock", text(outOfStock, R.id.tvQty));
        // An out-of-stock book hides its whole bottom bar, so neither buy nor add can be tapped.
        assertEquals(View.GONE, outOfStock.findViewById(R.id.lnrBottom).getVisibility());
    }
}

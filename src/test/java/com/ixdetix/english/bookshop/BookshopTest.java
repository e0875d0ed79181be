/*
 * Exercises the shop list screen through its own controls. The titles helper reads every row's
 * name, so the results of filters and searches can be compared as one string. The first test
 * checks that category filter, price sort and text search each reshape the same adapter and that
 * leaving search restores all five books. The second checks a free user's add-to-cart badge, the
 * stock and order-limit guards, and that the list and badge come back with no network.
 */
package com.ixdetix.english.bookshop;

import static com.ixdetix.english.bookshop.Shop.click;
import static com.ixdetix.english.bookshop.Shop.row;
import static com.ixdetix.english.bookshop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.BookshopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The book list (BookshopActivity): categories, sort, search, stock and order-limit rules, the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class BookshopTest {

    /**
     * Collects the tvName text of each adapter position, in adapter order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.tvName));
        }
        return titles;
    }

    @Test
    public void theListFiltersByCategorySortsAndSearches() {
        Shop.signIn(false);
        BookshopActivity shop = Shop.openShop();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // Default order, before any filter or sort: five books in all.
        assertEquals("[English Grammar Made Easy, Word Power: 2000 Words, Solved Papers 2015-2023, Spoken English Guide, Tenses in Practice]",
                titles(list).toString());

        click(shop, R.id.tvCategorytext);
        RecyclerView categories = shop.findViewById(R.id.rvCategory);
        assertEquals(3, categories.getAdapter().getItemCount());
        // The category at index 1 holds two of the five books.
        click(row(categories, 1), R.id.tvName);
        assertEquals("[Word Power: 2000 Words, Spoken English Guide]", titles(list).toString());
        click(shop, R.id.tvCategorytext);
        click(shop, R.id.tvAllCategory);
        // Choosing all categories puts back all five.
        assertEquals(5, list.getAdapter().getItemCount());

        click(shop, R.id.tvSorttext);
        // Sorting by low price puts the ₹120 book first; sorting by high price puts Solved Papers
        // first.
        click(shop, R.id.tvLowPrice);
        assertEquals("Tenses in Practice", text(row(list, 0), R.id.tvName));
        assertEquals("₹120", text(row(list, 0), R.id.tvPrice));
        click(shop, R.id.tvSorttext);
        click(shop, R.id.tvHighPrice);
        assertEquals("Solved Papers 2015-2023", text(row(list, 0), R.id.tvName));

        click(shop, R.id.ivSearch);
        ((EditText) shop.findViewById(R.id.etSearch)).setText("GRAMMAR");
        // The search filter takes effect only once queued main-thread work runs, and it ignores
        // case: GRAMMAR matches English Grammar Made Easy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[English Grammar Made Easy]", titles(list).toString());
        // Back leaves search mode and clears the filter.
        shop.onBackPressed();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aFreeUserAddsABookTheBadgeCountsItAndOfflineTheCachedListShows() {
        Shop.signIn(false);
        BookshopActivity shop = Shop.openShop();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        View grammar = row(list, 0);
        assertEquals("₹250", text(grammar, R.id.tvPrice));
        assertEquals("20% Offer for premium users only", text(grammar, R.id.tvDiscountl));
        // The badge is hidden while the cart is empty and shows the count once a book is added.
        assertEquals(View.GONE, shop.findViewById(R.id.tvItem).getVisibility());

        click(grammar, R.id.tvAddcart);
        assertEquals("Go to Cart", text(grammar, R.id.tvAddcart));
        assertEquals("1", text(shop, R.id.tvItem));

        View outOfStock = row(list, 2);
        assertEquals("Out of stock", text(outOfStock, R.id.tvItem));
        assertEquals(View.GONE, outOfStock.findViewById(R.id.tvAddcart).getVisibility());
        click(row(list, 4), R.id.tvAddcart);
        // Row 4's order limit of 0 makes its add refused, leaving the badge at 1.
        assertEquals("You can't buy this item", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(shop, R.id.tvItem));

        ConnectivityManager network = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // A new list screen built with no network still lists all five books and shows the badge
        // at 1, so both come from data kept on the device after the earlier online load.
        BookshopActivity offline = Robolectric.buildActivity(BookshopActivity.class, new Intent()).setup().get();
        assertEquals(5, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("1", text(offline, R.id.tvItem));
    }
}

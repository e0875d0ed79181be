/*
 * Starts the whole app through Host as a signed-in free user, lets it reach MainActivity, and
 * waits until the home page's books section is visible before tapping its entries. Each featured
 * book tap starts BookViewActivity with the book's fields as extras, and the view-all link opens
 * the full shop.
 */
package com.ixdetix.english.bookshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.AdsActivity;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's featured books (HomeFragment): the three newest products, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeBooksTest {

    @Test
    public void theHomePageShowsTheNewestBooksAndOpensThem() {
        Shop.signIn(false);
        // A free user is shown the full-screen ad first, and skips it while it shows.
        Host host = new Host().launch(h -> h.current() instanceof AdsActivity || h.current() instanceof MainActivity, 5_000, 30_000);
        // Either screen may be current after launch, so the ad is skipped only when it is the one
        // showing.
        if (host.current() instanceof AdsActivity) {
            host.current().findViewById(R.id.tvResume).performClick();
        }
        // The books section becomes visible only later, so the run waits for it rather than
        // checking at once.
        host.run(h -> h.current() instanceof MainActivity
                && h.current().findViewById(R.id.books).getVisibility() == View.VISIBLE, 5_000, 60_000);
        Activity main = host.current();
        assertEquals(View.VISIBLE, main.findViewById(R.id.books).getVisibility());

        main.findViewById(R.id.book1).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), book.getComponent().getClassName());
        // book1 carries the extras the book page reads, here a title and an order limit of 0.
        assertEquals("Tenses in Practice", book.getStringExtra("getTitle"));
        assertEquals(0, book.getIntExtra("getOrderLimit", -1));
        main.findViewById(R.id.book3).performClick();
        // book3 opens a different product from book1.
        assertEquals("Solved Papers 2015-2023", shadowOf(main).getNextStartedActivity().getStringExtra("getTitle"));

        main.findViewById(R.id.tvBookAll).performClick();
        assertEquals(BookshopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

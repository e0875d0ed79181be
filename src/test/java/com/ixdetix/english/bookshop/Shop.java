package com.ixdetix.english.bookshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BookshopActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The bookshop tests' device: a signed-in user of users.json, and the shop's screens driven as a user does. */
final class Shop {

    static void signIn(boolean premium) {
        TestBackend.start();
        Host.install();
        // Robolectric creates no provider of the manifest: Picasso's, which hands Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixdetix.english.com.squareup.picasso");
        RuntimeEnvironment.getApplication().deleteDatabase("bookshops.db");
        if (premium) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        } else {
            Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
    }

    /** The book list as HomeFragment's "Book all" opens it, once the products have arrived. */
    static BookshopActivity openShop() {
        BookshopActivity shop = Robolectric.buildActivity(BookshopActivity.class, new Intent()).setup().get();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return shop;
    }

    /** The row at position, laid out (the list is scrolled to it). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent that activity started last (null: none). */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Robolectric tests of the messages flow against the test backend: the hub's unread badge, the
 * message list and its pager, offline paging over rows written straight into the local AllMsg
 * table, and a pull-to-refresh that overwrites a stored row. Each test sets up its user with
 * Hub.asha(). Robolectric does not launch activities by itself, so each next screen is built from
 * the intent the previous screen started, which carries the same extras. Each wait through
 * TestBackend.idleUntil is followed by an assertion of the same condition.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AngelMsgFullActivity;
import com.ixdetix.english.activity.NotificationActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The messages: the hub's unread badge, the list (getMessageAll) with load-more and refresh, a message's pager. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void theBadgeCountsUnreadMessagesAndReadingThemClearsIt() {
        Hub.asha();
        ActivityController<MainActivity> hub = Hub.started(new Intent());
        MainActivity main = hub.get();
        TextView badge = main.findViewById(R.id.tvNotificationItem);
        // The count arrives from the backend after start, so the wait has to end before the text
        // is compared.
        TestBackend.idleUntil(() -> "4".equals(badge.getText().toString()));
        assertEquals("4", badge.getText().toString());

        badge.performClick();
        // getNextStartedActivity gives the intent the badge click fired, and building from it
        // hands the list the hub's extras.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_msg_list);
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 4); // newest first
        // Host.texts gives each row's title and then its date, so the first six entries are the
        // three newest rows. The am/pm marker is lower-cased so the check does not depend on the
        // case the date formatter chooses.
        assertEquals(Arrays.asList("Previous papers added", "12/02/2024 10:00 am", "Weekly test on Sunday", "09/02/2024 10:00 am",
                "New grammar lessons", "05/02/2024 10:00 am"), Host.texts(rows).subList(0, 6).stream()
                .map(text -> text.replace("PM", "pm").replace("AM", "am")).collect(Collectors.toList()));

        // The first row is the newest message, so the pager must open on its title.
        rows.getChildAt(0).performClick();
        AngelMsgFullActivity pager = Robolectric.buildActivity(AngelMsgFullActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Toolbar title = pager.findViewById(R.id.toolbar_test);
        assertEquals("Previous papers added", title.getTitle().toString());
        pager.findViewById(R.id.btn_msg_next).performClick();
        ViewPager pages = pager.findViewById(R.id.fullGrammarViewpager);
        // 60 frames of 20 ms each give the main looper 1.2 s. No drawing pass runs under
        // Robolectric, so computeScroll is called by hand to advance the scroll.
        for (int frame = 0; frame < 60; frame++) { // the frames that draw the pager's scroll to the next message
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pages.computeScroll();
        }
        assertEquals("Weekly test on Sunday", title.getTitle().toString());

        // Two of the four messages were opened: the tapped row and the page moved to. The badge
        // shows 2 only after the hub is paused and resumed.
        hub.pause().resume();
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void loadMoreShowsTheOlderStoredMessagesOffline() {
        Hub.asha();
        Context app = RuntimeEnvironment.getApplication();
        // The test writes through the same singleton helper the activity reads from, so these 250
        // rows are what the list finds.
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(app).getWritableDatabase();
        for (int id = 1; id <= 250; id++) {
            ContentValues row = new ContentValues();
            row.put("MsgId", id);
            row.put("MsgTitle", "Message " + id);
            row.put("MsgDetail", "<p>Body " + id + "</p>");
            row.put("MsgCreateDate", "2024-01-01 10:00:00");
            row.put("MsgStatus", 0);
            db.insert("AllMsg", null, row);
        }
        // With no active network the list cannot ask the server and has only the stored rows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_msg_list);
        // The first page shows 200 of the 250 stored rows.
        assertEquals(200, rows.getAdapter().getItemCount());

        // The loop scrolls 5000 px at a time and idles 150 ms, up to 100 times. It stops as soon
        // as the count moves off 200, and the remaining 50 rows should bring it to 250.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 200; i++) {
            rows.scrollBy(0, 5000);
            Hub.idle(150);
        }
        assertEquals(250, rows.getAdapter().getItemCount());
    }

    @Test
    public void refreshingBringsTheServersEditsOfStoredMessages() throws Exception {
        Hub.asha();
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_msg_list);
        // The four server messages must be stored before row MsgId=4 can be overwritten.
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // the copy stored before the newest message was edited on the server
        ContentValues old = new ContentValues();
        old.put("MsgTitle", "Papers coming soon");
        old.put("MsgUpdateDate", "2024-02-09 10:00:00");
        // Row 4 is the newest message, whose server title is "Previous papers added", as the wait
        // below expects.
        AngelDatabaseHelper.getInstance(list).getWritableDatabase().update("AllMsg", old, "MsgId=4", null);

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_msg_list);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field and calls onRefresh as a pull gesture would. A rename of that field in
        // the library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestBackend.idleUntil(() -> title(4).equals("Previous papers added"));
        assertEquals("Previous papers added", title(4));
        // The spinner must be stopped once the refresh has finished.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Reads MsgTitle of one row. The cursor is closed by try-with-resources, and getString throws
     * if no row matches.
     */
    private static String title(int id) {
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT MsgTitle FROM AllMsg WHERE MsgId=?", new String[]{"" + id})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}

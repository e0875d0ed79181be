/*
 * Checks the background sync: the main screen schedules an alarm for MyUpdateReceiver, and firing
 * it makes the receiver fetch the server's rows into the local tables. Each test opens main,
 * points db at its database, and in the first test makes rows look as an older sync left them
 * before firing the alarm. insert and column are small SQL helpers on that db, and the waits poll
 * column until the tables hold what the server serves.
 */
package com.ixdetix.english.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.receivers.MyUpdateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The background sync: the alarm that the main screen sets fires MyUpdateReceiver, which brings the server's rows into the local tables. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * A timestamp older than any the server sends, so rows stamped with it count as outdated.
     */
    private static final String OLD = "2023-12-01 09:00:00";
    /**
     * The app's database, taken from the launched main screen in each test before insert or column
     * are used.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        TestBackend.start();
        Host.freshDatabase();
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
    }

    /** Rows an earlier sync left (older than the server's) are rewritten; a category after the last local one is added. */
    @Test
    public void theAlarmOfTheMainScreenBringsTheChangedRows() {
        MainActivity main = launchMain();
        db = AngelDatabaseHelper.getInstance(main).getWritableDatabase();
        // The downloads tab stores the categories at launch: they are made to look as an older sync left them.
        TestBackend.idleUntil(() -> column("SELECT id FROM DownloadCategory").size() == 3);
        db.execSQL("UPDATE DownloadCategory SET category_name = 'Old category', last_updated_date = ?", new Object[]{OLD});
        // Deleting category 3 leaves it after the last local id, so the sync must add it rather
        // than update it.
        db.execSQL("DELETE FROM DownloadCategory WHERE id = 3");
        // Questions 101 to 106 are stored as old, and the sync must rewrite all six with the
        // server's text and dates.
        for (int id = 101; id <= 106; id++) {
            insert("AllQuestionData", "Id", id, "Title", "Old question", "levelNum", 1, "status", 0, "date", OLD, "update_status", "0");
        }
        for (int id = 11; id <= 12; id++) {
            insert("McqMainCat", "Id", id, "Position", id, "Name", "Old topic", "Date", OLD, "status", 0);
        }
        insert("AllPdf", "id", 601, "title", "Old PDF", "exam_id", 1, "status", 0, "last_updated_date", OLD, "year", "GPSC");

        fireAlarm(main);
        // The wait covers every table, since the receiver's requests finish in any order.
        TestBackend.idleUntil(() -> !column("SELECT Title FROM AllQuestionData").contains("Old question")
                && !column("SELECT Name FROM McqMainCat").contains("Old topic") && column("SELECT id FROM DownloadCategory").size() == 3
                && !column("SELECT category_name FROM DownloadCategory").contains("Old category")
                && column("SELECT title FROM AllPdf").size() == 3 && !column("SELECT title FROM AllPdf").contains("Old PDF"));

        assertEquals(Arrays.asList("Study notes", "Charts", "Video lessons"), column("SELECT category_name FROM DownloadCategory ORDER BY id"));
        assertEquals("2024-02-01 10:30:00", column("SELECT last_updated_date FROM DownloadCategory WHERE id=1").get(0));
        List<String> questions = column("SELECT Id || ' ' || Title || ' ' || opt_A || ' ' || date FROM AllQuestionData ORDER BY Id");
        // Exactly the 6 stored questions remain: updates replace rows in place and add no new ones
        // here.
        assertEquals(6, questions.size()); // an update: the questions after 106 come with their levels
        assertEquals("101 Choose the correct article: ___ honest man. An 2024-01-10 09:00:00", questions.get(0));
        assertEquals("106 I ___ this book since Monday. have been reading 2024-01-11 09:00:00", questions.get(5));
        assertEquals(Arrays.asList("11 Articles #3F51B5", "12 Tenses #009688"),
                column("SELECT Id || ' ' || Name || ' ' || ColorCode FROM McqMainCat ORDER BY Id"));
        assertEquals(Arrays.asList("601 GPSC English syllabus", "602 GPSC model paper", "603 TET grammar notes"),
                column("SELECT id || ' ' || title FROM AllPdf ORDER BY id"));
    }

    /** Offline the receiver sends nothing; online, on a device with no topics yet, it imports them (update-only rows stay out). */
    @Test
    public void offlineNothingChangesAndAnEmptyDeviceGetsTheTopics() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = launchMain();
        db = AngelDatabaseHelper.getInstance(main).getWritableDatabase();
        fireAlarm(main);
        TestBackend.idleFor(500);
        // Offline, firing the alarm leaves the topics table empty.
        assertEquals(0, column("SELECT Id FROM McqMainCat").size());

        shadowOf(network).setActiveNetworkInfo(online);
        fireAlarm(launchMain());
        // Online, a device with no topics gets all 4, while no question rows are added.
        TestBackend.idleUntil(() -> column("SELECT Id FROM McqMainCat").size() == 4);
        assertEquals(Arrays.asList("Articles", "Tenses", "Prepositions", "Synonyms and antonyms"), column("SELECT Name FROM McqMainCat ORDER BY Position"));
        assertEquals(0, column("SELECT Id FROM AllQuestionData").size());
    }

    /** The main screen as the splash screen opens it for a signed-in user. */
    private static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** Fires the alarm that the main screen scheduled, as the device does at its time. */
    private static void fireAlarm(MainActivity main) {
        // The alarm must be an allow-while-idle RTC_WAKEUP one aimed at MyUpdateReceiver before it
        // is fired.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(MyUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
    }

    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value; every value is stored as its String form, and
        // an odd count fails on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // insertOrThrow throws on a constraint failure, such as a duplicate id, instead of
        // returning -1.
        db.insertOrThrow(table, null, values);
    }

    private List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // Returns the first column of every row as a String; the cursor is closed even if reading
        // fails.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}

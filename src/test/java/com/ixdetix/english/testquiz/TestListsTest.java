/*
 * A Robolectric test of MainActivity's TestQuizFragment as the free user. It waits until the
 * fragment's adminTests and myTests lists hold three entries and one entry. It then reads rows
 * with Screens.rowTexts, taps them, and works the row popup menus with Screens.tapMenuItem.
 * Deletion is checked three ways: on screen, in the fragment's list and in the local UserTest
 * table.
 */
package com.ixdetix.english.testquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.TestQuizFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The "Test Quiz" tab of MainActivity: admin tests with their schedule, the user's own tests with delete. */
@RunWith(RobolectricTestRunner.class)
public class TestListsTest {

    @Before
    public void setUp() {
        // The free user is used so the premium admin test shows its offer instead of starting.
        Screens.signedIn(false);
    }

    @Test
    public void aFreeUserSeesBothListsMeetsThePremiumGateAndDeletesOwnTest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestQuizFragment tab = Screens.fragment(main, TestQuizFragment.class);
        // Each list fills on its own, so both counts are awaited together before either is read.
        TestBackend.idleUntil(() -> tab.adminTests.size() == 3 && tab.myTests.size() == 1);

        RecyclerView adminList = tab.getView().findViewById(R.id.rvAdminTest);
        // Each admin row yields three texts (name, start time, end time), so a name's index
        // divided by 3 gives its row's child index; this holds only while every row shows exactly
        // three non-empty texts.
        List<String> rows = Screens.rowTexts(adminList);
        assertTrue(rows.toString(), rows.containsAll(List.of("Weekly Vocabulary Test", "Start Time : 2024-06-01 10:00",
                "End Time : 2030-12-31 18:00", "Grammar Challenge", "Two Minute Drill")));

        // The premium admin test: an unpaid user gets the offer, no test starts.
        adminList.getChildAt(rows.indexOf("Grammar Challenge") / 3).performClick();
        Screens.idle();
        assertEquals("This test is only for premium users",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // No Intent was started, so the premium offer stopped the test from opening.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping txt_myquiz switches to the user's own list, which must then be visible.
        tab.getView().findViewById(R.id.txt_myquiz).performClick();
        RecyclerView myList = tab.getView().findViewById(R.id.rvMytest);
        assertEquals(View.VISIBLE, myList.getVisibility());
        assertEquals(List.of("Antonym Revision"), Screens.rowTexts(myList));

        // The user's own quiz opens untimed.
        myList.getChildAt(0).performClick();
        // Idling lets the row's popup menu show; "Give Test" starts NewModuleTestActivity from the
        // main activity, and a GONE llTimer means no countdown is shown.
        Screens.idle();
        Screens.tapMenuItem("Give Test");
        NewModuleTestActivity quiz = Screens.follow(main, NewModuleTestActivity.class);
        assertEquals("Antonym Revision", quiz.getSupportActionBar().getTitle().toString());
        assertEquals("1/5", Screens.text(quiz, R.id.txtTotalQuestion_mcq_level_test));
        assertEquals(View.GONE, quiz.findViewById(R.id.llTimer).getVisibility());

        // The row is tapped again because a menu item's tap closes the popup; the second tap
        // reopens it for Delete.
        myList.getChildAt(0).performClick();
        Screens.idle();
        Screens.tapMenuItem("Delete");
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Test Delete Succesfully", ShadowToast.getTextOfLatestToast());
        // The toast can appear before the list refreshes, so the test waits until both the
        // fragment's list and the laid-out rows are empty.
        TestBackend.idleUntil(() -> tab.myTests.isEmpty() && Screens.rowTexts(myList).isEmpty());
        assertEquals(List.of(), Screens.rowTexts(myList));
        // Quiz 103 must also be gone from the local UserTest table; a count of 0 means no row
        // matched.
        try (Cursor stored = AngelDatabaseHelper.getInstance(main).getReadableDatabase().rawQuery("SELECT id FROM UserTest WHERE id = 103", null)) {
            assertEquals(0, stored.getCount());
        }
    }
}

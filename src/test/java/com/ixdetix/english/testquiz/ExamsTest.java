/*
 * Robolectric tests that drive the exam hub and the daily level test end to end against the test
 * backend, as the free user on a fresh database. examHub stores the picked exam in shared prefs
 * before building ExamListActivity, because the hub takes its title from there. count reads totals
 * straight from the app's SQLite database, so the tests can compare screen counters with stored
 * rows. storeLevel and levelTest insert a McqLevelData row and start TestActivity for it, so the
 * level test, the given-tests list and the progress screen all see the same taken level. Each test
 * waits with TestBackend.idleUntil for background loads before it asserts.
 */
package com.ixdetix.english.testquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.ExamListActivity;
import com.ixdetix.english.activity.ExamWiseTestActivity;
import com.ixdetix.english.activity.GivenTestActivity;
import com.ixdetix.english.activity.MyProgressActivity;
import com.ixdetix.english.activity.PlayStudyActivity;
import com.ixdetix.english.activity.ReviewTestActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The exam hub (ExamListActivity) with its exam-wise test, and the daily level test (TestActivity) with given tests and progress. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    /**
     * The application context that count, examHub and storeLevel use for database and prefs
     * access.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The free user is signed in on a fresh database, so no level rows or answers carry over
        // between tests; the premium-gate test depends on this user not being premium.
        Screens.signedIn(false);
    }

    private int count(String sql) {
        // Runs a query that returns one value, such as SELECT COUNT(*), and returns column 0 of
        // its first row; try-with-resources closes the cursor after each call.
        try (Cursor cursor = new AngelDatabaseHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The exam a user picked in the exam list (ExamListAdapter keeps it in the prefs). */
    private ExamListActivity examHub(String shortName, String fullName) {
        // Both prefs are set before the activity is built, because the check after setup expects
        // the hub's action bar title to equal fullName.
        SharedPrefs.putString(app, "Short_Name", shortName);
        SharedPrefs.putString(app, "Full_Name", fullName);
        // setup() runs the whole create, start, resume and visible sequence, so the hub starts
        // loading the exam at once.
        ExamListActivity hub = Robolectric.buildActivity(ExamListActivity.class).setup().get();
        assertEquals(fullName, hub.getSupportActionBar().getTitle().toString());
        return hub;
    }

    @Test
    public void anExamsQuestionsAreTestedAndScored() {
        ExamListActivity hub = examHub("GPSC", "Gujarat Public Service Commission");
        // The hub fills AllQuestionData in the background; waiting for exactly six rows whose year
        // contains the short name makes the later "1/6" counters deterministic.
        TestBackend.idleUntil(() -> count("SELECT COUNT(*) FROM AllQuestionData WHERE year LIKE '%GPSC%'") == 6);

        hub.findViewById(R.id.play_study_exam).performClick();
        // follow waits for the Intent the hub started and builds the study screen from it; its
        // title is the full name plus " Study".
        PlayStudyActivity study = Screens.follow(hub, PlayStudyActivity.class);
        assertEquals("Gujarat Public Service Commission Study", study.getSupportActionBar().getTitle().toString());
        // Idling lets the study pager bind its first page before its counter is read.
        Screens.idle();
        assertEquals("1/6", Screens.text(study, R.id.txt_playstudy_counter));

        hub.findViewById(R.id.test_exam).performClick();
        ExamWiseTestActivity test = Screens.follow(hub, ExamWiseTestActivity.class);
        assertEquals("Gujarat Public Service Commission Test", test.getSupportActionBar().getTitle().toString());
        assertEquals("1/6", Screens.text(test, R.id.txtTotalQuestion_mcq_level_test));
        // Six answer flags, four right then two wrong, one for each of the six stored questions;
        // this gives the 4 and 2 shown on the score screen.
        Screens.takeTest(test, true, true, true, true, false, false);
        assertEquals("4", Screens.text(test, R.id.txt_correct));
        assertEquals("2", Screens.text(test, R.id.txt_incorrect));

        // The score button opens the review, which lists all six questions, right or wrong.
        test.findViewById(R.id.btn1_user_score).performClick();
        ReviewTestActivity review = Screens.follow(test, ReviewTestActivity.class);
        assertEquals(6, ((RecyclerView) review.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());
    }

    @Test
    public void anExamWithoutQuestionsOffersNoTest() {
        ExamListActivity hub = examHub("UPSC", "Union Public Service Commission");
        // No questions are stored for this exam, so there are no rows to wait for; the test waits
        // until the hub's latest dialog is no longer showing instead.
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        hub.findViewById(R.id.test_exam).performClick();
        assertEquals("No Mcq Available", ShadowToast.getTextOfLatestToast());
        // Tapping Test only shows the toast; no Intent was started.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    /** A day of the daily MCQ list, as the list stores it. */
    private void storeLevel(int number, int premium) {
        // Every flag except is_Premium starts at 0; the premium argument writes 0 or 1 into
        // is_Premium, and the premium-gate test passes 1.
        ContentValues level = new ContentValues();
        level.put("Number", number);
        level.put("Title", "Level-" + number);
        level.put("status", 0);
        level.put("is_Premium", premium);
        level.put("isTest", 0);
        // The row is written through the shared helper before levelTest builds the activity, so
        // the level exists when the activity reads it.
        AngelDatabaseHelper.getInstance(app).getWritableDatabase().insert("McqLevelData", null, level);
    }

    /** LevelAdapter's Intent for a day's test. */
    private TestActivity levelTest(int number) {
        // levelName carries "Level-N" and levelNum carries N; the activity titles itself with the
        // name plus " Test", for example "Level-1 Test".
        Intent intent = new Intent(app, TestActivity.class)
                .putExtra(AppConstants.levelName, "Level-" + number).putExtra(AppConstants.levelNum, number);
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    @Test
    public void aLevelTestIsScoredListedAsGivenAndCountedInProgress() {
        storeLevel(1, 0);
        TestActivity test = levelTest(1);
        // The level's questions come from the MCQ bank's area (the level form of getQuestionAll).
        TestBackend.idleUntil(() -> !AppController2.getInstance().questions.isEmpty());
        // asked is the number of questions the app loaded into the AppController2 singleton; it
        // must match the stored rows with levelNum = 1 and be more than one.
        int asked = AppController2.getInstance().questions.size();
        assertEquals(count("SELECT COUNT(*) FROM AllQuestionData WHERE levelNum = 1"), asked);
        assertTrue(asked > 1);
        assertEquals("Level-1 Test", test.getSupportActionBar().getTitle().toString());
        assertEquals("1/" + asked, Screens.text(test, R.id.txtTotalQuestion_mcq_level_test));
        // One true per loaded question, so correct equals asked and incorrect is 0.
        boolean[] rights = new boolean[asked];
        Arrays.fill(rights, true);
        Screens.takeTest(test, rights);
        assertEquals(String.valueOf(asked), Screens.text(test, R.id.txt_correct));
        assertEquals("0", Screens.text(test, R.id.txt_incorrect));

        // Built after the test, the given-tests list shows the taken level by title and as "Free",
        // because it was stored with is_Premium 0.
        GivenTestActivity given = Robolectric.buildActivity(GivenTestActivity.class).setup().get();
        RecyclerView givenList = given.findViewById(R.id.recycle_msg_list);
        assertEquals(List.of("Level-1", "Free"), Screens.rowTexts(givenList));
        // A given test's review shows the level's questions with the answers given.
        givenList.getChildAt(0).findViewById(R.id.cardView).performClick();
        // Idling lets the row's popup menu appear; tapMenuItem then finds "Review test" among the
        // window manager's views.
        Screens.idle();
        Screens.tapMenuItem("Review test");
        ReviewTestActivity review = Screens.follow(given, ReviewTestActivity.class);
        assertEquals("Level-1 Review", review.getSupportActionBar().getTitle().toString());
        assertEquals(asked, ((RecyclerView) review.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());

        MyProgressActivity progress = Robolectric.buildActivity(MyProgressActivity.class).setup().get();
        // idleFor advances the main looper clock by 200 ms, so delayed work posted by the progress
        // screen runs before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Done Day : 1", Screens.text(progress, R.id.tv_total_d_read));
        // The total counts every row in AllQuestionData, while the read count on the next line
        // covers only the questions answered in this level.
        assertEquals("Question : " + count("SELECT COUNT(*) FROM AllQuestionData"), Screens.text(progress, R.id.tv_total_q));
        assertEquals("Read Que.. : " + asked, Screens.text(progress, R.id.tv_total_q_read));
    }

    @Test
    public void aPremiumLevelIsClosedToAFreeUser() {
        storeLevel(3, 1);
        TestActivity test = levelTest(3);
        // Opening a premium level as the free user makes TestActivity finish itself; the wait ends
        // as soon as isFinishing turns true.
        TestBackend.idleUntil(test::isFinishing);
        assertTrue(test.isFinishing());
        assertEquals("You Are Not Premium User", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the timed admin test in NewModuleTestActivity as the premium user. They
 * cover opening a test from the Test Quiz tab or the home page, scoring with negative marking,
 * reviewing right and wrong answers, and points written back to the stub server's leaderboard.
 * They also check the countdown when time runs out and across pause and resume. openAdminTest
 * opens a test and then stops MainActivity, so only the test screen stays active. Time is moved
 * forward by idling the main looper for set durations, not by waiting in real time.
 */
package com.ixdetix.english.testquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AdminReviewTestActivity;
import com.ixdetix.english.activity.LeaderboardActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.fragment.TestQuizFragment;
import com.ixdetix.english.fragment.UserScoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** An admin test taken against its timer (NewModuleTestActivity), its score with negative marking and points, its review. */
@RunWith(RobolectricTestRunner.class)
public class TimedTestTest {

    @Before
    public void setUp() {
        // The premium user's token is the one the leaderboard checks below look for.
        Screens.signedIn(true);
    }

    /** Opens an admin test from the Test Quiz tab, as a user taps it. */
    private static NewModuleTestActivity openAdminTest(String name) {
        // The controller is kept, not just the activity, so MainActivity can be paused and stopped
        // once the test opens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestQuizFragment tab = Screens.fragment(main, TestQuizFragment.class);
        TestBackend.idleUntil(() -> tab.adminTests.size() == 3);
        RecyclerView list = tab.getView().findViewById(R.id.rvAdminTest);
        // A row's index is its name's text index divided by 3, because each admin row shows three
        // texts.
        list.getChildAt(Screens.rowTexts(list).indexOf(name) / 3).performClick();
        NewModuleTestActivity test = Screens.follow(main, NewModuleTestActivity.class);
        // Pausing and stopping the home screen takes it to the background, as when the test screen
        // covers it.
        controller.pause().stop();
        return test;
    }

    @Test
    public void anAdminTestIsScoredWithNegativeMarkingReviewedAndItsPointsRank() {
        NewModuleTestActivity test = openAdminTest("Weekly Vocabulary Test");
        assertEquals("Weekly Vocabulary Test", test.getSupportActionBar().getTitle().toString());
        assertEquals("10:00 Minute", Screens.text(test, R.id.totalTime));
        assertEquals("1/5", Screens.text(test, R.id.txtTotalQuestion_mcq_level_test));

        // One right answer, then four wrong ones, one for each of the five questions.
        Screens.takeTest(test, true, false, false, false, false);
        UserScoreFragment score = Screens.fragment(test, UserScoreFragment.class);
        assertEquals("1", Screens.text(test, R.id.txt_correct));
        assertEquals("4", Screens.text(test, R.id.txt_incorrect));
        // Marking 25%: four wrong answers cost one mark.
        assertEquals("0/5", Screens.text(test, R.id.txt_reduce_mark));

        // cardView2 opens the review of wrong answers and cardView the review of right ones; each
        // follow takes the next started Intent, so every tap must be followed before the next one.
        score.getView().findViewById(R.id.cardView2).performClick();
        AdminReviewTestActivity wrong = Screens.follow(test, AdminReviewTestActivity.class);
        assertEquals(4, ((RecyclerView) wrong.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());
        score.getView().findViewById(R.id.cardView).performClick();
        AdminReviewTestActivity right = Screens.follow(test, AdminReviewTestActivity.class);
        List<String> rows = Screens.rowTexts(right.findViewById(R.id.recycle_mcq_review));
        // The first text of the right-answer review is the question's heading, numbered from 1.
        assertEquals("Question - 1", rows.get(0));
        assertEquals(1, ((RecyclerView) right.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());

        // The right answer is the test's point: 2 before, 3 now, ranked among the others.
        TestBackend.idleUntil(() -> Screens.serverAnswer("leaderboard", "token-asha").contains("\"Asha Mehta\",\"points\":\"3\""));
        // Built only after the server shows 3 points, so the leaderboard screen reads the updated
        // ranking.
        List<String> ranked = Screens.listed(LeaderboardActivity.class, R.id.recycle_msg_list);
        assertTrue(ranked.toString(), ranked.containsAll(List.of("Meera Iyer", "10", "Ravi Desai", "4", "Asha Mehta", "3", "Vikram Patel")));
    }

    @Test
    public void aTestTappedOnTheHomePageOpensWithItsQuestionsAndItsPointsShowThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page fills its test slots after loading, so the test waits until the third slot
        // shows this test's name.
        TestBackend.idleUntil(() -> Screens.text(main, R.id.txt_test3).equals("Two Minute Drill"));
        main.findViewById(R.id.btn_test3).performClick();
        NewModuleTestActivity test = Screens.follow(main, NewModuleTestActivity.class);
        assertEquals("Two Minute Drill", test.getSupportActionBar().getTitle().toString());
        assertEquals("1/3", Screens.text(test, R.id.txtTotalQuestion_mcq_level_test));

        // Three right replace the test's 2 points: the home page shows them.
        Screens.takeTest(test, true, true, true);
        TestBackend.idleUntil(() -> Screens.serverAnswer("leaderboard", "token-asha").contains("\"Asha Mehta\",\"points\":\"3\""));
        // A new MainActivity loads the points from the server again, after the server already
        // shows the new total.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.text(again, R.id.txt_point).equals("3"));
        assertEquals("3", Screens.text(again, R.id.txt_point));
        assertEquals("100", Screens.text(again, R.id.txt_adminTestCount));
    }

    @Test
    public void whenTheTimeRunsOutTheTestEndsOnItsScore() {
        NewModuleTestActivity test = openAdminTest("Two Minute Drill");
        Screens.answer(test, true);
        // One question is answered, then 125 s of looper time pass the two-minute limit; the two
        // unanswered questions count as incorrect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));

        assertEquals("Test Time Finished", Screens.text(test, R.id.tvTime));
        assertEquals("1", Screens.text(test, R.id.txt_correct));
        assertEquals("2", Screens.text(test, R.id.txt_incorrect));
        // A retake replaces the test's points (2 before).
        TestBackend.idleUntil(() -> Screens.serverAnswer("leaderboard", "token-asha").contains("\"Asha Mehta\",\"points\":\"1\""));
        // Checked again after the wait, so a failure here reports the server's final answer.
        assertTrue(Screens.serverAnswer("leaderboard", "token-asha").contains("\"Asha Mehta\",\"points\":\"1\""));
    }

    @Test
    public void leavingTheTestAndComingBackKeepsItsCountdown() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.idleUntil(() -> Screens.text(home.get(), R.id.txt_test3).equals("Two Minute Drill"));
        home.get().findViewById(R.id.btn_test3).performClick();
        Intent[] opened = new Intent[1];
        // The test screen is built from the started Intent by hand, keeping its ActivityController
        // so pause and resume can be driven.
        TestBackend.idleUntil(() -> (opened[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        ActivityController<NewModuleTestActivity> test = Robolectric.buildActivity(NewModuleTestActivity.class, opened[0]).setup();
        home.pause().stop();

        // A moment away in the first minute, then one in the last: the two minutes still run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        test.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // At 70 s the time text is still empty, so the test has not ended yet.
        assertEquals("", Screens.text(test.get(), R.id.tvTime));
        test.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        test.resume();
        // Looper time now totals 135 s, so the 120 s limit has passed by this check whether or not
        // the 5 s paused was counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Test Time Finished", Screens.text(test.get(), R.id.tvTime));
    }
}

/*
 * Robolectric tests of the daily-work levels: the list in McqLevelFragment, a level's test in
 * TestActivity, the score, the review and the premium gate for a free user. setUp gives each test
 * a fresh device and database and clears the static pendingFlag so no state carries over from
 * another test. A level row's popup menu is answered through McqScreens.choose, and each started
 * intent is opened with Host.open. In the main test, each question page is found by the pager's
 * current item. The right answer is looked up by the question's text in LEVEL_2, and the option
 * card to tap is chosen from that.
 */
package com.ixdetix.english.mcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.ReviewTestActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.LevelMcqFragment;
import com.ixdetix.english.fragment.McqLevelFragment;
import com.ixdetix.english.fragment.ScoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Daily work: the level list (McqLevelFragment), a level's test (TestActivity), its score and review. */
@RunWith(RobolectricTestRunner.class)
public class DailyWorkTest {

    /** Level 2 of questions.json: each question's right answer (option_a). */
    private static final Map<String, String> LEVEL_2 = Map.of("She ___ to school every day.", "goes",
            "They ___ cricket when it started to rain.", "were playing", "I ___ this book since Monday.", "have been reading");

    /**
     * CARDS, TEXTS and RADIOS are indexed alike, 0 to 3 for options A to D, so index k names the
     * same option in all three.
     */
    private static final int[] CARDS = {R.id.card_a_level_mcq_topicwise, R.id.card_b_level_mcq_topicwise,
            R.id.card_c_level_mcq_topicwise, R.id.card_d_level_mcq_topicwise};
    private static final int[] TEXTS = {R.id.txtOptA_level_mcq_topicwise, R.id.txtOptB_level_mcq_topicwise,
            R.id.txtOptC_level_mcq_topicwise, R.id.txtOptD_level_mcq_topicwise};
    private static final int[] RADIOS = {R.id.radio_optA_level_mcq_topicwise, R.id.radio_optB_level_mcq_topicwise,
            R.id.radio_optC_level_mcq_topicwise, R.id.radio_optD_level_mcq_topicwise};

    @Before
    public void setUp() {
        McqScreens.freshDevice();
        // pendingFlag is static and would otherwise keep its value across tests in the same JVM.
        AppConstants.pendingFlag = false;
    }

    @Test
    public void aLevelTestIsAnsweredScoredMarkedAndReviewed() {
        // User 1 is the premium user.
        MainActivity main = McqScreens.main(1);
        McqLevelFragment levels = Host.fragment(main, McqLevelFragment.class);
        RecyclerView list = levelList(levels);
        // Row 2 is level 3, which is premium; row 1 is level 2, which is free.
        assertEquals("Level 3", text(list.getChildAt(2), R.id.day_title));
        assertEquals("Premium", text(list.getChildAt(2), R.id.type_display));
        assertEquals("Free", text(list.getChildAt(1), R.id.type_display));

        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.give_test);
        TestActivity test = Host.open(TestActivity.class, Host.started(main));
        assertEquals("Level 2 Test", ((Toolbar) test.findViewById(R.id.toolbar_test)).getTitle().toString());
        assertEquals("1/3", text(test.getWindow().getDecorView(), R.id.txtTotalQuestion_mcq_level_test));
        // Opening level 2 stores 2 as the user's current day.
        assertEquals(2, SharedPrefs.getInt2(main, AppConstants.userDay));

        // Two right answers, the last one wrong; each choice is checked on its card.
        for (int i = 0; i < 3; i++) {
            View page = currentPage(test).getView();
            String right = LEVEL_2.get(text(page, R.id.txtTitle_level_mcq_topicwise));
            int chosen = -1;
            for (int k = 0; k < 4 && chosen < 0; k++) {
                if (text(page, TEXTS[k]).equals(right) == (i < 2)) {
                    chosen = k;
                }
            }
            page.findViewById(CARDS[chosen]).performClick();
            // Exactly the chosen option's radio must be checked.
            for (int k = 0; k < 4; k++) {
                assertEquals(k == chosen, ((RadioButton) page.findViewById(RADIOS[k])).isChecked());
            }
            assertEquals(View.VISIBLE, test.findViewById(R.id.btn_next).getVisibility());
            test.findViewById(R.id.btn_next).performClick();
            // Idling the main looper lets the pager move on, or the score appear after the third
            // answer.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ScoreFragment score = Host.fragment(test, ScoreFragment.class);
        assertEquals("2", text(score.getView(), R.id.txt_correct));
        assertEquals("1", text(score.getView(), R.id.txt_incorrect));
        // Giving the test marks level 2's isTest column as 1 in McqLevelData.
        assertEquals(1, levelColumn(2, "isTest"));

        // The first button reviews all three questions; the score's card opens a review of two.
        score.getView().findViewById(R.id.btn1_user_score).performClick();
        ReviewTestActivity review = Host.open(ReviewTestActivity.class, Host.started(test));
        assertEquals(3, ((RecyclerView) review.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());
        score.getView().findViewById(R.id.cardView).performClick();
        review = Host.open(ReviewTestActivity.class, Host.started(test));
        assertEquals(2, ((RecyclerView) review.findViewById(R.id.recycle_mcq_review)).getAdapter().getItemCount());

        // The second button restarts level 2. The third moves on to level 3 and closes the test.
        score.getView().findViewById(R.id.btn2_user_score).performClick();
        Intent retest = Host.started(test);
        assertEquals(2, retest.getIntExtra(AppConstants.levelNum, 0));
        score.getView().findViewById(R.id.btn3_user_score).performClick();
        Intent next = Host.started(test);
        assertEquals("Level-3", next.getStringExtra(AppConstants.levelName));
        assertEquals(3, next.getIntExtra(AppConstants.levelNum, 0));
        assertTrue(test.isFinishing());

        // At the next start the level list, fetched again, shows level 2 as given (AttendedLevel).
        RecyclerView again = levelList(Host.fragment(McqScreens.main(1), McqLevelFragment.class));
        assertTrue(isTested(again.getChildAt(1)));
        assertFalse(isTested(again.getChildAt(3)));
    }

    @Test
    public void aFreeUserMeetsTheGateOfPremiumLevelsAndResumesFreeOnes() {
        // The stored day is 3 before start, so Resume points at level 3, a premium level.
        SharedPrefs.putInt(RuntimeEnvironment.getApplication(), AppConstants.userDay, 3);
        MainActivity main = McqScreens.main(2);
        McqLevelFragment levels = Host.fragment(main, McqLevelFragment.class);
        RecyclerView list = levelList(levels);

        // Resuming level 3, a premium level, offers the subscription instead of the test.
        TextView resume = levels.getView().findViewById(R.id.tvResume);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        assertPremiumOffer(main);
        // Resume is hidden once the offer has been shown.
        assertEquals(View.GONE, resume.getVisibility());

        list.getChildAt(2).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.give_test);
        assertPremiumOffer(main);

        // A free level opens for the free user: level 1's test.
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.give_test);
        Intent test = Host.started(main);
        assertEquals(1, test.getIntExtra(AppConstants.levelNum, 0));
        // Starting level 1 stores 1 as the current day.
        assertEquals(1, SharedPrefs.getInt2(main, AppConstants.userDay));

        // A level not given yet cannot be reviewed.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.review_test);
        // The dialog's text comes from R.id.message of its window.
        assertEquals("First Give the Test", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
    }

    private static void assertPremiumOffer(MainActivity main) {
        // The wait needs a dialog that is showing. Since each offer is dismissed at the end, a
        // later call must wait for a new offer and cannot pass on this one.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.layout_pro) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.layout_pro));
        // The price text must end with "Days".
        assertTrue(((TextView) offer.findViewById(R.id.txt_price)).getText().toString().endsWith("Days"));
        // The offer takes the place of the test, so nothing is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        offer.dismiss();
    }

    private static RecyclerView levelList(McqLevelFragment levels) {
        RecyclerView list = levels.getView().findViewById(R.id.recycle_msg_list);
        // Four rows must be laid out before getChildAt can reach them, and the adapter count is
        // then checked too.
        TestBackend.runUntil(() -> list.getChildCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        return list;
    }

    static LevelMcqFragment currentPage(TestActivity test) {
        // The pager keeps neighbouring pages alive, so the fragment list holds several
        // LevelMcqFragments. The one whose "pos" argument equals the current item is the page on
        // screen.
        int current = ((ViewPager) test.findViewById(R.id.viewpager_mcq_level_test)).getCurrentItem();
        for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LevelMcqFragment && fragment.getArguments().getInt("pos") == current) {
                return (LevelMcqFragment) fragment;
            }
        }
        // No matching page means the pager and its fragments disagree.
        throw new AssertionError("no page " + current);
    }

    private static boolean isTested(View row) {
        // A given level's row background is the text_five colour. A row not laid out, or a
        // background that is not a plain colour, counts as not given.
        int tested = RuntimeEnvironment.getApplication().getColor(R.color.text_five);
        View background = row == null ? null : row.findViewById(R.id.day_row);
        return background != null && background.getBackground() instanceof ColorDrawable && ((ColorDrawable) background.getBackground()).getColor() == tested;
    }

    private static int levelColumn(int number, String column) {
        // The column name is joined into the SQL and the number is bound as an argument. Only
        // fixed names from these tests are passed. moveToFirst is not checked, so a missing level
        // throws in getInt.
        try (Cursor cursor = AngelDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM McqLevelData WHERE Number = ?", new String[]{"" + number})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * FullMcqListTest imports this helper statically.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of a topic's full question list, opened from the fourth topic row of user 1's
 * main screen. setUp checks that the screen starts on question 1 of 26 with 20 pages in its pager.
 * The tests then check that moving near the end of those pages fetches the rest from the server,
 * that go-to checks its number and loads as far as the question asked for, and that a number
 * beyond int range is refused. The pager and activity are fields so each test starts from this
 * state.
 */
package com.ixdetix.english.mcq;

import static com.ixdetix.english.mcq.DailyWorkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.fragment.TopicWiseMcqFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The full question list of a topic (FullMcqQuestionListActivity): Synonyms has 26 questions, of
 * which the topic's tap stores the first page (20); the rest come from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FullMcqListTest {

    private FullMcqQuestionListActivity synonyms;
    private ViewPager pager;

    @Before
    public void setUp() {
        McqScreens.freshDevice();
        MainActivity main = McqScreens.main(1);
        TopicWiseMcqTest.topicList(Host.fragment(main, TopicWiseMcqFragment.class)).getChildAt(3).performClick();
        synonyms = Host.open(FullMcqQuestionListActivity.class, Host.started(main));
        pager = synonyms.findViewById(R.id.viewpager_mcq_level_mcq);
        assertEquals("1/26", label());
        assertEquals(20, pager.getAdapter().getCount());
    }

    @Test
    public void nearTheEndOfTheStoredQuestionsTheNextPageComesFromTheServer() {
        // At page 13 nothing more has been fetched.
        pager.setCurrentItem(13);
        assertEquals(20, pager.getAdapter().getCount());
        // Page 14 starts the fetch. Next stays hidden until the remaining 6 questions have
        // arrived.
        pager.setCurrentItem(14);
        assertEquals(View.GONE, synonyms.findViewById(R.id.btn_next_mcq).getVisibility());
        TestBackend.runUntil(() -> synonyms.findViewById(R.id.btn_next_mcq).getVisibility() == View.VISIBLE);
        assertEquals(26, pager.getAdapter().getCount());
        // The last page hides Next.
        pager.setCurrentItem(25);
        assertEquals("26/26", label());
        assertEquals(View.GONE, synonyms.findViewById(R.id.btn_next_mcq).getVisibility());
        assertTrue(text(TopicWiseMcqTest.page(synonyms).getView(), R.id.txtTitle_level_mcq_topicwise)
                .startsWith("Choose the synonym of 'shy'."));
    }

    @Test
    public void goToChecksTheNumberAndLoadsUpToTheAskedQuestion() {
        EditText number = synonyms.findViewById(R.id.EtQuestionNo);
        View go = synonyms.findViewById(R.id.btngoto);
        // An empty number gives a toast.
        go.performClick();
        assertEquals("please add question number", ShadowToast.getTextOfLatestToast());
        // 27 exceeds the topic's 26 questions.
        number.setText("27");
        go.performClick();
        assertEquals("invalid question number", ShadowToast.getTextOfLatestToast());

        // Question 25 is item 24, counting from zero. It lies beyond the 20 stored pages, so the
        // rest is fetched before the pager can move there.
        number.setText("25");
        go.performClick();
        TestBackend.runUntil(() -> pager.getCurrentItem() == 24);
        assertEquals(26, pager.getAdapter().getCount());
        assertEquals("25/26", label());
        assertTrue(text(TopicWiseMcqTest.page(synonyms).getView(), R.id.txtTitle_level_mcq_topicwise)
                .startsWith("Choose the synonym of 'rich'."));
    }

    @Test
    public void aQuestionNumberTooLongForAnIntIsRefused() {
        ((EditText) synonyms.findViewById(R.id.EtQuestionNo)).setText("12345678901");
        synonyms.findViewById(R.id.btngoto).performClick();
        assertEquals("invalid question number", ShadowToast.getTextOfLatestToast());
        // The pager stays on question 1.
        assertEquals("1/26", label());
    }

    private String label() {
        return text(synonyms.getWindow().getDecorView(), R.id.txtTotalQuestion_mcq_level_mcq);
    }
}

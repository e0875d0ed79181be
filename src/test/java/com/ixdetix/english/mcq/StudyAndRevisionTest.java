/*
 * Drives the MCQ level screens under Robolectric the way a user taps them, and checks three flows:
 * paging through a level in study mode, the rapid-revision list that fills only after questions
 * are answered in a level's test, and the favourites list fetched from the backend. Each test
 * begins from McqScreens.freshDevice in setUp, and each next screen is opened with the Intent the
 * previous one started, taken from Host.started. Lists load asynchronously, so every check on rows
 * first waits with TestBackend.runUntil or idleUntil until the expected rows or toast are there.
 */
package com.ixdetix.english.mcq;

import static com.ixdetix.english.mcq.DailyWorkTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FavrioutMcqActity;
import com.ixdetix.english.activity.PlayStudyActivity;
import com.ixdetix.english.activity.SearchSingleQuestionActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.fragment.McqLevelFragment;
import com.ixdetix.english.fragment.RapidRevisionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Study mode of a level (PlayStudyActivity), rapid revision of answered questions, favourite MCQs. */
@RunWith(RobolectricTestRunner.class)
public class StudyAndRevisionTest {

    /** Level 1 of questions.json: each question's right answer, as revision shows it (with its Gujarati text). */
    private static final Map<String, String> LEVEL_1 = Map.of("Choose the correct article: ___ honest man.", "An-An",
            "Fill in the blank: She is ___ university student.", "a-a", "Choose the correct option: ___ sun rises in the east.", "The-The");

    @Before
    public void setUp() {
        McqScreens.freshDevice();
    }

    /**
     * Level 1 has three questions, so the counter runs from 1/3 to 3/3; previous is invisible on
     * the first page, next is invisible on the last, and stepping back from 3/3 returns to 2/3.
     */
    @Test
    public void studyModeTurnsTheLevelsPagesAndCountsThem() {
        MainActivity main = McqScreens.main(1);
        RecyclerView levels = levelRows(main);
        levels.getChildAt(0).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.play_study);
        // Host.started(main) gives the Intent the study choice launched, so the study screen gets
        // the same extras the app would pass.
        PlayStudyActivity study = Host.open(PlayStudyActivity.class, Host.started(main));
        View screen = study.getWindow().getDecorView();
        assertEquals("Level 1 Study", ((Toolbar) study.findViewById(R.id.toolbar_playstudy)).getTitle().toString());
        assertEquals("1/3", text(screen, R.id.txt_playstudy_counter));
        assertEquals("Choose the correct article: ___ honest man.", text(screen, R.id.txt_question_mcq_study));
        // Study mode shows the answer at once, without any option being chosen.
        assertEquals("An", text(screen, R.id.txt_answer_mcq_study));
        assertEquals(View.INVISIBLE, study.findViewById(R.id.btn_previous_mcq_study).getVisibility());

        study.findViewById(R.id.btn_next_mcq_study).performClick();
        assertEquals("2/3", text(screen, R.id.txt_playstudy_counter));
        assertEquals("a", text(screen, R.id.txt_answer_mcq_study));
        study.findViewById(R.id.btn_next_mcq_study).performClick();
        assertEquals("3/3", text(screen, R.id.txt_playstudy_counter));
        assertEquals(View.INVISIBLE, study.findViewById(R.id.btn_next_mcq_study).getVisibility());
        study.findViewById(R.id.btn_previous_mcq_study).performClick();
        assertEquals("2/3", text(screen, R.id.txt_playstudy_counter));
    }

    @Test
    public void rapidRevisionListsTheAnsweredQuestions() {
        MainActivity main = McqScreens.main(1);
        // No question has been answered yet on this fresh device, so the revision fragment shows
        // its empty view.
        View empty = Host.fragment(main, RapidRevisionFragment.class).getView().findViewById(R.id.no_data_fonund);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Two questions of level 1 answered in its test.
        RecyclerView levels = levelRows(main);
        levels.getChildAt(0).findViewById(R.id.cardView).performClick();
        McqScreens.choose(R.id.give_test);
        TestActivity test = Host.open(TestActivity.class, Host.started(main));
        // Each pass taps option B on the page the pager shows and then next; idling the main
        // looper lets the pager settle before the following pass reads its current page, so two
        // questions end up answered.
        for (int i = 0; i < 2; i++) {
            DailyWorkTest.currentPage(test).getView().findViewById(R.id.card_b_level_mcq_topicwise).performClick();
            test.findViewById(R.id.btn_next).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        // Back on the main screen (its next start), Rapid Revision lists them with the right answers.
        RapidRevisionFragment revision = Host.fragment(McqScreens.main(1), RapidRevisionFragment.class);
        // A new main screen is opened so that Rapid Revision reads the answers stored by the test
        // above.
        RecyclerView list = revision.getView().findViewById(R.id.recycle_rapidrevision);
        // Rows are bound after the data arrives, so the wait is for two laid-out children before
        // the adapter count is checked.
        TestBackend.runUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Question - 1", text(first, R.id.title));
        // The right answer is looked up by the row's own question text, so the check holds
        // whichever of the two answered questions the list puts first.
        assertEquals(LEVEL_1.get(text(first, R.id.txtTitle_Eng_faqs)), text(first, R.id.right_ans_faqs));
        // With rows present, the empty view is hidden (GONE, not just INVISIBLE).
        assertEquals(View.GONE, revision.getView().findViewById(R.id.no_data_fonund).getVisibility());

        ((EditText) first.findViewById(R.id.et_suggestion)).setText("Please explain the vowel sound of 'honest'.");
        first.findViewById(R.id.img_send).performClick();
        // The wait keeps the backend replying until the toast text matches exactly as the app
        // spells it.
        TestBackend.idleUntil(() -> "Your Suggestion Susscefully sended !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your Suggestion Susscefully sended !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteMcqsComeFromTheServerAndOpenTheirQuestion() {
        MainActivity main = McqScreens.main(1);
        FavrioutMcqActity favourites = Host.open(FavrioutMcqActity.class, new Intent(main, FavrioutMcqActity.class));
        RecyclerView list = favourites.findViewById(R.id.rv);
        // User 1's two favourites come from the server, numbered in the order they arrive.
        TestBackend.runUntil(() -> list.getChildCount() == 2);
        assertEquals("1. They ___ cricket when it started to rain.", text(list.getChildAt(0), R.id.tvQuestion));
        assertEquals("2. Choose the antonym of 'ancient'.", text(list.getChildAt(1), R.id.tvQuestion));
        list.getChildAt(1).findViewById(R.id.cdQuestion).performClick();
        // getNextStartedActivity hands back the Intent the click started without running that
        // screen; the "QustionId" key is spelled as the app reads it, and 111 is the second
        // favourite's question id.
        Intent question = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SearchSingleQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(111, question.getIntExtra("QustionId", 0));

        // Ravi has none: the list stays empty.
        FavrioutMcqActity none = Host.open(FavrioutMcqActity.class, new Intent(McqScreens.main(2), FavrioutMcqActity.class));
        TestBackend.runUntil(() -> false);
        // The main screen for user 2 has no favourites, so the adapter is left with zero items.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /**
     * Waits until the level fragment shows its four level rows, so callers can tap child 0 without
     * racing the load.
     */
    private static RecyclerView levelRows(MainActivity main) {
        RecyclerView list = Host.fragment(main, McqLevelFragment.class).getView().findViewById(R.id.recycle_msg_list);
        TestBackend.runUntil(() -> list.getChildCount() == 4);
        return list;
    }
}

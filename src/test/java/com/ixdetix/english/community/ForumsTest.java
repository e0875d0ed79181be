/*
 * Exercises ForumsActivity's two tabs, All Forums and My Forums, for the signed-in user 1: paging
 * newest first, a refresh racing a scroll, posting in a category, answering, and deleting answers
 * and questions. setUp builds the activity for each test, finds each tab's list by fragment class
 * and waits for a first page of 50 and the user's 4. open and back navigate the way a user would:
 * open pauses and stops the forums while CommentDetail runs, and back destroys the child and
 * restarts and resumes the forums so the lists reload. The row, questions and authors helpers
 * flatten bound rows to strings for comparison.
 */
package com.ixdetix.english.community;

import static org.junit.Assert.assertEquals;
import static com.ixdetix.english.community.Rows.bound;
import static com.ixdetix.english.community.Rows.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AddForumsActivity;
import com.ixdetix.english.activity.CommentDetail;
import com.ixdetix.english.activity.ForumsActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.fragment.ForumListFragment;
import com.ixdetix.english.fragment.ForumListFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The forums as Asha (users.json) uses them, against stubs/server's forum.json (55 questions, 4 hers). */
@RunWith(RobolectricTestRunner.class)
public class ForumsTest {

    /**
     * The newest question's row is kept without its answer count, because the count changes per
     * test: 3 at the start, 4 after an answer, 2 after a deletion.
     */
    private static final String NEWEST = "Farah Khan|Exam Preparation|How do I make a study timetable with a job?|";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can pause, stop, restart and resume the forums around child
     * screens.
     */
    private ActivityController<ForumsActivity> forums;
    private RecyclerView all;
    private RecyclerView mine;

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        AppConstants.isFlag1 = false;
        forums = Robolectric.buildActivity(ForumsActivity.class, new Intent(app, ForumsActivity.class)).setup();
        all = list(ForumListFragment.class);
        mine = list(ForumListFragment2.class);
        // A first page holds 50 of the 55 questions; the user's own list holds all 4 at once.
        TestBackend.idleUntil(() -> all.getAdapter().getItemCount() == 50 && mine.getAdapter().getItemCount() == 4);
    }

    @Test
    public void allQuestionsAndMineArePagedNewestFirst() {
        assertEquals(50, all.getAdapter().getItemCount());
        assertEquals(NEWEST + "3", row(all, 0));
        assertEquals("[When do we use 'had better'?, How are ranks calculated in the test quiz?, "
                + "How long is the time limit for the full mock test?, How do I download a paper to read offline?]", questions(mine).toString());

        // Scrolling far past the end loads the next page, which appends the last 5; row 0 stays
        // the newest and row 54 is the oldest, with 0 answers.
        all.scrollBy(0, 100_000);
        TestBackend.idleUntil(() -> all.getAdapter().getItemCount() == 55);
        assertEquals(55, all.getAdapter().getItemCount());
        assertEquals(NEWEST + "3", row(all, 0));
        assertEquals("Meena Patel|Grammar|When do we use the present perfect instead of the simple past?|0", row(all, 54));
    }

    @Test
    public void allForumsScrolledWhileItsRefreshIsUnansweredShowsTheFirstPageAgain() throws Exception {
        // The list's parent is the SwipeRefreshLayout. Its private mListener is read by reflection
        // and called directly, which starts a refresh the way a pull gesture would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) all.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The scroll happens while the refresh reply is still outstanding; ending at exactly 50
        // with the newest first means the refresh's first page replaces the list instead of adding
        // to it.
        all.scrollBy(0, 2000);
        TestBackend.idleUntil(() -> all.getAdapter().getItemCount() == 50);
        assertEquals(50, all.getAdapter().getItemCount());
        assertEquals(NEWEST + "3", row(all, 0));
    }

    @Test
    public void aQuestionIsPostedInACategoryAndAnEmptyOneIsRefused() {
        // The add button starts AddForumsActivity, and the forums are paused and stopped as they
        // would be behind it.
        forums.get().findViewById(R.id.fab_add_forums).performClick();
        Intent next = shadowOf(forums.get()).getNextStartedActivity();
        forums.pause().stop();
        ActivityController<AddForumsActivity> add = Robolectric.buildActivity(AddForumsActivity.class, next).setup();
        Spinner categories = add.get().findViewById(R.id.sp_category);
        EditText question = add.get().findViewById(R.id.et_text);
        // The spinner is usable only once its five categories have loaded.
        TestBackend.idleUntil(() -> categories.getAdapter().getCount() == 5);

        // An empty question is refused with both a toast and a field error.
        add.get().findViewById(R.id.fab_send_forums).performClick();
        assertEquals("Please Enter Your Text !", ShadowToast.getTextOfLatestToast());
        assertEquals("Text Required !", question.getError().toString());

        // Index 2 is the category the success toast names, "Exam Preparation"; the wait lets the
        // selection settle before sending.
        categories.setSelection(2);
        question.setText("Is it 'the data is' or 'the data are'?");
        TestBackend.idleUntil(() -> categories.getSelectedItemPosition() == 2);
        add.get().findViewById(R.id.img_send).performClick();
        // A successful post clears the question field.
        TestBackend.idleUntil(() -> question.getText().length() == 0);
        assertEquals("Your question is posted in Exam Preparation", ShadowToast.getTextOfLatestToast());

        // Back on the forums, My Forums reloads to 5 with the new question first; its category
        // column is empty in that row.
        back(add);
        TestBackend.idleUntil(() -> mine.getAdapter().getItemCount() == 5);
        assertEquals("Asha Mehta||Is it 'the data is' or 'the data are'?|0", row(mine, 0));
    }

    @Test
    public void aQuestionShowsItsAnswersAndTakesOne() {
        // Position 0 is the newest question, the one with three answers.
        ActivityController<CommentDetail> detail = open(0);
        RecyclerView answers = detail.get().findViewById(R.id.recycle_answer);
        TextView count = detail.get().findViewById(R.id.count);
        TestBackend.idleUntil(() -> answers.getAdapter().getItemCount() == 3);
        assertEquals("How do I make a study timetable with a job?", ((TextView) detail.get().findViewById(R.id.question)).getText().toString());
        assertEquals("3", count.getText().toString());
        // Only the user's own answer shows a delete icon.
        assertEquals("[Arjun Rao:gone, Asha Mehta:delete, Meena Patel:gone]", authors(answers).toString());

        ((EditText) detail.get().findViewById(R.id.et_comment)).setText("I study one hour before work and one after.");
        detail.get().findViewById(R.id.img_send).performClick();
        // The new answer is added at the end, at index 3, and the count label rises to 4.
        TestBackend.idleUntil(() -> answers.getAdapter().getItemCount() == 4);
        assertEquals("4", count.getText().toString());
        assertEquals("Asha Mehta:delete", authors(answers).get(3));
        assertEquals("I study one hour before work and one after.", text(bound(answers, 3).itemView, R.id.answer));

        // After returning, the All Forums row shows 4 answers and the list is still 50 long, so
        // the reload replaced the first page instead of adding to it.
        back(detail);
        TestBackend.idleUntil(() -> row(all, 0).equals(NEWEST + "4"));
        assertEquals(NEWEST + "4", row(all, 0));
        assertEquals(50, all.getAdapter().getItemCount());
    }

    @Test
    public void theAuthorDeletesTheirAnswerAndTheirQuestion() {
        ActivityController<CommentDetail> detail = open(0);
        RecyclerView answers = detail.get().findViewById(R.id.recycle_answer);
        TestBackend.idleUntil(() -> answers.getAdapter().getItemCount() == 3);
        // Index 1 is the user's own answer; deleting it needs the AlertDialog confirmed.
        bound(answers, 1).itemView.findViewById(R.id.ivDelete).performClick();
        confirm();
        TestBackend.idleUntil(() -> answers.getAdapter().getItemCount() == 2);
        assertEquals("[Arjun Rao:gone, Meena Patel:gone]", authors(answers).toString());
        back(detail);
        TestBackend.idleUntil(() -> row(all, 0).equals(NEWEST + "2"));
        assertEquals(NEWEST + "2", row(all, 0));

        TestBackend.idleUntil(() -> mine.getAdapter().getItemCount() == 4); // My Forums, reloaded on the way back
        // Position 0 of My Forums is the user's newest question.
        bound(mine, 0).itemView.findViewById(R.id.ivDelete).performClick();
        confirm();
        TestBackend.idleUntil(() -> mine.getAdapter().getItemCount() == 3);
        assertEquals("How are ranks calculated in the test quiz?", questions(mine).get(0));
        // Stopping and restarting the forums reloads My Forums, which shows the deletion came from
        // the server's data and not only from the adapter.
        forums.pause().stop();
        forums.restart().resume();
        TestBackend.idleUntil(() -> mine.getAdapter().getItemCount() == 3);
        assertEquals("[How are ranks calculated in the test quiz?, How long is the time limit for the full mock test?, "
                + "How do I download a paper to read offline?]", questions(mine).toString());
    }

    @Test
    public void twoQuestionsDeletedBeforeTheFirstAnswerBothLeaveMyForums() {
        // The second tap at position 1 comes without waiting for the first deletion's reply, so it
        // hits the second question; the expected last two questions show that both the first and
        // the second were removed.
        bound(mine, 0).itemView.findViewById(R.id.ivDelete).performClick();
        confirm();
        bound(mine, 1).itemView.findViewById(R.id.ivDelete).performClick();
        confirm();
        TestBackend.idleUntil(() -> mine.getAdapter().getItemCount() == 2);
        assertEquals("[How long is the time limit for the full mock test?, How do I download a paper to read offline?]",
                questions(mine).toString());
    }

    /** Taps the answers of a question of All Forums, which opens its detail. */
    private ActivityController<CommentDetail> open(int position) {
        // Tapping the row's comment view is what starts CommentDetail for that question.
        bound(all, position).itemView.findViewById(R.id.comment).performClick();
        Intent next = shadowOf(forums.get()).getNextStartedActivity();
        forums.pause().stop();
        return Robolectric.buildActivity(CommentDetail.class, next).setup();
    }

    private void back(ActivityController<?> screen) {
        // Destroying the child before restarting the forums makes the return match a back press,
        // which reloads the lists.
        screen.pause().stop().destroy();
        forums.restart().resume();
    }

    private static void confirm() {
        // The latest dialog is the delete confirmation; its positive button carries out the
        // delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        for (Fragment fragment : forums.get().getSupportFragmentManager().getFragments()) {
            // The classes are compared exactly, so each tab is found only by its own fragment
            // class; a missing tab throws AssertionError.
            if (fragment.getClass() == tab) {
                return fragment.getView().findViewById(R.id.recycle_forums);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** A question row: author, category, question, answer count. */
    private static String row(RecyclerView list, int position) {
        View view = bound(list, position).itemView;
        // An empty category gives two bars in a row, e.g. "Asha Mehta||question|0".
        return text(view, R.id.name) + "|" + text(view, R.id.catagoriies) + "|" + text(view, R.id.question) + "|" + text(view, R.id.answercount);
    }

    private static List<String> questions(RecyclerView list) {
        List<String> questions = new ArrayList<>();
        // Each position is bound in turn through Rows.bound, so every row's question can be read
        // however long the list is.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            questions.add(text(bound(list, i).itemView, R.id.question));
        }
        return questions;
    }

    /** The answers' authors, each with its delete icon shown or gone. */
    private static List<String> authors(RecyclerView answers) {
        List<String> authors = new ArrayList<>();
        for (int i = 0; i < answers.getAdapter().getItemCount(); i++) {
            View view = bound(answers, i).itemView;
            // The delete icon counts as shown only when it is VISIBLE; INVISIBLE and GONE both
            // give ":gone".
            boolean delete = view.findViewById(R.id.ivDelete).getVisibility() == View.VISIBLE;
            authors.add(text(view, R.id.userName) + (delete ? ":delete" : ":gone"));
        }
        return authors;
    }
}

/*
 * Robolectric tests of SearchActivity against the test backend. Each call of search() builds a
 * fresh activity, types the keyword, taps search and waits until the results container rlMain is
 * visible. shown() then reads one section's list, or null for a hidden section, so the asserts
 * tell a hidden section from an empty one. Hits are followed into a playlist, a topic's question
 * list and a single question. Further tests cover a free user's premium gate, an empty keyword, a
 * double tap and the cart button of a book hit.
 */
package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.activity.SearchActivity;
import com.ixdetix.english.activity.SearchSingleQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search across the content types (searchData), and the hits that open a playlist, a topic's questions and one question. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aKeywordShowsItsHitsInEachContentTypeAndOpensAPlaylistATopicAndAQuestion() {
        Hub.asha();
        SearchActivity search = search("tense");
        assertEquals(Collections.singletonList("Tenses"), shown(search, R.id.view_Grammar, R.id.recycle_Grammar));
        // Each sub-grammar row gives its number and then its title.
        assertEquals(Arrays.asList("1", "Present tense", "2", "Past tense", "3", "Tense chart"), shown(search, R.id.view_Sub_Grammar, R.id.recycle_sub_Grammar));
        assertNull(shown(search, R.id.view_Test, R.id.recycle_Test));
        assertEquals(Collections.singletonList("Tenses and Articles"), shown(search, R.id.view_user_Test, R.id.recycle_user_Test));
        assertNull(shown(search, R.id.view_Video, R.id.recycle_video));
        // The day section lists the matching level's title and then its type.
        assertEquals(Arrays.asList("Level 2", "Free"), shown(search, R.id.view_day, R.id.recycle_day));
        assertNull(shown(search, R.id.view_Exam, R.id.recycle_Exam));
        assertNull(shown(search, R.id.view_question, R.id.recycle_day_question));
        // A topic row gives its number, its name, answered/total and a percentage, all before any
        // answer is seen.
        assertEquals(Arrays.asList("1", "Tenses", "0/6", "0%"), shown(search, R.id.view_topicMcq, R.id.recycle_mcq));
        assertNull(shown(search, R.id.view_paper_solution, R.id.recycle_paper_solution));
        // Only the first hit is checked in these sections.
        assertEquals("Tenses notes", shown(search, R.id.view_download, R.id.recycle_download).get(0));
        assertEquals("Tenses in Practice", shown(search, R.id.view_product, R.id.recycle_product).get(0));
        // The test section is hidden for "tense" but shows hits for "test".
        assertEquals("Weekly Vocabulary Test", shown(search("test"), R.id.view_Test, R.id.recycle_Test).get(0));

        // a playlist hit opens with its videos, as the video area knows them
        SearchActivity playlists = search("conversation");
        assertEquals(Collections.singletonList("Everyday Conversations"), shown(playlists, R.id.view_Video, R.id.recycle_video));
        ((RecyclerView) playlists.findViewById(R.id.recycle_video)).getChildAt(0).performClick();
        FreeVideoSubCategoryActivity playlist = Robolectric.buildActivity(FreeVideoSubCategoryActivity.class,
                shadowOf(playlists).getNextStartedActivity()).setup().get();
        RecyclerView videos = playlist.findViewById(R.id.recycle_freevideo_subcategory);
        // The playlist's videos come from the server, so the count is checked only after a known
        // title has appeared.
        TestBackend.idleUntil(() -> Host.texts(videos).contains("At the shop"));
        assertEquals(3, videos.getAdapter().getItemCount());
        assertTrue(Host.texts(videos).contains("At the shop"));

        // a topic hit stores its questions from the server and opens them; an answer seen counts in its progress
        ((RecyclerView) search.findViewById(R.id.recycle_mcq)).getChildAt(0).performClick();
        // Host.started gives the intent the topic row fired, and Host.open builds that screen.
        FullMcqQuestionListActivity tenses = Host.open(FullMcqQuestionListActivity.class, Host.started(search));
        // The label shows question 1 of the topic's six.
        assertEquals("1/6", text(tenses, R.id.txtTotalQuestion_mcq_level_mcq));
        // Revealing the answer to question 1 is what counts toward the topic's progress.
        tenses.findViewById(R.id.viewANs).performClick();

        // a question hit of that topic opens as it was stored
        SearchActivity questions = search("she ___");
        // its text, and only the levels' questions (the topics' own ones are not held after sign-in)
        assertEquals(Collections.singletonList("1. She ___ to school every day."), shown(questions, R.id.view_question, R.id.recycle_day_question));
        ((RecyclerView) questions.findViewById(R.id.recycle_day_question)).getChildAt(0).findViewById(R.id.cdQuestion).performClick();
        // The question hit opens the single-question screen from the intent the card started.
        SearchSingleQuestionActivity question = Host.open(SearchSingleQuestionActivity.class, shadowOf(questions).getNextStartedActivity());
        assertEquals("She ___ to school every day.", text(question, R.id.txt_question));
        assertEquals("Right answer: goes", text(question, R.id.txt_right_answer));
        // A fresh search reads the progress again. One of six answers seen gives 1/6 and 16%,
        // since 1/6 is 16.67%, which is shown without its fraction.
        assertEquals(Arrays.asList("1", "Tenses", "1/6", "16%"), shown(search("tense"), R.id.view_topicMcq, R.id.recycle_mcq));
    }

    @Test
    public void aFreeUserMeetsThePremiumGateAndAnEmptyKeywordIsNotSent() {
        // Ravi is the free user, as the test name says.
        Hub.ravi();
        SearchActivity search = search("");
        // An empty keyword gives a toast, and search() skips its wait, so rlMain stays GONE.
        assertEquals("Please enter something to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.rlMain).getVisibility());

        search = search("article");
        assertNull(shown(search, R.id.view_user_Test, R.id.recycle_user_Test)); // Asha's "Tenses and Articles" is hers only
        ((RecyclerView) search.findViewById(R.id.recycle_day_question)).getChildAt(0).findViewById(R.id.cdQuestion).performClick(); // level 1
        // The gate shows as a dialog, which may come after a backend answer.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_price).isShown()); // the premium offer, not the question
        // No question screen is started for the free user.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aSearchTappedTwiceShowsItsHitsOnce() {
        Hub.asha();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("tense");
        // Both taps happen before the looper runs, so two requests are in flight.
        search.findViewById(R.id.btn_search).performClick();
        search.findViewById(R.id.btn_search).performClick();
        TestBackend.idleUntil(() -> search.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        // The extra second lets the second reply land. Grammar must still show one entry, not the
        // same hit twice.
        TestBackend.idleFor(1000); // the second answer
        assertEquals(Collections.singletonList("Tenses"), shown(search, R.id.view_Grammar, R.id.recycle_Grammar));
    }

    @Test
    public void aBookHitGoesToTheCartOnlyWhenTheServerAllowsIt() {
        Hub.asha();
        SearchActivity search = search("spoken");
        RecyclerView books = search.findViewById(R.id.recycle_product);
        books.getChildAt(0).findViewById(R.id.tvAddcart).performClick();
        // The label changes only after the server has accepted the book.
        TestBackend.idleUntil(() -> "Go to Cart".equals(cartButton(books)));
        assertEquals("Go to Cart", cartButton(books));

        // The next search shows, in that row, a book outside the cart that the server refuses.
        ((EditText) search.findViewById(R.id.edt_search)).setText("tense");
        search.findViewById(R.id.btn_search).performClick();
        TestBackend.runUntil(() -> Host.texts(books).contains("Tenses in Practice"));
        // The cart label is set for each book shown. It is not carried over from the book that row
        // showed before.
        assertEquals("Add to Cart", cartButton(books));
        books.getChildAt(0).findViewById(R.id.tvAddcart).performClick();
        // A refused book gives this toast, and its label stays "Add to Cart".
        TestBackend.idleUntil(() -> "This book can't be ordered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Add to Cart", cartButton(books));
    }

    private static String cartButton(RecyclerView books) {
        // Reads the cart label of the first visible row. It fails if the list has no rows.
        return ((TextView) books.getChildAt(0).findViewById(R.id.tvAddcart)).getText().toString();
    }

    /** SearchActivity as the hub's toolbar opens it, after a search for keyword. */
    private static SearchActivity search(String keyword) {
        // A new activity with an empty intent is built on each call, so no earlier results carry
        // over.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        // An empty keyword is not sent, so rlMain never becomes visible and waiting for it would
        // not end.
        if (!keyword.isEmpty()) {
            TestBackend.idleUntil(() -> search.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        }
        return search;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a section's list, or null when the section is hidden. */
    private static List<String> shown(SearchActivity search, int section, int list) {
        // Any visibility other than VISIBLE, INVISIBLE as well as GONE, counts as hidden.
        return search.findViewById(section).getVisibility() == View.VISIBLE ? Host.texts(search.findViewById(list)) : null;
    }
}

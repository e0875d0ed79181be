package com.ixdetix.english.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.SearchActivity;
import com.ixdetix.english.activity.SearchSingleQuestionActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search across the content types (searchData), and one question's page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aKeywordShowsItsHitsInEachContentTypeAndOpensAQuestion() {
        Hub.asha();
        storeQuestion(4102, 1);
        SearchActivity search = search("tense");
        assertEquals(Collections.singletonList("Tenses"), shown(search, R.id.view_Grammar, R.id.recycle_Grammar));
        assertEquals(Arrays.asList("1", "Present tense", "2", "Past tense"), shown(search, R.id.view_Sub_Grammar, R.id.recycle_sub_Grammar));
        assertNull(shown(search, R.id.view_Test, R.id.recycle_Test));
        assertEquals(Collections.singletonList("Tenses and Articles"), shown(search, R.id.view_user_Test, R.id.recycle_user_Test));
        assertEquals(Collections.singletonList("Tenses explained"), shown(search, R.id.view_Video, R.id.recycle_video));
        assertEquals(Arrays.asList("Level-4", "Premium"), shown(search, R.id.view_day, R.id.recycle_day));
        assertNull(shown(search, R.id.view_Exam, R.id.recycle_Exam));
        assertEquals(2, shown(search, R.id.view_question, R.id.recycle_day_question).size());
        assertEquals(Arrays.asList("1", "Tenses", "10/40", "25%"), shown(search, R.id.view_topicMcq, R.id.recycle_mcq));
        assertNull(shown(search, R.id.view_paper_solution, R.id.recycle_paper_solution));
        assertEquals("Tense chart", shown(search, R.id.view_download, R.id.recycle_download).get(0));
        assertEquals("Tense practice book", shown(search, R.id.view_product, R.id.recycle_product).get(0));
        assertEquals("Weekly Vocabulary Test", shown(search("test"), R.id.view_Test, R.id.recycle_Test).get(0));

        // the second question, a premium one (level 1), opens for a premium user
        ((RecyclerView) search.findViewById(R.id.recycle_day_question)).getChildAt(1).findViewById(R.id.cdQuestion).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(4102, open.getIntExtra("QustionId", 0));
        SearchSingleQuestionActivity question = Robolectric.buildActivity(SearchSingleQuestionActivity.class, open).setup().get();
        assertEquals("They ___ the match yesterday.", text(question, R.id.txt_question));
        assertEquals("Right answer: won", text(question, R.id.txt_right_answer));
        assertEquals("Simple past: won.", text(question, R.id.txt_description));
    }

    @Test
    public void aFreeUserMeetsThePremiumGateAndAnEmptyKeywordIsNotSent() {
        Hub.ravi();
        SearchActivity search = search("");
        assertEquals("Please enter something to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.rlMain).getVisibility());

        search = search("tense");
        assertNull(shown(search, R.id.view_user_Test, R.id.recycle_user_Test)); // Asha's "Tenses and Articles" is hers only
        ((RecyclerView) search.findViewById(R.id.recycle_day_question)).getChildAt(1).findViewById(R.id.cdQuestion).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_price).isShown()); // the premium offer, not the question
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** SearchActivity as the hub's toolbar opens it, after a search for keyword. */
    private static SearchActivity search(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        if (!keyword.isEmpty()) {
            TestBackend.idleUntil(() -> search.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        }
        return search;
    }

    /** A question as the app's sync stored it (AllQuestionData). */
    private static void storeQuestion(int id, int premium) {
        ContentValues row = new ContentValues();
        row.put("Id", id);
        row.put("Title", "They ___ the match yesterday.");
        row.put("opt_A", "won");
        row.put("opt_B", "win");
        row.put("opt_C", "wins");
        row.put("opt_D", "winning");
        row.put("description", "Simple past: won.");
        row.put("IsPremium", premium);
        row.put("status", 0);
        AngelDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("AllQuestionData", null, row);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a section's list, or null when the section is hidden. */
    private static List<String> shown(SearchActivity search, int section, int list) {
        return search.findViewById(section).getVisibility() == View.VISIBLE ? Host.texts(search.findViewById(list)) : null;
    }
}

/*
 * Robolectric tests of the quiz form: AddQuizActivity, and EditQuizActivity through the same
 * helpers, since form accepts any AddQuizActivity subtype. form waits until the category spinner
 * holds five entries. tick clicks a checkbox in the spinner's dropdown views, matching by name
 * against AppController2's subCategoryList. choose selects a spinner item by its text. Saved
 * results are confirmed by reading the stub server directly with Screens.serverAnswer, not only
 * from what the screen shows.
 */
package com.ixdetix.english.testquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AddQuizActivity;
import com.ixdetix.english.activity.EditQuizActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a quiz (AddQuizActivity: categories, question counts, marking) and editing one (EditQuizActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuizFormTest {

    @Before
    public void setUp() {
        Screens.signedIn(true);
        // subCategoryList lives on the AppController2 singleton, which outlives a single test;
        // clearing it keeps the previous test's categories out of form's count of five and out of
        // tick's indexes.
        AppController2.getInstance().subCategoryList.clear();
    }

    private static <T extends AddQuizActivity> T form(Class<T> type, Intent intent) {
        T form = Robolectric.buildActivity(type, intent).setup().get();
        Spinner categories = form.findViewById(R.id.sp_cat);
        // Each form waits for exactly five spinner entries, which is the five entries the
        // categories load produces.
        TestBackend.idleUntil(() -> categories.getAdapter().getCount() == 5);
        return form;
    }

    /** Ticks a category in the category spinner's list, as the user does. */
    private static void tick(AddQuizActivity form, String name) {
        Spinner categories = form.findViewById(R.id.sp_cat);
        SpinnerAdapter adapter = categories.getAdapter();
        // tick assumes spinner index i and subCategoryList index i refer to the same category, and
        // it skips index 0. Clicking a box that is already ticked unticks it, which the edit test
        // relies on.
        for (int i = 1; i < adapter.getCount(); i++) {
            if (AppController2.getInstance().subCategoryList.get(i).getName().equals(name)) {
                ((CheckBox) adapter.getDropDownView(i, null, categories).findViewById(R.id.checkbox)).performClick();
            }
        }
        Screens.idle();
    }

    private static void choose(AddQuizActivity form, int spinner, String item) {
        Spinner choices = form.findViewById(spinner);
        for (int i = 0; i < choices.getCount(); i++) {
            // Items are compared by equals against getItemAtPosition, so the spinner must hold
            // Strings; if nothing matches, the selection stays as it was.
            if (item.equals(choices.getItemAtPosition(i))) {
                choices.setSelection(i);
            }
        }
        // Idling lets the selection listener run before the next step reads the form.
        Screens.idle();
    }

    @Test
    public void aQuizIsBuiltFromChosenCategoriesAndTaken() {
        AddQuizActivity form = form(AddQuizActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddQuizActivity.class));
        tick(form, "Synonyms");
        tick(form, "Tenses");
        // The selected text is each ticked name followed by ", ", in the order the boxes were
        // ticked.
        assertEquals("Synonyms, Tenses, ", Screens.text(form, R.id.selectedItem));
        Spinner attempts = form.findViewById(R.id.sp_attempt);
        // 6 + 5 questions: one choice per question, in steps of 5.
        assertEquals(11, attempts.getCount());
        // With eleven entries in steps of 5, the last entry, at index 10, is 5 × 11 = 55.
        assertEquals("55", attempts.getItemAtPosition(10));

        ((EditText) form.findViewById(R.id.et_test_name)).setText("Mixed Practice");
        choose(form, R.id.sp_attempt, "10");
        choose(form, R.id.et_marking, "25%");
        form.findViewById(R.id.btn_savequiz).performClick();
        // The success dialog appears only after the server replies, so the test waits for any
        // dialog before reading its message.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Test Created Successfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Reading the user's test list back under the premium token confirms the quiz was stored
        // on the server, not just reported as created.
        assertTrue(Screens.serverAnswer("usertest_list", "token-asha").contains("Mixed Practice"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gotoTest).performClick();
        NewModuleTestActivity test = Screens.follow(form, NewModuleTestActivity.class);
        assertEquals("Mixed Practice", test.getSupportActionBar().getTitle().toString());
        assertEquals("1/10", Screens.text(test, R.id.txtTotalQuestion_mcq_level_test));
        // One flag for each of the 10 chosen attempts: eight right, then two wrong.
        Screens.takeTest(test, true, true, true, true, true, true, true, true, false, false);
        assertEquals("8", Screens.text(test, R.id.txt_correct));
        assertEquals("8/10", Screens.text(test, R.id.txt_reduce_mark));
    }

    @Test
    public void aFormWithAMissingFieldIsRefused() {
        AddQuizActivity form = form(AddQuizActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddQuizActivity.class));
        // The checks run in order: name first, then at least one category, then connectivity; each
        // press stops at the first failing check and shows that check's toast.
        form.findViewById(R.id.btn_savequiz).performClick();
        assertEquals("Please Enter Test Name !", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_test_name)).setText("Empty Quiz");
        form.findViewById(R.id.btn_savequiz).performClick();
        assertEquals("Please Select Atleast 1 Category !", ShadowToast.getTextOfLatestToast());

        tick(form, "Articles");
        // Clearing the shadow ConnectivityManager's active network makes the app's connectivity
        // check fail without changing the stub server.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_savequiz).performClick();
        assertEquals("Please Connect Internet. And Try Again ", ShadowToast.getTextOfLatestToast());
        // No dialog appeared, and the server's list has no "Empty Quiz", so the refused save sent
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Screens.serverAnswer("usertest_list", "token-asha").contains("Empty Quiz"));
    }

    @Test
    public void anOwnQuizIsShownForEditingAndSaved() {
        // quizId "102" is a quiz the stub server holds for this user; the form loads its fields
        // into the same controls the add form uses.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditQuizActivity.class)
                .putExtra(AppConstants.quizId, "102");
        EditQuizActivity form = form(EditQuizActivity.class, edit);
        EditText name = form.findViewById(R.id.et_test_name);
        // The name arrives in a later reply, so the test waits for non-empty text, then idles so
        // the spinners' preselected values settle.
        TestBackend.idleUntil(() -> name.getText().length() > 0);
        Screens.idle();
        assertEquals("Tenses and Articles", name.getText().toString());
        assertEquals("Tenses, Articles, ", Screens.text(form, R.id.selectedItem));
        assertEquals("10", ((Spinner) form.findViewById(R.id.sp_attempt)).getSelectedItem());
        assertEquals("25%", ((Spinner) form.findViewById(R.id.et_marking)).getSelectedItem());

        name.setText("Tenses Only");
        // Articles is already ticked from the loaded quiz, so tick unticks it, leaving only
        // Tenses.
        tick(form, "Articles");
        choose(form, R.id.sp_attempt, "5");
        form.findViewById(R.id.btn_savequiz).performClick();
        // The edit form finishes itself once the update succeeds, so the wait ends there.
        TestBackend.idleUntil(form::isFinishing);
        assertEquals("Test updated successfully", ShadowToast.getTextOfLatestToast());
        String saved = Screens.serverAnswer("usertest_detail?test_id=102", "token-asha");
        // The JSON must hold the new name and the new count next to each other in this exact
        // order, and must no longer list subcategory id 22.
        assertTrue(saved, saved.contains("\"test_name\":\"Tenses Only\",\"no_of_question\":\"5\""));
        assertFalse(saved, saved.contains("\"subcategory_id\":22"));
    }
}

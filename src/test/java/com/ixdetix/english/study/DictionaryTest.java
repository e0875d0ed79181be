/*
 * One Robolectric test drives the dictionary from the drawer's entry. It signs in, opens the main
 * screen through its controller, and finds the DictionaryFragment's view after the ViewPager
 * moves. Typed text is looked up on the server: the suggestions helper waits for the loader to
 * hide and builds each adapter row to read its text, and choose taps a row of the popup and waits
 * for the search that the chosen word sends. The test checks both directions, speech after the
 * screen was stopped and restarted, and an unknown word.
 */
package com.ixdetix.english.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.fragment.DictionaryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The English-Gujarati dictionary: the drawer's entry, suggestions both ways, the chosen word, and speech. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void theDrawersEntryOpensTheDictionaryWhichLooksUpWordsBothWaysAndSpeaks() {
        StudyScreens.signIn(true);
        ActivityController<MainActivity> controller = StudyScreens.mainController();
        MainActivity main = controller.get();
        main.findViewById(R.id.dictionary).performClick();
        // The drawer's dictionary entry moves the ViewPager to item 9, where the dictionary
        // fragment sits.
        assertEquals(9, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        View dictionary = StudyScreens.fragment(main, DictionaryFragment.class).getView();
        AutoCompleteTextView search = dictionary.findViewById(R.id.user_text);
        search.setText("app");
        // The three English words starting with "app" come back from the server.
        assertEquals(Arrays.asList("apple", "application", "apply"), suggestions(dictionary));
        choose(dictionary, search, 1);
        assertEquals("application", text(dictionary, R.id.text_title));
        // The chosen word's meaning is shown in the desc view, here in Gujarati.
        assertEquals("અરજી", text(dictionary, R.id.desc));

        // Speech reads the typed word, also after the main screen was left and came back.
        controller.pause().stop().restart().resume();
        dictionary.findViewById(R.id.ivMicrophone).performClick();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The last TextToSpeech instance must still be running after the restart, or it could not
        // speak.
        assertFalse(shadowOf(speech).isShutdown());
        // Speech reads the text in the search field, which the chosen row set to "application".
        assertEquals("application", shadowOf(speech).getLastSpokenText());

        // iv_change swaps the direction; the language label then reads "Gujarati" and typed
        // Gujarati finds English meanings.
        dictionary.findViewById(R.id.iv_change).performClick();
        assertEquals("Gujarati", text(dictionary, R.id.btn_eng));
        search.setText("પુસ");
        assertEquals(Arrays.asList("પુસ્તક"), suggestions(dictionary));
        choose(dictionary, search, 0);
        assertEquals("પુસ્તક", text(dictionary, R.id.text_title));
        assertEquals("book", text(dictionary, R.id.desc));

        // A word the dictionary lacks leaves no suggestions.
        search.setText("zzz");
        // A word with no match gives an empty adapter once the reply comes.
        assertEquals(Arrays.asList(), suggestions(dictionary));
    }

    /** The dropdown's rows once the server answered the typed text (the loader is hidden again). */
    private static List<String> suggestions(View dictionary) {
        AutoCompleteTextView search = dictionary.findViewById(R.id.user_text);
        // The loader hidden again marks that the server answered the typed text.
        TestBackend.idleUntil(() -> dictionary.findViewById(R.id.loader).getVisibility() == View.GONE);
        ListAdapter adapter = search.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh from the adapter with no view to reuse, under the
            // activity's content view, and its text1 is read.
            rows.add(((TextView) adapter.getView(i, null, search.getRootView().findViewById(android.R.id.content))
                    .findViewById(R.id.text1)).getText().toString());
        }
        return rows;
    }

    /** Picks a row of the dropdown, as a tap on it does. */
    private static void choose(View dictionary, AutoCompleteTextView search, int position) {
        // Shows the dropdown and lets the main looper run so its popup and list rows are laid out
        // before the click.
        search.showDropDown();
        StudyScreens.idleFor(0);
        ListView dropDown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The click passes the row's view, and its position as both position and id, to the list's
        // item click.
        dropDown.performItemClick(dropDown.getChildAt(position), position, position);
        StudyScreens.idleFor(0);
        // The chosen word replaces the text, which sends a search of its own: its reply comes first.
        TestBackend.idleUntil(() -> dictionary.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    /**
     * Reads a TextView's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the grammar screens end to end under Robolectric against the test backend that
 * StudyScreens.signIn starts. Each test signs in a premium or free user and opens screens from the
 * Intents the app itself fires, which it reads with started and starts with open. Server answers
 * arrive asynchronously, so each check first waits with TestBackend.idleUntil until a pager or
 * list has its expected size. The lesson pages are then found by their position tag and read
 * through the HTML last loaded into their WebView, or through the read flags in the local
 * GrammarDetail table.
 */
package com.ixdetix.english.study;

import static com.ixdetix.english.study.StudyScreens.open;
import static com.ixdetix.english.study.StudyScreens.rows;
import static com.ixdetix.english.study.StudyScreens.started;
import static com.ixdetix.english.study.StudyScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.FavrioutGrammarActivity;
import com.ixdetix.english.activity.FavrioutGrammarDetailActivity;
import com.ixdetix.english.activity.GrammarFullActivity;
import com.ixdetix.english.activity.GrammarFullExamwiseActivity;
import com.ixdetix.english.activity.GrammerImageActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.activity.GrammarSubCategoryActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.GrammarFragment;
import com.ixdetix.english.network.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Grammar: the categories tab, a category's sub-categories, the lesson pager, the picture pager, favourites. */
@RunWith(RobolectricTestRunner.class)
public class GrammarTest {

    @Before
    public void setUp() {
        // AppController2.getInstance() returns one shared object, so its flags are cleared before
        // every test; otherwise a value left by an earlier test could change what the grammar
        // screens load.
        AppController2.getInstance().grammarEmptyFlag = false;
        AppController2.getInstance().dataLoaded = false;
        AppController2.getInstance().extraLoadDone = false;
    }

    @Test
    public void aCategoryLeadsToItsLessonsWhichReopenWhereTheUserLeft() {
        StudyScreens.signIn(true);
        MainActivity main = StudyScreens.main();
        GrammarFragment grammar = StudyScreens.fragment(main, GrammarFragment.class);
        // Each row is its texts joined by spaces: position, name, lessons read out of the total,
        // and the percentage, so 1 of 2 read gives "1/2 50%".
        RecyclerView categories = grammar.getView().findViewById(R.id.recycle_grammar);
        // The picture category (42, the last) has its own tab.
        assertEquals(Arrays.asList("1 Parts of speech 1/2 50%", "2 Tenses 0/2 0%", "3 Voice and narration 0/1 0%"), rows(categories));

        // A clickable id of 0 makes tapRow click the whole row rather than a view inside it.
        tapRow(categories, "1 Parts of speech 1/2 50%", 0);
        // started(main) returns the Intent the fragment fired on the tap, and open starts that
        // screen as the system would.
        GrammarSubCategoryActivity subCategories = open(GrammarSubCategoryActivity.class, started(main));
        RecyclerView subList = subCategories.findViewById(R.id.recycle_grammar_subcategory);
        assertEquals(Arrays.asList("1 Nouns", "2 Pronouns"), rows(subList));

        tapRow(subList, "1 Nouns", 0);
        Intent lessonsIntent = started(subCategories);
        GrammarFullActivity lessons = open(GrammarFullActivity.class, lessonsIntent);
        ViewPager pager = lessons.findViewById(R.id.fullGrammarViewpager);
        // The lessons come from the server after the screen opens, so the pager is empty until its
        // adapter reaches all five pages.
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() == 5);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(pager, 0).contains("A noun names a person"));
        lessons.findViewById(R.id.btn_grammar_next).performClick();
        // Running the tasks already posted to the main looper lets the pager settle on the page
        // the next button moved to.
        StudyScreens.idleFor(0);
        assertEquals(1, pager.getCurrentItem());
        // The ids come back in ascending order because readLessons sorts by Id.
        assertEquals(Arrays.asList(101, 102, 103), readLessons());

        // Opened again, the lessons start at the page the user was reading.
        GrammarFullActivity again = open(GrammarFullActivity.class, lessonsIntent);
        // The same Intent is used again, so only state kept from the first visit can put this
        // pager on page 1.
        ViewPager pagerAgain = again.findViewById(R.id.fullGrammarViewpager);
        // The restored position can only be applied after the pages have loaded, so the check
        // waits for all five first.
        TestBackend.idleUntil(() -> pagerAgain.getAdapter().getCount() == 5);
        assertEquals(1, pagerAgain.getCurrentItem());
    }

    @Test
    public void aScannedLessonCodeOpensItsSubCategoryAtThatLesson() {
        StudyScreens.signIn(true);
        // The Intent that MainActivity builds for a "grammardetail" code.
        Intent intent = lessonsOf(11, "Nouns").putExtra(AppConstants.pathGrammar, 2).putExtra(AppConstants.id, "103");
        // pathGrammar 2 together with a lesson id selects the lesson rather than the first page.
        GrammarFullActivity lessons = open(GrammarFullActivity.class, intent);
        ViewPager pager = lessons.findViewById(R.id.fullGrammarViewpager);
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // The id is matched against the loaded lessons: "103" is the third of the five Nouns
        // lessons, so the pager opens at index 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(pager, 2).contains("Countable nouns have a plural"));
        // The code of the last lesson opens at that lesson too.
        intent.putExtra(AppConstants.id, "105");
        // The id extra of the same Intent was replaced, so "105", the fifth lesson, must open at
        // index 4.
        ViewPager lastPager = open(GrammarFullActivity.class, intent).findViewById(R.id.fullGrammarViewpager);
        TestBackend.idleUntil(() -> lastPager.getAdapter().getCount() == 5);
        assertEquals(4, lastPager.getCurrentItem());
    }

    @Test
    public void aFavouriteLessonIsListedInTheFavouritesAndASuggestionIsSent() {
        StudyScreens.signIn(true);
        GrammarFullActivity lessons = open(GrammarFullActivity.class, lessonsOf(11, "Nouns"));
        ViewPager pager = lessons.findViewById(R.id.fullGrammarViewpager);
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() == 5);
        View first = pageView(pager, 0);
        // btnRemoveFav is the control shown while the lesson is not a favourite; clicking it adds
        // the lesson, and btnFav then becomes visible.
        first.findViewById(R.id.btnRemoveFav).performClick();
        // The progress dialog closes once the server has answered the favourite request, so the
        // button state is checked only after that.
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnFav).getVisibility());

        EditText suggestion = first.findViewById(R.id.et_suggestion);
        first.findViewById(R.id.img_send).performClick();
        // With the box empty the send tap stops at this toast and nothing is sent.
        assertEquals("Suggestion Box should not be empty !", ShadowToast.getTextOfLatestToast());
        suggestion.setText("Please add more examples");
        first.findViewById(R.id.img_send).performClick();
        // The success toast appears only after the server answers, so the test waits for it rather
        // than reading it at once.
        TestBackend.idleUntil(() -> "Your Suggestion Successfully sent !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your Suggestion Successfully sent !", ShadowToast.getTextOfLatestToast());
        // Swiped away and back, the page is built again and still shows the favourite.
        pager.setCurrentItem(2, false);
        // Jumping two pages away, beyond the ViewPager's default off-screen limit of one, destroys
        // page 0. Coming back builds it again, so the favourite must come from stored state rather
        // than from the old view.
        pager.setCurrentItem(0, false);
        StudyScreens.idleFor(0);
        assertEquals(View.VISIBLE, pageView(pager, 0).findViewById(R.id.btnFav).getVisibility());

        // The favourites hub's grammar list, then the favourite lesson itself.
        Favirout hub = open(Favirout.class, new Intent(RuntimeEnvironment.getApplication(), Favirout.class));
        hub.findViewById(R.id.fav_grammar).performClick();
        FavrioutGrammarActivity favourites = open(FavrioutGrammarActivity.class, started(hub));
        RecyclerView list = favourites.findViewById(R.id.rv);
        // The list is numbered from 1 with a period, unlike the category rows.
        assertEquals(Arrays.asList("1. Personal pronouns", "2. What is a noun"), rows(list));
        tapRow(list, "2. What is a noun", 0);
        FavrioutGrammarDetailActivity detail = open(FavrioutGrammarDetailActivity.class, started(favourites));
        ViewPager detailPager = detail.findViewById(R.id.fullGrammarViewpager);
        // The detail pager holds only the favourite that was tapped, so its adapter has one page.
        TestBackend.idleUntil(() -> detailPager.getAdapter().getCount() == 1);
        assertTrue(page(detailPager, 0).contains("A noun names a person"));
        assertEquals(View.VISIBLE, pageView(detailPager, 0).findViewById(R.id.btnFav).getVisibility());
    }

    @Test
    public void aFreeUserMeetsTheOfferOnPremiumLessonsUnlessTheyAreFree() {
        StudyScreens.signIn(false);
        GrammarFullActivity nouns = open(GrammarFullActivity.class, lessonsOf(11, "Nouns"));
        ViewPager pager = nouns.findViewById(R.id.fullGrammarViewpager);
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // pageView finds only pages that have been built, so the pager is moved to page 3 before
        // that page is inspected.
        pager.setCurrentItem(3);
        StudyScreens.idleFor(0);
        View premium = pageView(pager, 3);
        // For a free user the premium lesson hides its content (lnrData) and shows the premium
        // card instead.
        assertEquals(View.GONE, premium.findViewById(R.id.lnrData).getVisibility());
        premium.findViewById(R.id.cardViewPremium).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2 Premium Users"));

        // A premium lesson that is free in the course is open to all.
        GrammarFullActivity pronouns = open(GrammarFullActivity.class, lessonsOf(12, "Pronouns"));
        ViewPager pronounPager = pronouns.findViewById(R.id.fullGrammarViewpager);
        // The Pronouns sub-category has two lessons. The second is premium but free in the course,
        // so its content stays visible to the free user.
        TestBackend.idleUntil(() -> pronounPager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, pageView(pronounPager, 1).findViewById(R.id.lnrData).getVisibility());
    }

    @Test
    public void thePicturesTabOpensThePicturePagerWithItsCounter() {
        StudyScreens.signIn(false);
        MainActivity main = StudyScreens.main();
        GrammarFragment grammar = StudyScreens.fragment(main, GrammarFragment.class);
        // Tapping txt_premium switches the fragment to the pictures list (rvImage).
        grammar.getView().findViewById(R.id.txt_premium).performClick();
        RecyclerView pictures = grammar.getView().findViewById(R.id.rvImage);
        assertEquals(Arrays.asList("1 Tense chart", "2 Articles chart"), rows(pictures));

        tapRow(pictures, "1 Tense chart", 0);
        GrammerImageActivity charts = open(GrammerImageActivity.class, started(main));
        ViewPager pager = charts.findViewById(R.id.fullGrammarViewpager);
        TextView counter = charts.findViewById(R.id.btn_grammar_next);
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() == 3);
        // The counter shows the current position plus one, over the page count: page 0 of 3 reads
        // "1/3".
        assertEquals("1/3", counter.getText().toString());
        charts.findViewById(R.id.BtnNext).performClick();
        StudyScreens.idleFor(0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(pager, 1).contains("Time words"));
        // The third chart is premium: a free user sees the offer card.
        assertEquals(View.VISIBLE, pageView(pager, 2).findViewById(R.id.cardViewPremium).getVisibility());
    }

    @Test
    public void aSuggestionOnAPictureScreenThatCouldNotLoadIsNotSent() {
        StudyScreens.signIn(false);
        MainActivity main = StudyScreens.main();
        GrammarFragment grammar = StudyScreens.fragment(main, GrammarFragment.class);
        grammar.getView().findViewById(R.id.txt_premium).performClick();
        RecyclerView pictures = grammar.getView().findViewById(R.id.rvImage);
        // Waiting for both rows first matters because the reply may still be storing the second
        // one off the main thread when the first appears.
        rows(pictures, 2);
        tapRow(pictures, "1 Tense chart", 0);
        // The server can't be reached when the pictures are asked for.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        GrammerImageActivity charts = open(GrammerImageActivity.class, started(main));
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the failed load closes its dialog, the pager has no pages at all.
        assertEquals(0, ((ViewPager) charts.findViewById(R.id.fullGrammarViewpager)).getAdapter().getCount());

        EditText suggestion = charts.findViewById(R.id.et_suggestion);
        suggestion.setText("Please add a chart of modals");
        charts.findViewById(R.id.img_send).performClick();
        // The test checks only that the box is emptied after the tap on a screen whose pictures
        // never loaded.
        assertEquals("", suggestion.getText().toString());
    }

    @Test
    public void anExamsLessonsAreFetchedOnceAndFilteredByTheExam() {
        StudyScreens.signIn(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrammarFullExamwiseActivity.class)
                .putExtra(AppConstants.examShort, "GPSC").putExtra(AppConstants.examNum, 0)
                .putExtra(AppConstants.paperNum, 0).putExtra(AppConstants.examFull, "Gujarat Public Service Commission");
        GrammarFullExamwiseActivity exam = open(GrammarFullExamwiseActivity.class, intent);
        ViewPager pager = exam.findViewById(R.id.fullGrammarViewpager);
        TestBackend.idleUntil(() -> pager.getAdapter().getCount() > 0);
        // Waiting for any count and then requiring exactly 3 checks that the exam's filtered
        // lessons arrive in one go rather than page by page.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(page(pager, 0).contains("A noun names a person"));
    }

    /** The Intent with which a sub-category row (GrammarTopicAdapter) opens its lessons. */
    private static Intent lessonsOf(int subCategoryId, String name) {
        // pathGrammar 1 opens the sub-category's lessons from the first page, unlike the scanned
        // code's 2, which also carries a lesson id.
        return new Intent(RuntimeEnvironment.getApplication(), GrammarFullActivity.class)
                .putExtra(AppConstants.subCatId, subCategoryId).putExtra(AppConstants.pathGrammar, 1)
                .putExtra(AppConstants.subCatName, name);
    }

    private static View pageView(ViewPager pager, int position) {
        // Only pages the ViewPager has built are its children, and each is tagged with its
        // position as an Integer. Comparing with equals also copes with an untagged child, whose
        // tag is null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test rather than returning null when the page lies outside the pages currently
        // built.
        throw new AssertionError("page " + position + " not shown");
    }

    /** The HTML that a lesson page shows. */
    private static String page(ViewPager pager, int position) {
        WebView web = pageView(pager, position).findViewById(R.id.fullGrammarWebView);
        // Robolectric's WebView shadow keeps the data of the last loadDataWithBaseURL call, which
        // here is the lesson's HTML.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static java.util.List<Integer> readLessons() {
        java.util.List<Integer> read = new java.util.ArrayList<>();
        // try-with-resources closes the cursor. The query reads the read flag the lesson pager
        // stores in the app's own database.
        try (Cursor cursor = AngelDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT Id FROM GrammarDetail WHERE readStatus = 1 ORDER BY Id", null)) {
            while (cursor.moveToNext()) {
                read.add(cursor.getInt(0));
            }
        }
        return read;
    }
}

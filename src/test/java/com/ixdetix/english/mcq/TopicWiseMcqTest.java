/*
 * Checks the topic-wise MCQ flow under Robolectric: the category list with its progress and resume
 * entry, the practice pager with reveal, answer colours, favourites, suggestions and sharing, the
 * premium lock for a free user, and topics opened from a purchased package. The tests move from
 * TopicWiseMcqFragment to FullMcqQuestionListActivity using the Intent the tap started, and page()
 * finds the TopicwiseQuestionFragment that the ViewPager currently shows. Favourites, progress and
 * suggestions go to the backend, so the tests wait on TestBackend until the lists or toasts
 * change. Each test starts from McqScreens.freshDevice.
 */
package com.ixdetix.english.mcq;

import static com.ixdetix.english.mcq.DailyWorkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FavrioutMcqActity;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.fragment.TopicWiseMcqFragment;
import com.ixdetix.english.fragment.TopicwiseFragment;
import com.ixdetix.english.fragment.TopicwiseQuestionFragment;
import com.ixdetix.english.model.CourseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topic-wise MCQs: the categories (TopicWiseMcqFragment) and the practice pages (TopicwiseQuestionFragment). */
@RunWith(RobolectricTestRunner.class)
public class TopicWiseMcqTest {

    /**
     * OPTIONS and TEXTS share one order, A to D: the index option() finds in TEXTS is the same
     * index used in OPTIONS to read or tap that option's card.
     */
    private static final int[] OPTIONS = {R.id.OpA, R.id.OpB, R.id.OpC, R.id.OpD};
    private static final int[] TEXTS = {R.id.txtOptA_level_mcq_topicwise, R.id.txtOptB_level_mcq_topicwise,
            R.id.txtOptC_level_mcq_topicwise, R.id.txtOptD_level_mcq_topicwise};

    @Before
    public void setUp() {
        McqScreens.freshDevice();
    }

    @Test
    public void categoriesComeInTheirOrderWithProgressAndTheLastOneResumes() {
        MainActivity main = McqScreens.main(1);
        TopicWiseMcqFragment topics = Host.fragment(main, TopicWiseMcqFragment.class);
        RecyclerView list = topicList(topics);
        assertEquals("Articles", text(list.getChildAt(0), R.id.topicMcq_title));
        // User 1 has answered 2 of the 6 Articles questions, shown as 2/6 and 33%.
        assertEquals("2/6", text(list.getChildAt(0), R.id.progress_count));
        assertEquals("33%", text(list.getChildAt(0), R.id.progress_per));
        assertEquals("Tenses", text(list.getChildAt(1), R.id.topicMcq_title));
        View resume = topics.getView().findViewById(R.id.tvResume);
        // The resume entry stays hidden until a topic has been opened and its questions stored.
        assertEquals(View.GONE, resume.getVisibility());

        list.getChildAt(1).performClick();
        Intent tenses = Host.started(main);
        // Tenses is sub-category 12 and is not free, so the Intent carries isFree 0.
        assertEquals(12, tenses.getIntExtra(AppConstants.subCatId, 0));
        assertEquals("Tenses", tenses.getStringExtra(AppConstants.title));
        assertEquals(0, tenses.getIntExtra(AppConstants.isFree, -1));
        // Opening a topic stores 2 under userTopic in the shared preferences.
        assertEquals(2, SharedPrefs.getInt2(main, AppConstants.userTopic));

        // The main screen refreshes the categories once the questions are stored: resume shows.
        TestBackend.runUntil(() -> resume.getVisibility() == View.VISIBLE);
        // Resume restarts the last opened topic, so the Intent again carries sub-category 12.
        resume.performClick();
        Intent resumed = Host.started(main);
        assertEquals(12, resumed.getIntExtra(AppConstants.subCatId, 0));

        // A free topic lets its premium questions through.
        list.getChildAt(0).performClick();
        // Articles, the first row, is a free topic, so its Intent carries isFree 1.
        assertEquals(1, Host.started(main).getIntExtra(AppConstants.isFree, -1));
    }

    @Test
    public void aQuestionIsAnsweredRevealedTranslatedFavouredSuggestedAndShared() {
        MainActivity main = McqScreens.main(1);
        TopicWiseMcqFragment topics = Host.fragment(main, TopicWiseMcqFragment.class);
        RecyclerView list = topicList(topics);
        list.getChildAt(1).performClick();
        FullMcqQuestionListActivity practice = Host.open(FullMcqQuestionListActivity.class, Host.started(main));
        // Tenses has six questions, and the pager starts on the first.
        assertEquals("1/6", text(practice.getWindow().getDecorView(), R.id.txtTotalQuestion_mcq_level_mcq));
        View page = page(practice).getView();
        // The translation (UserPrefLangOn, on by default) adds the Gujarati title and the exam.
        assertEquals("She ___ to school every day. (2020)", text(page, R.id.txtTitle_level_mcq_topicwise));
        assertEquals("તે દરરોજ શાળાએ ___ છે.", text(page, R.id.txtTitleotherLang_level_mcq_topicwise));

        // The reveal marks the right option (with its translation) and shows the explanation.
        page.findViewById(R.id.viewANs).performClick();
        // The option is found by its shown text, so the test does not depend on which of A to D
        // holds the right answer.
        int right = option(page, "goes- જાય");
        // After the reveal, the right option's background is colorAccent2.
        assertEquals(color(R.color.colorAccent2), background(page, OPTIONS[right]));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_Description_topicwise).getVisibility());
        assertEquals("Simple present with a third-person singular subject takes -es.", text(page, R.id.txt_Description_topicwise));
        // (right + 1) % 4 picks another option and wraps from D to A; for example, right = 3 gives
        // 0.
        int wrong = (right + 1) % 4;
        page.findViewById(OPTIONS[wrong]).performClick();
        // The wrongly tapped option turns colorAccent.
        assertEquals(color(R.color.colorAccent), background(page, OPTIONS[wrong]));

        // Tapping btnRemoveFav here puts the question into the favourites: btnFav shows
        // afterwards, and the favourites screen later lists it as a third row.
        page.findViewById(R.id.btnRemoveFav).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnFav).getVisibility());

        page.findViewById(R.id.img_send).performClick();
        // An empty suggestion box is refused with a toast, without reaching the server.
        assertEquals("Suggestion Box should not be empty !", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_suggestion)).setText("Please add an example with 'they'.");
        page.findViewById(R.id.img_send).performClick();
        TestBackend.idleUntil(() -> "Your Suggestion Successfully sent !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your Suggestion Successfully sent !", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.img_share).performClick();
        // Sharing starts a chooser; the Intent actually sent is wrapped in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(practice).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the question cut short and ending in "...." and includes the
        // app's package name; the text itself is the failure message.
        assertTrue(shared, shared.startsWith("She ___ to school every day....") && shared.contains("com.ixdetix.english"));

        // The favourite reached the server: the favourites screen lists it after the two stored ones.
        FavrioutMcqActity favourites = Host.open(FavrioutMcqActity.class, new Intent(main, FavrioutMcqActity.class));
        RecyclerView saved = favourites.findViewById(R.id.rv);
        // The new favourite is the third row, after the two user 1 already had.
        TestBackend.runUntil(() -> saved.getChildCount() == 3);
        assertEquals("3. She ___ to school every day.", text(saved.getChildAt(2), R.id.tvQuestion));

        // Taken out again, it leaves the favourites.
        page.findViewById(R.id.btnFav).performClick();

        // Seeing the answer counted towards the topic's progress (sent at the reveal, answered long since).
        topics.onResume();
        // Calling onResume above makes the fragment reload its categories; the wait ends once
        // Tenses shows 1/6, because the reveal counted as one answered question.
        TestBackend.runUntil(() -> "1/6".equals(text(list.getChildAt(1), R.id.progress_count)));
        assertEquals("1/6", text(list.getChildAt(1), R.id.progress_count));

        FavrioutMcqActity after = Host.open(FavrioutMcqActity.class, new Intent(main, FavrioutMcqActity.class));
        RecyclerView left = after.findViewById(R.id.rv);
        TestBackend.runUntil(() -> left.getChildCount() == 2);
        // Tapping btnFav removed the question again, so a new favourites screen shows two rows.
        assertEquals(2, left.getAdapter().getItemCount());
    }

    @Test
    public void aFreeUserMeetsTheLockOfPremiumQuestionsOutsideFreeTopics() {
        // User 2 is a free user, so premium questions outside free topics are locked.
        MainActivity main = McqScreens.main(2);
        RecyclerView list = topicList(Host.fragment(main, TopicWiseMcqFragment.class));
        list.getChildAt(1).performClick();
        FullMcqQuestionListActivity tenses = Host.open(FullMcqQuestionListActivity.class, Host.started(main));
        ViewPager pager = tenses.findViewById(R.id.viewpager_mcq_level_mcq);
        // Index 4 is the fifth Tenses question, which is premium.
        pager.setCurrentItem(4);
        View locked = page(tenses).getView();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.cardViewPremium).getVisibility());
        // For a locked question, the premium card replaces the question's layout.
        assertEquals(View.GONE, locked.findViewById(R.id.layoutdata).getVisibility());
        locked.findViewById(R.id.cardViewPremium).performClick();
        // The wait ends only when the latest dialog contains layout_pro, which sets the upgrade
        // dialog apart from any earlier dialog.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_pro) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Articles is a free topic: its premium question (the fifth) opens.
        list.getChildAt(0).performClick();
        FullMcqQuestionListActivity articles = Host.open(FullMcqQuestionListActivity.class, Host.started(main));
        ((ViewPager) articles.findViewById(R.id.viewpager_mcq_level_mcq)).setCurrentItem(4);
        View open = page(articles).getView();
        assertEquals(View.GONE, open.findViewById(R.id.cardViewPremium).getVisibility());
        // startsWith is used because the title can carry text after the question, such as the exam
        // year seen in the test above.
        assertTrue(text(open, R.id.txtTitle_level_mcq_topicwise).startsWith("I saw ___ unicorn in a dream."));
    }

    @Test
    public void aPurchasedPackageListsItsTopicsAndOpensThemFree() {
        MainActivity main = McqScreens.main(2);
        // The package as course_detail describes it, stored as the selected course by the package list.
        AppController2.getInstance().selectedCourse = new Gson().fromJson("{\"id\": 7, \"name\": \"Vocabulary Pack\", "
                + "\"price\": 999, \"sell_price\": 499, \"is_purchased\": 1, \"user_tests\": [], \"videos\": [], \"papers\": [], \"grammar\": [], \"question_categories\": ["
                + "{\"title\": \"Synonyms\", \"sub_category_id\": 14, \"questions_count\": 26, \"total_progress\": 13},"
                + "{\"title\": \"Tenses\", \"sub_category_id\": 12, \"questions_count\": 6, \"total_progress\": 0}]}",
                CourseResponse.CourseDetail.class);
        // PackageDetailsActivity shows the course set in selectedCourse above, so no network fetch
        // is needed for its topics.
        PackageDetailsActivity pack = Host.open(PackageDetailsActivity.class, new Intent(main, PackageDetailsActivity.class));
        RecyclerView list = Host.fragment(pack, TopicwiseFragment.class).getView().findViewById(R.id.recycle_forums);
        TestBackend.runUntil(() -> list.getChildCount() == 2);
        // Synonyms has 13 of 26 questions done, shown as 50%.
        assertEquals("50%", text(list.getChildAt(0), R.id.progress_per));

        list.getChildAt(1).performClick();
        Intent tenses = Host.started(pack);
        assertEquals(12, tenses.getIntExtra(AppConstants.subCatId, 0));
        // Inside a purchased package, a topic opens with isFree 1 and with the package id 7, even
        // for a free user.
        assertEquals(1, tenses.getIntExtra(AppConstants.isFree, 0));
        assertEquals(7, tenses.getIntExtra("package_id", 0));
        FullMcqQuestionListActivity practice = Host.open(FullMcqQuestionListActivity.class, tenses);
        ((ViewPager) practice.findViewById(R.id.viewpager_mcq_level_mcq)).setCurrentItem(4);
        // The fifth Tenses question, locked in the test above, opens here because it comes through
        // the package.
        assertEquals(View.GONE, page(practice).getView().findViewById(R.id.cardViewPremium).getVisibility());
    }

    static RecyclerView topicList(TopicWiseMcqFragment topics) {
        RecyclerView list = topics.getView().findViewById(R.id.recycle_topicwise);
        // The child count only covers laid-out rows, so the adapter count is asserted as well.
        TestBackend.runUntil(() -> list.getChildCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        return list;
    }

    /** The question page the pager shows. */
    static TopicwiseQuestionFragment page(FullMcqQuestionListActivity practice) {
        // Idling lets the pager create and attach its page fragments before they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int current = ((ViewPager) practice.findViewById(R.id.viewpager_mcq_level_mcq)).getCurrentItem();
        for (Fragment fragment : practice.getSupportFragmentManager().getFragments()) {
            // The fragment manager can hold neighbouring pages as well, so the page is matched by
            // its "pos" argument against the pager's current item.
            if (fragment instanceof TopicwiseQuestionFragment && fragment.getArguments().getInt("pos") == current) {
                return (TopicwiseQuestionFragment) fragment;
            }
        }
        throw new AssertionError("no page " + current);
    }

    /**
     * Returns the index, 0 to 3, of the option whose text equals the given text, or fails the test
     * if none does.
     */
    private static int option(View page, String text) {
        for (int k = 0; k < 4; k++) {
            if (text(page, TEXTS[k]).equals(text)) {
                return k;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static int background(View page, int id) {
        // Assumes the option's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves the colour resource through the application, for comparison with the option
        // backgrounds.
        return RuntimeEnvironment.getApplication().getColor(id);
    }
}

/*
 * Tests the package details screen for one package, opened by tapping its card in All Packages as
 * a free user or as a buyer. The free user sees every tab with its count, the prices and the buy
 * button; locked tests, papers and lessons open a dialog whose Buy Now passes the package price
 * on. The buyer opens tests, lessons and topics directly, and after a pause and resume the opened
 * lesson is marked in selectedCourse. gpsc returns the ActivityController so a test can drive the
 * lifecycle, and tab selects a page and returns its list.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.activity.PackageExamFullActivity;
import com.ixdetix.english.activity.PackageListActivity;
import com.ixdetix.english.activity.PackageVideosActivity;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A package's details (PackageDetailsActivity) with its tabs, opened from the package list as the user taps it. */
@RunWith(RobolectricTestRunner.class)
public class PackageDetailsTest {

    /** The GPSC package's details, opened by name's tap on its card in All Packages. */
    static ActivityController<PackageDetailsActivity> gpsc(String name) {
        Buyer.signIn(name);
        PackageListActivity screen = Buyer.open(PackageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class));
        RecyclerView all = PackageListTest.list(screen, 0);
        Buyer.rows(all, 3);
        Buyer.row(all, 0).findViewById(R.id.cardView_FreeVideoSubCat).performClick();
        // The details screen is built from the Intent the card tap started, so it receives the
        // package's real extras.
        return Robolectric.buildActivity(PackageDetailsActivity.class, Buyer.next(screen, PackageDetailsActivity.class)).setup();
    }

    /** The list of the tab at position, its page shown. */
    static RecyclerView tab(PackageDetailsActivity details, int position) {
        ViewPager pager = details.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the page change lets the tab's fragment create its view before its list is
        // read.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recycle_forums);
    }

    @Test
    public void aFreeUserSeesEveryPartOfThePackageAndMeetsItsBuyButton() {
        PackageDetailsActivity details = gpsc("Ravi").get();
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Each tab title carries the number of items in that part of the package.
        assertEquals(Arrays.asList("Test (2)", "Videos (2)", "Papers (2)", "Grammar (3)", "MCQs-TopicWise (3)"), titles);
        // A sell price of 799 against 999 is a saving of 200, shown as 20% off.
        assertEquals("₹ 799 ₹ 999 20% Off Validity : 365 Days", Buyer.text(details.getWindow().getDecorView(), R.id.tvSell) + " "
                + Buyer.text(details.getWindow().getDecorView(), R.id.tvPrice) + " " + Buyer.text(details.getWindow().getDecorView(), R.id.tvDiscountl)
                + " " + Buyer.text(details.getWindow().getDecorView(), R.id.tvValidity));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvAddcart).getVisibility());

        assertEquals(Arrays.asList("Weekly Vocabulary Test", "Two Minute Drill"), Buyer.rows(tab(details, 0), 2));
        Buyer.row(tab(details, 0), 0).performClick();
        // The locked test's dialog offers Buy Now, which passes the package's sell price of 799.
        assertEquals(799, Buyer.buyNow(details, "This Test is Only for Premium User").getIntExtra("price", 0));

        assertEquals(Arrays.asList("1 Grammar lessons 0/3 0%", "2 Paper solutions 0/2 0%"), Buyer.rows(tab(details, 1), 2));
        Buyer.row(tab(details, 1), 0).findViewById(R.id.cardView_topicMcq).performClick();
        Intent videos = Buyer.next(details, PackageVideosActivity.class);
        // The videos screen gets category 71 and course 7 as strings, and is_purchased 0 for a
        // free user.
        assertEquals("71 7 0", videos.getStringExtra("category_id") + " " + videos.getStringExtra("course_id") + " " + videos.getIntExtra("is_purchased", -1));

        assertEquals(Arrays.asList("1 GPSC Class 1-2 English", "2 GSSSB Clerk English"), Buyer.rows(tab(details, 2), 2));
        Buyer.row(tab(details, 2), 1).findViewById(R.id.paper_row).performClick();
        // The second paper is premium: its Buy Now passes course 7 and price 799.
        Intent buy = Buyer.buyNow(details, "This Paper Solution is Only For Premium Users");
        assertEquals(7, buy.getIntExtra("CourseId", 0));
        assertEquals(799, buy.getIntExtra("price", 0));
        Buyer.row(tab(details, 2), 0).findViewById(R.id.paper_row).performClick();
        Intent paper = Buyer.next(details, PaperSolutionViewActivity.class);
        // The first paper opens directly, with exam id and year as strings and the package id as
        // an int.
        assertEquals("1 2019 7", paper.getStringExtra("exam_id") + " " + paper.getStringExtra("year") + " " + paper.getIntExtra("package_id", 0));

        assertEquals(Arrays.asList("What is a noun", "Common and proper nouns", "Personal pronouns"), Buyer.rows(tab(details, 3), 3));
        Buyer.row(tab(details, 3), 1).performClick();
        // The second grammar lesson is premium for a free user.
        assertEquals(799, Buyer.buyNow(details, "This is Only For Premium Users").getIntExtra("price", 0));

        assertEquals(Arrays.asList("1 Articles 0/6 0%", "2 Tenses 0/6 0%", "3 Prepositions 0/5 0%"), Buyer.rows(tab(details, 4), 3));
    }

    @Test
    public void aBuyerOpensTheTestsLessonsAndTopicsAndWhatHeOpenedIsMarked() {
        ActivityController<PackageDetailsActivity> controller = gpsc("Asha");
        PackageDetailsActivity details = controller.get();
        // The buyer has the package, so the buy button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tvAddcart).getVisibility());
        // The buyer has already opened one of the three lessons, shown as 1/3 and 33%.
        assertEquals(Arrays.asList("1 Grammar lessons 1/3 33%", "2 Paper solutions 0/2 0%"), Buyer.rows(tab(details, 1), 2));

        Buyer.row(tab(details, 0), 1).performClick();
        Intent test = Buyer.next(details, NewModuleTestActivity.class);
        // The second test opens directly, with test id 3, its name and package id 7.
        assertEquals("3 Two Minute Drill 7", test.getIntExtra(AppConstants.testid, 0) + " " + test.getStringExtra(AppConstants.testnm) + " " + test.getIntExtra("package_id", 0));

        RecyclerView grammar = tab(details, 3);
        Buyer.row(grammar, 1).performClick();
        Intent lesson = Buyer.next(details, PackageExamFullActivity.class);
        assertEquals("Common and proper nouns 102", lesson.getStringExtra("title") + " " + lesson.getIntExtra("id", 0));
        PackageExamFullActivity page = Buyer.open(PackageExamFullActivity.class, lesson);
        WebView web = page.findViewById(R.id.fullGrammarWebView);
        // The lesson body is loaded into the WebView through loadDataWithBaseURL, and its last
        // data is checked.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("A proper noun names one particular"));
        page.findViewById(R.id.img_send).performClick();
        assertEquals("Suggestion Box should not be empty !", ShadowToast.getTextOfLatestToast());

        // Back on the details, the grammar tab fetches the package again: the lesson is marked opened.
        assertEquals(0, AppController2.getInstance().selectedCourse.getGrammar().get(1).getProgressStatus());
        // Pausing and resuming makes the details fetch the package again, which replaces
        // selectedCourse; the lesson's progress status goes from 0 to 1 once the reply arrives.
        controller.pause().resume();
        TestBackend.idleUntil(() -> AppController2.getInstance().selectedCourse.getGrammar().get(1).getProgressStatus() == 1);
        assertEquals(1, AppController2.getInstance().selectedCourse.getGrammar().get(1).getProgressStatus());

        Buyer.row(tab(details, 4), 0).performClick();
        Intent topic = Buyer.next(details, FullMcqQuestionListActivity.class);
        // A topic opened from the package carries its sub-category, title and package id 7.
        assertEquals("11 Articles 7", topic.getIntExtra(AppConstants.subCatId, 0) + " " + topic.getStringExtra(AppConstants.title) + " " + topic.getIntExtra("package_id", 0));
    }
}

/*
 * Drives the solved-paper screens under Robolectric against the test backend: the year list, a
 * year's exams, a single paper as HTML or as a PDF, paper favourites, a package's papers tab and
 * an exam's PDF list. Each test signs in a premium or free user, opens screens from the Intents
 * the app fires, and waits for server answers before checking views. Progress and favourites are
 * checked by reopening screens, because the server keeps them. For the PDF case the stored file
 * and the shown file are compared byte for byte with the served one.
 */
package com.ixdetix.english.study;

import static com.ixdetix.english.study.StudyScreens.open;
import static com.ixdetix.english.study.StudyScreens.rows;
import static com.ixdetix.english.study.StudyScreens.started;
import static com.ixdetix.english.study.StudyScreens.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.DownloadsActivity;
import com.ixdetix.english.activity.ExamListActivity;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.FavrioutPaperActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.activity.PaperSolutionActivity;
import com.ixdetix.english.activity.PaperSolutionListExamActivity;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.activity.PdfExamWiseActivity;
import com.ixdetix.english.activity.WebviewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.fragment.PapersFragment;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Solved papers: years, a year's exams, the paper with its favourite and PDF, paper favourites, a package's papers, an exam's PDFs. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * All the Intents, file paths and preferences in these tests are built against this one
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These fields live on the shared AppController2 instance, so they are reset before each
        // test. The package test reads pendingRefresh afterwards and needs it to start as null.
        AppController2.getInstance().pendingRefresh = null;
        AppController2.getInstance().apiRequested = false;
    }

    @Test
    public void aYearsExamOpensItsPaperWhoseFavouriteAndProgressTheServerKeeps() {
        StudyScreens.signIn(true);
        PaperSolutionActivity years = open(PaperSolutionActivity.class, new Intent(app, PaperSolutionActivity.class));
        RecyclerView yearList = years.findViewById(R.id.recycle_msg_list);
        // Each year row is the year, papers opened out of the total, and the percentage: 1 of 2
        // gives "(1/2) 50%".
        assertEquals(Arrays.asList("2021 (0/1) 0%", "2020 (0/2) 0%", "2019 (1/2) 50%"), rows(yearList));

        // Here the click goes to the paper_row view inside the row, not to the row itself.
        tapRow(yearList, "2019 (1/2) 50%", R.id.paper_row);
        PaperSolutionListExamActivity exams = open(PaperSolutionListExamActivity.class, started(years));
        RecyclerView examList = exams.findViewById(R.id.recycle_msg_list);
        assertEquals(Arrays.asList("1 GPSC Class 1-2 English", "2 GSSSB Clerk English"), rows(examList));

        tapRow(examList, "2 GSSSB Clerk English", R.id.paper_row);
        PaperSolutionViewActivity paper = open(PaperSolutionViewActivity.class, started(exams));
        View data = paper.findViewById(R.id.lnrData);
        // The paper's content is shown only once the server has answered, so its visibility is the
        // signal to wait for.
        TestBackend.idleUntil(() -> data.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf((WebView) paper.findViewById(R.id.web_view_msg_list)).getLastLoadDataWithBaseURL().data.contains("He ___ to school daily"));
        // An HTML paper keeps the PDF card hidden.
        assertEquals(View.GONE, paper.findViewById(R.id.cdPDF).getVisibility());

        // Not a favourite yet: the heart adds it.
        View add = paper.findViewById(R.id.btnRemoveFav);
        assertEquals(View.VISIBLE, add.getVisibility());
        // btnRemoveFav is shown while the paper is not a favourite, and clicking it adds the
        // paper.
        add.performClick();
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, paper.findViewById(R.id.btnFav).getVisibility());

        // Opening the paper counted as progress for its year.
        PaperSolutionActivity yearsAgain = open(PaperSolutionActivity.class, new Intent(app, PaperSolutionActivity.class));
        // Opening the 2019 paper raised that year's count from 1/2 to 2/2, that is 100%, as the
        // server now reports it.
        assertEquals("2019 (2/2) 100%", rows(yearsAgain.findViewById(R.id.recycle_msg_list)).get(2));

        Favirout hub = open(Favirout.class, new Intent(app, Favirout.class));
        hub.findViewById(R.id.fav_paper).performClick();
        FavrioutPaperActivity favourites = open(FavrioutPaperActivity.class, started(hub));
        RecyclerView favouriteList = favourites.findViewById(R.id.rv);
        // The list now holds the paper added above together with the GPSC paper.
        assertEquals(Arrays.asList("1. GPSC Class 1-2 English", "2. GSSSB Clerk English"), rows(favouriteList));
        tapRow(favouriteList, "1. GPSC Class 1-2 English", 0);
        PaperSolutionViewActivity favourite = open(PaperSolutionViewActivity.class, started(favourites));
        TestBackend.idleUntil(() -> favourite.findViewById(R.id.lnrData).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf((WebView) favourite.findViewById(R.id.web_view_msg_list)).getLastLoadDataWithBaseURL().data.contains("synonym of <i>candid</i>"));
    }

    @Test
    public void aPdfPaperIsDownloadedStoredEncryptedAndShownDecrypted() throws Exception {
        StudyScreens.signIn(false);
        // The same extras an exam row sends: year, exam id and title.
        Intent intent = new Intent(app, PaperSolutionViewActivity.class)
                .putExtra("year", "2020").putExtra("exam_id", "3").putExtra("title", "TET-1 English");
        PaperSolutionViewActivity paper = open(PaperSolutionViewActivity.class, intent);
        View pdfCard = paper.findViewById(R.id.cdPDF);
        // For a PDF paper the card appears and the HTML content stays hidden.
        TestBackend.idleUntil(() -> pdfCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paper.findViewById(R.id.lnrData).getVisibility());
        assertEquals("TET-1 English", ((TextView) paper.findViewById(R.id.name)).getText().toString());

        paper.findViewById(R.id.downloads).performClick();
        WebviewActivity viewer = open(WebviewActivity.class, started(paper));
        // The reference copy is the stub server's file, which is also served under
        // files/paper.pdf.
        byte[] original = Files.readAllBytes(Paths.get("stubs/server/data/files/paper.pdf"));
        byte[] stored = Files.readAllBytes(new File(app.getExternalFilesDir("pdf"), "Angel.pdf").toPath());
        // ISO-8859-1 maps every byte to one char, so this is a byte-level search showing the PDF's
        // text does not appear in the stored Angel.pdf.
        assertFalse(new String(stored, "ISO-8859-1").contains("Solved paper"));
        TextView shown = (TextView) ((android.view.ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0);
        TestBackend.idleUntil(() -> shown.getText().length() > 0);
        // The viewer's first child reports the opened file's name and size, which must match the
        // original's byte count.
        assertEquals("PDF temp.pdf (" + original.length + " bytes)", shown.getText().toString());
        // temp.pdf, the file decoded for display, must equal the served PDF exactly.
        assertArrayEquals(original, Files.readAllBytes(new File(app.getExternalFilesDir("pdf"), "temp.pdf").toPath()));
    }

    @Test
    public void aFreeUserMeetsTheOfferOnAPremiumPaperUnlessItIsCourseFree() {
        StudyScreens.signIn(false);
        PaperSolutionListExamActivity exams2019 = open(PaperSolutionListExamActivity.class,
                new Intent(app, PaperSolutionListExamActivity.class).putExtra("year", "2019"));
        RecyclerView list2019 = exams2019.findViewById(R.id.recycle_msg_list);
        // tapRow does not wait itself, so rows is called first to let the server's list arrive.
        rows(list2019);
        tapRow(list2019, "2 GSSSB Clerk English", R.id.paper_row);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This Paper Solution is Only For Premium Users"));
        // Getting no started Activity proves the premium paper stayed closed behind the offer
        // dialog.
        assertNull(shadowOf(exams2019).getNextStartedActivity());

        PaperSolutionListExamActivity exams2020 = open(PaperSolutionListExamActivity.class,
                new Intent(app, PaperSolutionListExamActivity.class).putExtra("year", "2020"));
        RecyclerView list2020 = exams2020.findViewById(R.id.recycle_msg_list);
        rows(list2020);
        tapRow(list2020, "2 Bin Sachivalay Clerk English", R.id.paper_row);
        // The course-free paper opens straight away, carrying its exam id "4".
        assertEquals("4", started(exams2020).getStringExtra("exam_id"));
    }

    @Test
    public void aPackagesPapersTabOpensItsPapers() {
        StudyScreens.signIn(false);
        // The package that course_detail gave (PackageListAdapter keeps it before opening the package).
        AppController2.getInstance().selectedCourse = new Gson().fromJson("{\"id\": 7, \"name\": \"GPSC package\", \"price\": 499,"
                + " \"sell_price\": 399, \"is_purchased\": 1, \"expiry_date\": \"2099-12-31\", \"expiry_day\": 365, \"user_tests\": [],"
                + " \"videos\": [], \"grammar\": [], \"question_categories\": [], \"papers\": ["
                + "{\"id\": 1, \"name\": \"GPSC Class 1-2 English\", \"year\": \"2019\", \"is_premium\": 0, \"is_progress\": 0},"
                + "{\"id\": 2, \"name\": \"GSSSB Clerk English\", \"year\": \"2019\", \"is_premium\": 1, \"is_progress\": 0}]}",
                CourseResponse.CourseDetail.class);
        PackageDetailsActivity detail = open(PackageDetailsActivity.class, new Intent(app, PackageDetailsActivity.class));
        Fragment papers = StudyScreens.fragment(detail, PapersFragment.class);
        RecyclerView list = papers.getView().findViewById(R.id.recycle_forums);
        assertEquals(Arrays.asList("1 GPSC Class 1-2 English", "2 GSSSB Clerk English"), rows(list));

        // A premium paper of a bought package opens for a user without premium.
        tapRow(list, "2 GSSSB Clerk English", R.id.paper_row);
        Intent intent = started(detail);
        // The package id travels with the paper, with 0 as the default if it were missing.
        assertEquals(7, intent.getIntExtra("package_id", 0));
        PaperSolutionViewActivity paper = open(PaperSolutionViewActivity.class, intent);
        TestBackend.idleUntil(() -> paper.findViewById(R.id.lnrData).getVisibility() == View.VISIBLE);
        // Opening a paper from a package leaves "PAPERS" in pendingRefresh, which setUp had
        // cleared to null.
        assertEquals("PAPERS", AppController2.getInstance().pendingRefresh);
    }

    @Test
    public void anExamsPdfsAreFetchedOnceAndTheExamCardThenLeadsToThem() {
        StudyScreens.signIn(true);
        // These preferences choose the exam the exam screen shows.
        SharedPrefs.putString(app, "Short_Name", "GPSC");
        SharedPrefs.putString(app, "Full_Name", "Gujarat Public Service Commission");
        ExamListActivity exam = open(ExamListActivity.class, new Intent(app, ExamListActivity.class));
        // No PDFs of the exam stored yet: the card leads to the downloads.
        exam.findViewById(R.id.pdf_exam).performClick();
        // Before any PDFs of the exam are stored, the PDF card leads to DownloadsActivity.
        assertEquals(DownloadsActivity.class.getName(), started(exam).getComponent().getClassName());

        // The Intent that the exam's PDF card builds once the exam has PDFs.
        Intent intent = new Intent(app, PdfExamWiseActivity.class).putExtra(AppConstants.examShort, "GPSC")
                .putExtra(AppConstants.examFull, "Gujarat Public Service Commission");
        PdfExamWiseActivity pdfs = open(PdfExamWiseActivity.class, intent);
        RecyclerView list = pdfs.findViewById(R.id.recycle_faqs);
        TestBackend.runUntil(() -> list.getChildCount() > 0); // rows that the answer brings are laid out at a frame
        // Each row is the PDF's title followed by its View button text.
        assertEquals(Arrays.asList("GPSC English syllabus View", "GPSC model paper View"), rows(list));
        tapRow(list, "GPSC model paper View", R.id.BtnView);
        Intent view = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view Intent points at the file under the current base URL, so the system viewer
        // opens it.
        assertEquals(ApiConfig.baseUrl + "files/paper.pdf", view.getDataString());

        ExamListActivity examAgain = open(ExamListActivity.class, new Intent(app, ExamListActivity.class));
        examAgain.findViewById(R.id.pdf_exam).performClick();
        // Now that the first visit has stored the exam's PDFs, the same card opens
        // PdfExamWiseActivity instead of the downloads.
        assertEquals(PdfExamWiseActivity.class.getName(), started(examAgain).getComponent().getClassName());
    }
}

/*
 * Robolectric tests of downloads, on a screen 1200dp tall. They read the Downloads tab of the main
 * screen and the drawer's DownloadsActivity, whose spinner filters rows by category. A chart is
 * downloaded, stored under the app's external files dir with bytes differing from the server file,
 * and decrypted to a temporary file only while FullImageActivity is shown. Other rows cover a
 * premium PDF, a YouTube link, two downloads at once, a PDF opened in WebviewActivity, deletion,
 * and a start with no network, where the tab lists the stored rows.
 */
package com.ixdetix.english.study;

import static com.ixdetix.english.study.StudyScreens.open;
import static com.ixdetix.english.study.StudyScreens.rows;
import static com.ixdetix.english.study.StudyScreens.started;
import static com.ixdetix.english.study.StudyScreens.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.DownloadsActivity;
import com.ixdetix.english.activity.FullImageActivity;
import com.ixdetix.english.activity.WebviewActivity;
import com.ixdetix.english.fragment.DownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Downloads: the tab and the drawer's screen by category; a file downloaded, kept encrypted and opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DownloadTest {

    /**
     * The application gives the external files dirs that hold downloads and the connectivity
     * service that the offline test changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aChartOfACategoryIsDownloadedKeptEncryptedAndShownInTheViewer() throws Exception {
        StudyScreens.signIn(false);
        MainActivity main = StudyScreens.main();
        DownloadFragment tab = StudyScreens.fragment(main, DownloadFragment.class);
        // Each row reads name, file type, Free or Premium, and its button, which says Download
        // until the file is stored.
        assertEquals(Arrays.asList("Tenses notes PDF Free Download", "Idioms list PDF Premium Download",
                "Parts of speech chart IMAGE Free Download", "Pronunciation lesson YOU TUBE Free Download"),
                rows(tab.getView().findViewById(R.id.recycle_faqs), 4));

        main.findViewById(R.id.downloads).performClick();
        DownloadsActivity downloads = open(DownloadsActivity.class, started(main));
        Spinner categories = downloads.findViewById(R.id.spinner1);
        // The spinner holds four categories; index 2 is Charts.
        assertEquals(4, categories.getCount());
        assertEquals("Charts", categories.getItemAtPosition(2));
        categories.setSelection(2);
        // Lets the selection's handling run so the list holds only that category's rows before
        // they are read.
        StudyScreens.idleFor(0);
        RecyclerView list = downloads.findViewById(R.id.recycle_faqs);
        assertEquals(Arrays.asList("Parts of speech chart IMAGE Free Download"), rows(list, 1));

        // The chart row's Download button starts the download; the same button reads "View" once
        // the file is stored.
        tapRow(list, "Parts of speech chart IMAGE Free Download", R.id.BtnView);
        Button action = list.getChildAt(0).findViewById(R.id.BtnView);
        StudyScreens.idleFor(1000);
        TestBackend.idleUntil(() -> action.getText().toString().equals("View"));
        // The file the test server sends, read from a path relative to the working directory.
        byte[] chart = Files.readAllBytes(Paths.get("stubs/server/data/files/chart.png"));
        // The file name is the one the app stores this chart under in its "image" files dir.
        File stored = new File(app.getExternalFilesDir("image"), "703Parts of speech chartAngEng703Read703.png");
        // The stored bytes differ from the server's, so the file is not kept in plain form.
        assertFalse(Arrays.equals(chart, Files.readAllBytes(stored.toPath())));

        action.performClick();
        Intent viewIntent = started(downloads);
        // The viewer is built from the intent the View button started, since Robolectric does not
        // start it itself.
        ActivityController<FullImageActivity> viewer = Robolectric.buildActivity(FullImageActivity.class, viewIntent).setup();
        assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.img).getVisibility());
        File shown = new File(app.getExternalFilesDir("image"), "temp.png");
        // temp.png holds the decrypted chart, byte for byte the server's file.
        assertArrayEquals(chart, Files.readAllBytes(shown.toPath()));
        // The decrypted copy lasts only while the viewer is seen.
        viewer.pause().stop();
        // Stopping the viewer deletes the decrypted copy.
        assertFalse(shown.exists());
    }

    @Test
    public void aPdfOpensInThePdfViewerAndAPremiumOneNeedsPremium() {
        StudyScreens.signIn(false);
        MainActivity main = StudyScreens.main();
        RecyclerView list = StudyScreens.fragment(main, DownloadFragment.class).getView().findViewById(R.id.recycle_faqs);
        rows(list, 4);

        tapRow(list, "Idioms list PDF Premium Download", R.id.BtnView);
        // A free user's tap on a premium PDF opens the premium offer dialog, recognized by its "2
        // Premium Users" text.
        TestBackend.idleUntil(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2 Premium Users"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tapRow(list, "Pronunciation lesson YOU TUBE Free Download", R.id.BtnView);
        // A YouTube row starts an intent with the video's web link as its data.
        assertEquals("https://www.youtube.com/watch?v=pronunciation", shadowOf(main).getNextStartedActivity().getDataString());

        tapRow(list, "Tenses notes PDF Free Download", R.id.BtnView);
        // The first download is left running for a while before the second starts, so both run at
        // once.
        StudyScreens.idleFor(1000);
        // A second download started while the first runs: each ends in its own row.
        tapRow(list, "Parts of speech chart IMAGE Free Download", R.id.BtnView);
        StudyScreens.idleFor(1000);
        // Rows 0 and 2 are the PDF and the chart; both must end in "View", each in its own row.
        TestBackend.idleUntil(() -> rows(list).get(0).endsWith("View") && rows(list).get(2).endsWith("View"));
        assertEquals("Tenses notes PDF Free View", rows(list).get(0));
        assertEquals("Parts of speech chart IMAGE Free View", rows(list).get(2));
        tapRow(list, "Tenses notes PDF Free View", R.id.BtnView);
        Intent pdf = started(main);
        assertEquals(WebviewActivity.class.getName(), pdf.getComponent().getClassName());
        // The file extra is the stored name without its ".pdf" ending.
        assertEquals("701Tenses notesAngEng701Read701", pdf.getStringExtra("file"));

        // Deleting the download takes the file away and offers it again.
        File stored = new File(app.getExternalFilesDir("pdf"), "701Tenses notesAngEng701Read701.pdf");
        assertTrue(stored.exists());
        // The row's delete button removes the stored file and turns the button back to Download.
        tapRow(list, "Tenses notes PDF Free View", R.id.delete);
        assertFalse(stored.exists());
        assertEquals("Tenses notes PDF Free Download", rows(list).get(0));
    }

    @Test
    public void withoutANetworkTheTabShowsWhatIsStoredAndDownloadsAsksForIt() {
        StudyScreens.signIn(true);
        // The online start stores the four rows before the network goes.
        rows(StudyScreens.fragment(StudyScreens.main(), DownloadFragment.class).getView().findViewById(R.id.recycle_faqs), 4);
        // The next start finds no network.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next main screen starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = StudyScreens.main();
        RecyclerView list = StudyScreens.fragment(offline, DownloadFragment.class).getView().findViewById(R.id.recycle_faqs);
        // Offline, the tab still lists the four rows stored by the online start.
        assertEquals(4, rows(list).size());
        tapRow(list, "Parts of speech chart IMAGE Free Download", R.id.BtnView);
        // A download tap offline is answered with a dialog asking to switch the internet on.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please switch on internet connection !"));
    }
}

/*
 * Checks the how-to-use screen and the encode/decode screen. HowToUseActivity takes the id of its
 * YouTube guide from SharedPrefs and lists questions whose headers expand into numbered steps.
 * TestingENcodeDEcodeActivity works on fixed file names in the external Download folder. Its
 * decript button turns Base64 text in Abcd1.mkv into raw bytes in Abcd2.mkv. Its encript button
 * queues a DownloadManager request whose completion broadcast raises a toast.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.HowToUseActivity;
import com.ixdetix.english.activity.TestingENcodeDEcodeActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The how-to-use answers with the YouTube guide, and the encode/decode screen that nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class HowToUseTest {

    @Before
    public void setUp() {
        VideoScreens.signedIn(false);
    }

    @Test
    public void theQuestionsOpenToTheirAnswersBesideTheGuideVideo() {
        // The guide id is stored before the activity is built; the later case builds a new screen
        // after changing it.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), AppConstants.how_to_use_youtube, "howto-guide");
        Activity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        RecyclerView questions = howTo.findViewById(R.id.recycle_howto);
        TestBackend.idleUntil(() -> questions.getAdapter().getItemCount() == 3);
        assertTrue(VideoScreens.shows(howTo, "YouTube video howto-guide"));
        View second = VideoScreens.row(questions, 1);
        assertEquals("How do I watch a video offline?", VideoScreens.text(second, R.id.title_howto));
        // Answers start out collapsed.
        assertEquals(View.GONE, second.findViewById(R.id.collapseView_howto).getVisibility());

        second.findViewById(R.id.header_howto).performClick();
        // The row is looked up again after the click, since the adapter may bind it to a different
        // view.
        second = VideoScreens.row(questions, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.collapseView_howto).getVisibility());
        View step = VideoScreens.row(second.findViewById(R.id.recycle_howtoSub), 1);
        // Step counters are one-based, so the step at index 1 shows 2.
        assertEquals("2", VideoScreens.text(step, R.id.title_counter));
        assertEquals("Tap the download icon on a video.", VideoScreens.text(step, R.id.title_txt));

        // A second screen, built after this setting is cleared, hides the guide view.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), AppConstants.how_to_use_youtube, "");
        Activity withoutGuide = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        assertEquals(View.GONE, withoutGuide.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void theEncodeDecodeScreenDecodesItsFileAndReportsItsDownload() throws Exception {
        // The screen reads and writes fixed names in the external Download folder, so the folder
        // and the input file have to exist first.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        byte[] original = "a few bytes of a video".getBytes(StandardCharsets.UTF_8);
        // DEFAULT encoding breaks the text into lines, so decoding has to cope with line breaks.
        Files.write(new File(download, "Abcd1.mkv").toPath(), Base64.encode(original, Base64.DEFAULT));
        Activity screen = Robolectric.buildActivity(TestingENcodeDEcodeActivity.class).setup().get();

        screen.findViewById(R.id.decript).performClick();
        assertEquals(new String(original, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(download, "Abcd2.mkv").toPath()), StandardCharsets.UTF_8));
        // A file longer than the 1 MiB buffer decodes whole: its shorter last read adds nothing stale.
        byte[] longer = new byte[1024 * 1024 * 3 / 4 + 30];
        // The size works out as follows: 786432 + 30 = 786462 bytes encode without line breaks to
        // 786462 / 3 × 4 = 1048616 characters. That is 40 more than 1048576, so the second read
        // returns only 40 bytes.
        Files.write(new File(download, "Abcd1.mkv").toPath(), Base64.encode(longer, Base64.NO_WRAP));
        screen.findViewById(R.id.decript).performClick();
        assertArrayEquals(longer, Files.readAllBytes(new File(download, "Abcd2.mkv").toPath()));

        screen.findViewById(R.id.encript).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and the query below reads its id.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id;
        try (Cursor enqueued = downloads.query(new DownloadManager.Query())) {
            enqueued.moveToFirst();
            id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        // The request saves to Abcd.mkv in the same Download folder.
        assertEquals(Uri.fromFile(new File(download, "Abcd.mkv")), shadowOf(shadowOf(downloads).getRequest(id)).getDestination());
        // The completion broadcast carries the request's id; idling the main looper lets the
        // receiver run and show its toast.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }
}

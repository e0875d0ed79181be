/*
 * Checks the live-class screens against the test backend. The list holds three classes: row 0 is
 * free and already started, row 1 costs ₹99, and row 2 starts on 2099-01-01 in the default data.
 * buy() takes row 1 through GetVideoSubscription and feeds its result back to the list, once with
 * a failing checkout and once with a payment queued. The other tests open a started class in
 * LiveVideoPlayActivity, and play a class whose start passes while it is listed, with data from a
 * separate stub server.
 */
package com.ixdetix.english.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.GetVideoSubscription;
import com.ixdetix.english.activity.LiveVideoListActivity;
import com.ixdetix.english.activity.LiveVideoPlayActivity;
import com.ixdetix.english.network.ApiConfig;
import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubserver.StubServer;

/** Live classes: the list, a paid class bought through its subscription screen, and the player with comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    @Before
    public void setUp() {
        VideoScreens.signedIn(false);
    }

    private static RecyclerView classes(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recycle_msg_list);
        // The adapter may still be unset right after setup, so it is checked before its count;
        // three rows mean the backend has answered.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        return rows;
    }

    /** Opens the paid class's subscription screen by the row's view tapped, presses Buy and hands its result back to the list. */
    private static void buy(Activity list, int tapped) {
        // Row 1 is the paid class. Either its play button or its whole row opens the subscription
        // screen for a result.
        VideoScreens.row(classes(list), 1).findViewById(tapped).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The subscription screen is given the class id, 2.
        assertEquals("2", opened.intent.getStringExtra("video_id"));
        Activity subscription = Robolectric.buildActivity(GetVideoSubscription.class, opened.intent).setup().get();
        assertEquals("₹99", VideoScreens.text(subscription.getWindow().getDecorView(), R.id.tvTotal));
        subscription.findViewById(R.id.tvBuynow).performClick();
        // Pressing Buy ends with the subscription screen finishing, whether the payment went
        // through or not.
        TestBackend.idleUntil(subscription::isFinishing);
        // Robolectric does not pass results between activities that were built separately, so the
        // result code and intent are handed to the list by hand.
        shadowOf(list).receiveResult(opened.intent, shadowOf(subscription).getResultCode(), shadowOf(subscription).getResultIntent());
    }

    @Test
    public void aPaidClassIsFreeOnceBought() {
        Activity list = Robolectric.buildActivity(LiveVideoListActivity.class).setup().get();
        assertEquals("Live: Tenses revision", VideoScreens.text(VideoScreens.row(classes(list), 0), R.id.txt_title));
        assertEquals("Free", VideoScreens.text(VideoScreens.row(classes(list), 0), R.id.btn_play));
        assertEquals("Premium Price: ₹99", VideoScreens.text(VideoScreens.row(classes(list), 1), R.id.btn_play));

        buy(list, R.id.btn_play);
        // No payment was queued, so the checkout fails, the toast shows an empty reason and the
        // price stays.
        assertEquals("Payment failed: ", ShadowToast.getTextOfLatestToast());
        assertEquals("Premium Price: ₹99", VideoScreens.text(VideoScreens.row(classes(list), 1), R.id.btn_play));

        // Queues a successful payment with id pay_live_2 for the next checkout.
        Checkout.payNextCheckoutForTest("pay_live_2");
        buy(list, R.id.lnrData);
        // The row is read again until it turns Free, since the list changes only after the result
        // arrives.
        TestBackend.idleUntil(() -> "Free".equals(VideoScreens.text(VideoScreens.row(classes(list), 1), R.id.btn_play)));
        assertEquals("Free", VideoScreens.text(VideoScreens.row(classes(list), 1), R.id.btn_play));
    }

    /** A class listed before its start plays when tapped after it has started. */
    @Test
    public void aClassListedBeforeItsStartPlaysOnceStarted() throws IOException {
        // Five seconds ahead, which leaves time to list the class before it starts.
        long start = System.currentTimeMillis() + 5000;
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start));
        // A separate stub server serves the data with the third class's 2099 start replaced by
        // that time, and ApiConfig is pointed at it.
        StubServer server = StubServer.start(0, TestBackend.dataWith("video.json", "2099-01-01 10:00:00", soon));
        ApiConfig.baseUrl = server.url();
        try {
            Activity list = Robolectric.buildActivity(LiveVideoListActivity.class).setup().get();
            View row = VideoScreens.row(classes(list), 2);
            assertTrue(System.currentTimeMillis() < start - 1000); // bound before the start (soon drops the milliseconds)
            // Runs the clock to 500 ms past the start. The row that was bound earlier is then
            // tapped without reloading the list.
            TestBackend.idleFor(start - System.currentTimeMillis() + 500);
            row.findViewById(R.id.btn_play).performClick();
            assertEquals(LiveVideoPlayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStartedClassPlaysWithItsCommentsAndTakesANewOne() {
        Activity list = Robolectric.buildActivity(LiveVideoListActivity.class).setup().get();
        VideoScreens.row(classes(list), 2).findViewById(R.id.btn_play).performClick();
        // The 2099 class has not started, so a toast with its start time shows instead of the
        // player.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video Start At 2099-01-01"));
        VideoScreens.row(classes(list), 0).findViewById(R.id.btn_play).performClick();
        LiveVideoPlayActivity live = Robolectric.buildActivity(LiveVideoPlayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView comments = live.findViewById(R.id.recycle_msg_list);
        TestBackend.idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        // The live player streams the lesson file with live=1 in its query.
        assertTrue(VideoScreens.source(((PlayerView) live.findViewById(R.id.exoVideoView)).getPlayer()).endsWith("files/lesson.mp4?live=1"));
        assertEquals("Is the past perfect covered today?", VideoScreens.text(VideoScreens.row(comments, 0), R.id.answer_my));
        assertEquals("Asha Mehta", VideoScreens.text(VideoScreens.row(comments, 1), R.id.user_your));

        EditText input = live.findViewById(R.id.et_comment);
        live.findViewById(R.id.tvSend).performClick();
        // An empty comment is refused with an error on the input, and the comment list is left
        // unchanged.
        assertEquals("Enter Comment", input.getError().toString());
        input.setText("Thanks, see you next week");
        live.findViewById(R.id.tvSend).performClick();
        // The input clears once the send has gone through; the new comment is waited for
        // separately below.
        TestBackend.idleUntil(() -> input.getText().length() == 0);
        TestBackend.idleUntil(() -> {
            // Each check advances the main looper by 2.5 s, so main-thread work scheduled with a
            // delay can run before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            return comments.getAdapter().getItemCount() == 3;
        });
        assertEquals("Thanks, see you next week", VideoScreens.text(VideoScreens.row(comments, 2), R.id.answer_my));
        assertTrue(!live.isFinishing());
        live.onBackPressed();
    }
}

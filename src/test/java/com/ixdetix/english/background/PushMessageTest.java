package com.ixdetix.english.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages as the messaging library hands them to MyFirebaseMessagingService, and its new tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private NotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowLog.clear();
    }

    /** A message with a notification and data: its notification opens the page its data names; the job runs; a new token is kept. */
    @Test
    public void aPushShowsItsNotificationOpensThePageItNamesAndRunsTheJob() throws PendingIntent.CanceledException {
        service.onMessageReceived(message("A new grammar lesson is up", "grammar", "quiz"));

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Angel English", shadowOf(shown).getContentTitle().toString());
        assertEquals("A new grammar lesson is up", shadowOf(shown).getContentText().toString());
        assertNotNull(notifications.getNotificationChannel("english_default"));
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        TestBackend.start();
        Host.freshDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, jobRuns());

        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", SharedPrefs.getString2(app, AppConstants.FcmRegId));
    }

    /** Each part of a message does its own work only: data alone schedules the job, a notification alone shows. */
    @Test
    public void dataAloneRunsTheJobAndANotificationAloneShows() {
        service.onMessageReceived(message(null, "level", "5"));
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(1, jobRuns());

        service.onMessageReceived(message("Grammar lesson added"));
        assertEquals("Grammar lesson added", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
        assertEquals(1, jobRuns());
    }

    /** A second message replaces the first's notification, which then opens the page the second names. */
    @Test
    public void theNotificationOpensThePageOfTheLatestMessage() throws PendingIntent.CanceledException {
        service.onMessageReceived(message("A new grammar lesson is up", "grammar", "quiz"));
        service.onMessageReceived(message("A new video is up", "video", "12"));
        shadowOf(notifications).getNotification(0).contentIntent.send();
        assertEquals("12", shadowOf(app).getNextStartedActivity().getStringExtra("video"));
    }

    /** A message as the library builds it from what arrives: data pairs, and a notification when it has a body. */
    private static RemoteMessage message(String body, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        if (body != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /** The runs of MyJobService (the dispatcher runs its jobs on the main thread; the job only logs). */
    private static long jobRuns() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("MyJobService").size();
    }
}

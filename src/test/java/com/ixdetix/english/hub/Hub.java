package com.ixdetix.english.hub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.constants.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The hub tests' device: a signed-in user of stubs/server's users.json, and MainActivity started as the app starts it. */
final class Hub {

    static void asha() {
        reset();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
    }

    static void ravi() {
        reset();
        Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
    }

    /** The shared state that a previous test's app left (statics survive in one sandbox). */
    private static void reset() {
        TestBackend.start();
        Host.install();
        AppConstants.pendingCount = 0;
        AppController2.getInstance().messageList.clear();
        AppController2.getInstance().messagesLoaded = false;
        AppController2.getInstance().playlistLoaded = false;
        Host.freshDatabase(); // this device's database, not the last one's
    }

    /** MainActivity started with intent, its first answers (messages, dashboard) in. */
    static MainActivity main(Intent intent) {
        return started(intent).get();
    }

    static ActivityController<MainActivity> started(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(1500);
        return main;
    }

    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

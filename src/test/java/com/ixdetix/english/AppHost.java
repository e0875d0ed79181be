package com.ixdetix.english;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as its users run it here (README, "Start the app"). Not one of the
 * tests: surefire runs it only when asked by name (-Dtest=AppHost).
 *   -Dhost.user=fresh       a fresh install (default)
 *   -Dhost.user=signed-in   a user who signed in on this device before (Asha, users.json)
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() {
        stubserver.StubServer server = TestBackend.start();
        System.out.println("stubs/server on " + server.url());
        Host.install();
        if ("signed-in".equals(System.getProperty("host.user", "fresh"))) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        }
        Host host = new Host().launch(h -> false, 5_000, 60_000);
        for (Host.Screen screen : host.screens) {
            System.out.println("== " + screen.activity.getClass().getName());
            for (String text : screen.texts) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
    }
}

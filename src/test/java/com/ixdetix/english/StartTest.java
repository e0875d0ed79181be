/*
 * Starts the app through Host from its LAUNCHER activity against a freshly reset stub server, once
 * as a fresh install and once with a stored signed-in session. Each test checks which screen the
 * app stops on and what that screen shows. Host.launch follows started activities until its
 * predicate holds, with a 5 s idle limit and a 30 s overall limit.
 */
package com.ixdetix.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.activity.SplashActivity;
import com.ixdetix.english.onboards.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started from its LAUNCHER activity, as AppHost runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // install grants the permissions and creates the manifest's providers before any activity
        // starts.
        Host.install();
    }

    /** The intro's pages (next, skip, finish) on the first run; finish starts the splash again, which goes on to login. */
    @Test
    public void aFreshInstallShowsTheIntroPagesThenTheLoginScreen() {
        Host host = new Host().launch(h -> h.current() instanceof IntroActivity, 5_000, 30_000);
        IntroActivity intro = (IntroActivity) host.current();
        ViewPager pager = intro.findViewById(R.id.vp_onboarder_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(host.screens.get(host.screens.size() - 1).texts.contains("Prepare a Quiz for Exams."));
        intro.findViewById(R.id.ib_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        intro.findViewById(R.id.btn_skip).performClick();
        // The looper is drained after skip so that the work the click queued has run before page 2
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btn_finish).getVisibility());
        intro.findViewById(R.id.btn_finish).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A second Host launches from the LAUNCHER activity again; reaching LoginActivity depends
        // on state the finished intro left behind.
        host = new Host().launch(h -> h.current() instanceof LoginActivity, 5_000, 30_000);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aSignedInUserReachesMainActivityWithItsTenTabs() {
        // The stored session and device id are set before launch, so the splash routes straight on
        // to MainActivity.
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        Host host = new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000);
        assertEquals(MainActivity.class, host.current().getClass());
        TabLayout tabs = host.current().findViewById(R.id.tabLayout);
        assertEquals(10, tabs.getTabCount());
    }
}

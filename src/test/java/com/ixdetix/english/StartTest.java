package com.ixdetix.english;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.ixdetix.english.activity.LoginActivity;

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
        Host.install();
    }

    @Test
    public void aFreshInstallReachesTheLoginScreen() {
        Host host = new Host().launch(h -> h.current() instanceof LoginActivity, 5_000, 30_000);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aSignedInUserReachesMainActivityWithItsTenTabs() {
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        Host host = new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000);
        assertEquals(MainActivity.class, host.current().getClass());
        TabLayout tabs = host.current().findViewById(R.id.tabLayout);
        assertEquals(10, tabs.getTabCount());
    }
}

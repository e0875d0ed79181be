/*
 * Robolectric tests of the leaderboard and the per-exam points screens as the premium user. Both
 * screens are read through Screens.listed, which waits until a list has an adapter and then
 * collects its visible row texts. The second test points ApiConfig.baseUrl at an address where
 * nothing listens, so the points request fails.
 */
package com.ixdetix.english.testquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.LeaderboardActivity;
import com.ixdetix.english.activity.UserPointActivity;
import com.ixdetix.english.network.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The leaderboard (LeaderboardActivity) and the user's points per exam (UserPointActivity). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        // Signs in the premium user, whose token the stub server answers with leaderboard and
        // points data.
        Screens.signedIn(true);
    }

    @Test
    public void theLeaderboardRanksUsersAndMyPointsShowPerExam() {
        // The first three stand on a podium (second, first, third from the left), then the rest in rows.
        assertEquals(List.of("Ravi Desai", "4", "Meera Iyer", "10", "Vikram Patel", "3", "Asha Mehta", "2"),
                Screens.listed(LeaderboardActivity.class, R.id.recycle_msg_list));
        List<String> rows = Screens.listed(UserPointActivity.class, R.id.rv_user_points);
        // containsAll is used because row order is not checked; each exam row shows its name, a
        // right count, " / total" and a percentage, for example 1 of 2 is 50%.
        assertTrue(rows.toString(), rows.containsAll(List.of("Bin Sachivalay 2018", "1", " / 1", "100%", "GPSC 2020", " / 2", "50%")));
    }

    @Test
    public void withoutAConnectionMyPointsSaySo() {
        // Nothing listens at this base URL, so the points request fails as it would with no
        // connection.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        UserPointActivity points = Robolectric.buildActivity(UserPointActivity.class).setup().get();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please switch on internet connection !", ShadowToast.getTextOfLatestToast());
        // No answer ever arrived, so the points list was never given an adapter; the failure toast
        // is the only visible result.
        assertNull(((RecyclerView) points.findViewById(R.id.rv_user_points)).getAdapter());
    }
}

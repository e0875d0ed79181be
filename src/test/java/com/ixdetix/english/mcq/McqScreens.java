package com.ixdetix.english.mcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

/** The MCQ screens' tests: the signed-in main screen, its tabs' fragments, and the screens the app starts. */
final class McqScreens {

    /** The app installed on a device, its backend started. */
    static void freshDevice() {
        TestBackend.start();
        Host.install();
        Host.newProcess();
    }

    /** The main screen of a signed-in user of users.json (1 Asha, premium; 2 Ravi, free), its tabs created. */
    static MainActivity main(int user) {
        if (user == 1) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        } else {
            Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
        // The test screen plays its music through MediaPlayer: the device's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return (MainActivity) new Host().launch(h -> h.current() instanceof MainActivity, 5_000, 30_000).current();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /** Picks an item of the popup menu shown last. */
    static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The next activity the app started from activity, waiting for answers from the server; null if none. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

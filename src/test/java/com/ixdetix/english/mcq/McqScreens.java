package com.ixdetix.english.mcq;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.TestBackend;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

/** The MCQ screens' tests: a fresh device, the signed-in main screen, a popup menu's choice. */
final class McqScreens {

    /** The app installed on a device, its backend started. */
    static void freshDevice() {
        TestBackend.start();
        Host.install();
        Host.freshDatabase();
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

    /** Picks an item of the popup menu shown last. */
    static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }
}

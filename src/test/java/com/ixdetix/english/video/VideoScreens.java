package com.ixdetix.english.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.database.AngelDatabaseHelper;

import java.lang.reflect.Field;

/** What the video tests read from screens: a tab's fragment, a list's row, a view's text, the player's source. */
final class VideoScreens {

    /** The device of each test: stubs/server fresh, a new process, and Asha (premium) or Ravi (free) signed in. */
    static void signedIn(boolean premium) {
        TestBackend.start();
        newProcess();
        Host.install();
        if (premium) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        } else {
            Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
    }

    /**
     * A new process for each test: a sandbox keeps statics, but each test has its own data folder,
     * so the database helper singleton bound to an earlier test's Angel.db is dropped, no video
     * is open and the playlists count as not fetched yet.
     */
    static void newProcess() {
        AppController2.getInstance().playlistLoaded = false;
        AppController2.getInstance().currentVideo = null;
        try {
            Field instance = AngelDatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at position, laid out as the list shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String source(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Whether a view of the activity shows text (a TextView, or the player stand-in's label). */
    static boolean shows(android.app.Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scans a code from the drawer's scanner, as MainActivity receives the scanner's answer. */
    static void scan(MainActivity main, String code) {
        main.findViewById(R.id.scan_code).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity(); // the same start, in the other list
        shadowOf(main).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }
}

package com.ixdetix.english.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The study screens' tests: the signed-in main screen, its tabs, and the screens the app starts. */
final class StudyScreens {

    /** Signs in a user of users.json on the device: Asha (premium) or Ravi (free). */
    static void signIn(boolean premium) {
        TestBackend.start();
        // The app's database helper is a process-wide singleton: a new test's app gets its own.
        Host.freshDatabase();
        Host.install();
        if (premium) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        } else {
            Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
    }

    /** The main screen as the splash screen opens it for the signed-in user, its ten tabs created. */
    static MainActivity main() {
        return mainController().get();
    }

    static ActivityController<MainActivity> mainController() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return Host.fragment(activity, type);
    }

    /** The next screen the app started from activity, waiting for the server's answers. */
    static Intent started(Activity activity) {
        return Host.started(activity);
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Host.open(type, intent);
    }

    /** Lets time pass on the main thread: what it posted for then runs. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The rows a list shows once the server answered: each row's texts joined. */
    static List<String> rows(RecyclerView list) {
        TestBackend.idleUntil(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", Host.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The rows of a list once it shows count of them: a reply may still be storing the rest off the main thread. */
    static List<String> rows(RecyclerView list, int count) {
        TestBackend.idleUntil(() -> list.getChildCount() == count);
        return rows(list);
    }

    /** Taps the row of a list that shows text (as rows gives it), or its view clickableId. */
    static void tapRow(RecyclerView list, String text, int clickableId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (String.join(" ", Host.texts(row)).equals(text)) {
                (clickableId == 0 ? row : row.findViewById(clickableId)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }
}

package com.ixdetix.english.packages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CourseResponse;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The package and subscription tests' device: a signed-in user of users.json, and the screens driven as a user does. */
final class Buyer {

    /** Asha (premium, two packages bought), Arjun (premium ended) or Ravi (free, none), signed in on the device. */
    static void signIn(String name) {
        TestBackend.start();
        Host.freshDatabase();
        Host.install();
        AppController2.getInstance().selectedCourse = new CourseResponse.CourseDetail();
        AppController2.getInstance().pendingRefresh = null;
        AppConstants.pendingCount = 0;
        switch (name) {
            case "Asha":
                Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
                break;
            case "Arjun":
                Host.signedIn("8", "Arjun Nair", "arjun@example.com", "9876500008", "token-arjun", "device-arjun", 0);
                break;
            default:
                Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
    }

    /** Starts the screen with the Intent its caller built. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the screen started next (waiting for the server's answers), which must be a target. */
    static Intent next(Activity from, Class<? extends Activity> target) {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(target.getName())) {
            throw new AssertionError(target.getSimpleName() + " not started from " + from + ": " + next[0]);
        }
        return next[0];
    }

    /** The rows of a list once it has count of them, each row's shown texts joined. */
    static List<String> rows(RecyclerView list, int count) {
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", Host.texts(row(list, i))));
        }
        return rows;
    }

    /** A list's row as its adapter creates and binds it (its listeners set). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog the screen shows now: its message must be message; its "Buy Now" opens BuyPackageActivity. */
    static Intent buyNow(Activity from, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !message.equals(text(dialog.getWindow().getDecorView(), R.id.message))) {
            throw new AssertionError("no dialog " + message);
        }
        Button buy = dialog.findViewById(R.id.btn_ok);
        if (!"Buy Now".contentEquals(buy.getText())) {
            throw new AssertionError(buy.getText().toString());
        }
        buy.performClick();
        return next(from, BuyPackageActivity.class);
    }
}

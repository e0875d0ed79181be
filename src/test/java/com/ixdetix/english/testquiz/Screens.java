package com.ixdetix.english.testquiz;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.network.ApiConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the test-area tests do on screens: start what an activity started, answer a question, read texts. */
final class Screens {

    /**
     * Each test's device, on which a user of users.json signed in: Asha (premium) or Ravi (free).
     * stubs/server is back at its data; the shared database helper is forgotten (a sandbox keeps
     * statics, but each test has a new data folder); media for the tone the test screens play
     * through MediaPlayer; animations off (the developer setting), as the option cards' nudge runs
     * for the whole test.
     */
    static void signedIn(boolean asha) {
        TestBackend.start();
        Host.install();
        if (asha) {
            Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        } else {
            Host.signedIn("2", "Ravi Desai", "ravi@example.com", "9876500002", "token-ravi", "device-ravi", 0);
        }
        Host.freshDatabase();
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Starts a list screen and returns its rows' texts once its answer has filled the list. */
    static List<String> listed(Class<? extends Activity> screen, int list) {
        RecyclerView rows = Robolectric.buildActivity(screen).setup().get().findViewById(list);
        TestBackend.idleUntil(() -> rows.getAdapter() != null);
        return rowTexts(rows);
    }

    /** Waits for the activity to start another one, and starts it with that Intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps the right option of the question on screen, or a wrong one. */
    static void answer(FragmentActivity activity, boolean right) {
        ViewPager pager = activity.findViewById(R.id.viewpager_mcq_level_test);
        String rightAnswer = AppController2.getInstance().questions.get(pager.getCurrentItem()).getSortKey();
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("pos", -1) == pager.getCurrentItem()) {
                page = fragment.getView();
            }
        }
        int[] cards = {R.id.card_a_level_mcq_topicwise, R.id.card_b_level_mcq_topicwise, R.id.card_c_level_mcq_topicwise, R.id.card_d_level_mcq_topicwise};
        int[] texts = {R.id.txtOptA_level_mcq_topicwise, R.id.txtOptB_level_mcq_topicwise, R.id.txtOptC_level_mcq_topicwise, R.id.txtOptD_level_mcq_topicwise};
        for (int i = 0; i < 4; i++) {
            String text = ((TextView) page.findViewById(texts[i])).getText().toString();
            if (text.equals(rightAnswer) == right) {
                page.findViewById(cards[i]).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option to tap");
    }

    /** Answers every question (rights[i] for the i-th shown), pressing Next after each. */
    static void takeTest(FragmentActivity activity, boolean... rights) {
        for (boolean right : rights) {
            answer(activity, right);
            activity.findViewById(R.id.btn_next).performClick();
            idle();
        }
    }

    /** The texts of a list's rows, as laid out. */
    static List<String> rowTexts(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the item of the popup menu (a list in its own window) that the app shows. */
    static void tapMenuItem(String title) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            ListView list = findList(window);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                    list.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no popup menu with " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What stubs/server answers a signed-in user's GET (to wait for a change the app sent). */
    static String serverAnswer(String endpoint, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + endpoint).openConnection();
            connection.setRequestProperty("Token", token);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

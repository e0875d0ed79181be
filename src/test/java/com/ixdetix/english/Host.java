package com.ixdetix.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The host's part of a device under Robolectric: installs the app (normal permissions granted),
 * optionally leaves it as a signed-in user left it, starts the manifest's LAUNCHER activity and
 * then starts every activity the app starts, hands activity results back, and lets the app's
 * own routing go on, recording each screen reached: its activity and the texts it shows.
 */
public final class Host {

    /** A screen the app reached. */
    public static final class Screen {
        public final Activity activity;
        public final List<String> texts;

        Screen(Activity activity, List<String> texts) {
            this.activity = activity;
            this.texts = texts;
        }

        @Override
        public String toString() {
            return activity.getClass().getSimpleName() + " " + texts;
        }
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    public final List<Screen> screens = new ArrayList<>();

    /**
     * What installing the app grants: its normal (install-time) permissions; and what its process
     * start does: it creates the manifest's content providers (Picasso's initialises Picasso.get()).
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK);
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A read-only provider, as the device's apps hold one: each query answers rows' cursor, and nothing changes. */
    public static ContentProvider provider(Supplier<Cursor> rows) {
        return new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows.get();
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
    }

    /**
     * Leaves the device as a user of stubs/server's users.json left it after signing in on it:
     * the device's id, and the session the sign-in screen stores (LoginActivity's code 1 answer).
     */
    public static void signedIn(String id, String name, String email, String mobile, String token, String deviceId, int premium) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        app.getSharedPreferences("DateChangePreference", 0).edit().putInt("first_time", 1).commit();
        SharedPrefs.putString(app, AppConstants.user_id, id);
        SharedPrefs.putString(app, AppConstants.user_nm, name);
        SharedPrefs.putString(app, AppConstants.user_email, email);
        SharedPrefs.putString(app, AppConstants.user_phn, mobile);
        SharedPrefs.putInt(app, AppConstants.userPremium, premium);
        SharedPrefs.putInt(app, "update_clear", 40);
        SharedPrefs.putString(app, AppConstants.token, token);
    }

    /** Starts the LAUNCHER activity and follows the app until stop holds or nothing new starts for idleMillis. */
    public Host launch(Predicate<Host> stop, long idleMillis, long maxMillis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setComponent(new ComponentName(app, info.activityInfo.name));
        start(main, null, 0);
        return run(stop, idleMillis, maxMillis);
    }

    /** Lets the app go on (after a user's action, say) until stop holds or nothing new starts for idleMillis. */
    public Host run(Predicate<Host> stop, long idleMillis, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && !stop.test(this)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (follow()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > idleMillis) {
                break;
            }
            sleep(20);
        }
        record();
        return this;
    }

    public Activity current() {
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    /** Starts what the app started, and hands a finished screen's result to its caller. */
    private boolean follow() {
        boolean moved = false;
        Activity top = current();
        // The started activities are one list on the device (any activity's shadow reads it); a
        // screen that finished started its successor, which starts even when no screen is left.
        ShadowActivity.IntentForResult next = shadowOf(top != null ? top : last).getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, in the other list
            if (next.intent.getComponent() != null && exists(next.intent.getComponent().getClassName())) {
                start(next.intent, top, next.requestCode);
                moved = true;
            }
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                record(activity);
                Activity caller = callers.get(activity);
                Integer requestCode = requests.get(activity);
                if (!stopped.contains(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                started.remove(i);
                stopped.remove(controller);
                if (caller != null && requestCode != null && requestCode >= 0 && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                moved = true;
            }
        }
        ActivityController<? extends Activity> back = started.isEmpty() ? null : started.get(started.size() - 1);
        if (back != null && stopped.remove(back)) {
            back.restart().resume();
        }
        return moved;
    }

    private Activity last;
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> requests = new HashMap<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    private static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        if (!started.isEmpty()) {
            ActivityController<? extends Activity> previous = started.get(started.size() - 1);
            record(previous.get());
            if (!previous.get().isFinishing()) {
                previous.pause().stop();
                stopped.add(previous);
            }
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        last = controller.get();
        if (caller != null) {
            callers.put(controller.get(), caller);
            requests.put(controller.get(), requestCode);
        }
        controller.setup();
    }

    private void record() {
        if (current() != null) {
            record(current());
        }
    }

    /** Records a screen (once per activity, its latest texts), with the texts of a dialog it shows. */
    private void record(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).activity == activity) {
                screens.set(i, new Screen(activity, texts));
                return;
            }
        }
        screens.add(new Screen(activity, texts));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts a view shows (itself and its visible children), as a screen records them. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** A new process's database: the app's helper singleton (a static that outlives a test) is made again for this test's app. */
    public static void freshDatabase() {
        try {
            java.lang.reflect.Field instance = com.ixdetix.english.database.AngelDatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment of the given type that the activity holds. */
    public static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /** The next screen the app started from activity, waiting for the server's answers. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new AssertionError("nothing started from " + activity);
        }
        return next[0];
    }

    /** Starts the screen the app asked for, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

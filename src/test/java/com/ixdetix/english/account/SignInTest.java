/*
 * Runs first sign-in from the login screen through the first data sync. LoginActivity's button
 * first starts Google sign-in, whose account comes from the SignInHubActivity.ACCOUNT_SETTING
 * system property; on success the form is filled and a second press submits it. The submit stores
 * the session in SharedPrefs and starts DataInsertActivity, which fills the local tables and opens
 * MainActivity. setUp empties the synced tables so the counts come from this sync alone, and
 * tearDown clears the account property, so a test that sets none sees a cancelled sign-in.
 */
package com.ixdetix.english.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.DataInsertActivity;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (LoginActivity: Google account, the profile form, userlogin), then the first data sync (DataInsertActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Application context for building Intents, reading SharedPrefs and opening the database; set
     * again before each test.
     */
    private Context app;

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
        app = RuntimeEnvironment.getApplication();
        // The three tables the first sync fills are emptied, so the counts asserted below come
        // only from this test's sync.
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[]{"McqLevelData", "AllQuestionData", "AllMsg"}) {
            db.delete(table, null, null);
        }
    }

    @After
    public void tearDown() {
        // Without this the account would carry into the next test, and the cancelled sign-in test
        // relies on no account being set.
        System.clearProperty(SignInHubActivity.ACCOUNT_SETTING);
    }

    @Test
    public void aNewUserSignsInFillsTheFormAndTheFirstSyncFillsTheTablesAndOpensMain() {
        // The property holds a display name and an email in angle brackets; the form is prefilled
        // with those two parts after sign-in.
        System.setProperty(SignInHubActivity.ACCOUNT_SETTING, "Meera Patel <meera@example.com>");
        LoginActivity login = signInWithGoogle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llData).getVisibility());
        assertEquals("Meera Patel", text(login, R.id.et_name));
        assertEquals("meera@example.com", text(login, R.id.et_email));

        // With the phone field empty the submit is refused with a toast and no screen is started.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Phone Number !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_mobile)).setText("9876500009");
        login.findViewById(R.id.btn_login).performClick();
        // The login call is asynchronous, so nextStarted waits until the sync screen is started;
        // the session values below come from its response.
        Intent sync = nextStarted(login);
        assertEquals(DataInsertActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("meera@example.com", SharedPrefs.getString2(app, AppConstants.user_email));
        assertEquals("9876500009", SharedPrefs.getString2(app, AppConstants.user_phn));
        assertFalse(SharedPrefs.getString2(app, AppConstants.token).isEmpty());
        assertEquals("Share this question with friends", SharedPrefs.getString2(app, AppConstants.mcq_message));

        // The sync screen is opened with the Intent LoginActivity built, as the system would
        // deliver it.
        Activity dataInsert = Robolectric.buildActivity(DataInsertActivity.class, sync).setup().get();
        // The level rows are already there when main is started, but questions, messages and PDFs
        // arrive afterwards, hence the waits before their counts.
        assertEquals(MainActivity.class.getName(), nextStarted(dataInsert).getComponent().getClassName());
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(app).getReadableDatabase();
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "McqLevelData"));
        TestBackend.idleUntil(() -> DatabaseUtils.queryNumEntries(db, "AllQuestionData") == 12);
        assertEquals(12, DatabaseUtils.queryNumEntries(db, "AllQuestionData"));
        // Of the 12 questions, 3 belong to level 3 and are marked premium.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "AllQuestionData", "levelNum = 3 AND IsPremium = 1"));
        assertEquals("Prepositions of time and place",
                DatabaseUtils.stringForQuery(db, "SELECT description FROM McqLevelData WHERE Number = 3", null));
        TestBackend.idleUntil(() -> DatabaseUtils.queryNumEntries(db, "AllMsg") == 4);
        // The first sync stores all 4 messages as unread.
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "AllMsg", "MsgRead = 0"));
        TestBackend.idleUntil(() -> DatabaseUtils.queryNumEntries(db, "AllPdf") == 3);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "AllPdf")); // the exam hub's PDF card opens them
    }

    /** With the connection gone when the first sync opens, nothing is sent and main opens. */
    @Test
    public void withoutAConnectionTheFirstSyncGoesOnToMain() {
        // A null active network stands for having no connection when the sync screen checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity dataInsert = Robolectric.buildActivity(DataInsertActivity.class, new Intent(app, DataInsertActivity.class)).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(dataInsert).getComponent().getClassName());
    }

    /** Without a Google account the sign-in is cancelled: the app says so and the form stays hidden. */
    @Test
    public void aCancelledGoogleSignInLeavesTheFormHidden() {
        // No account property is set (tearDown clears it), so sign-in comes back cancelled.
        LoginActivity login = signInWithGoogle();
        assertEquals("You have to login with google to use this app !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.llData).getVisibility());
    }

    /** Opens the login screen as the splash screen does and presses its button: Google sign-in (the stand-in's screen). */
    private LoginActivity signInWithGoogle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // Before the form is shown, this button starts Google sign-in for a result instead of
        // submitting.
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // A start for result is recorded in both lists; draining the plain one keeps nextStarted
        // from later returning the sign-in Intent.
        shadowOf(login).getNextStartedActivity(); // the same start, in the other list
        // The sign-in screen runs with the Intent login sent, and whatever result it set is handed
        // back to login as the system would.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup();
        shadowOf(login).receiveResult(signIn.intent, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());
        // Idling runs what login posts on handling the result, such as the toast or showing the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda store the Intent it found; the poll takes the start
        // off the list, so each call returns a new one.
        Intent[] started = new Intent[1];
        TestBackend.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(Activity activity, int id) {
        // Reads an EditText's current text as a String.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the signed-in account screens against the test backend: the profile form, picking a photo
 * through the permission request and chooser, saving edits, and logging out from the main screen's
 * drawer. Each test starts with TestBackend and Host set up and a user with id "1" stored as
 * signed in, so the profile opens already filled with that user's details. pickPhotoFromLibrary
 * repeats the device steps from tapping the photo to receiving the picked Uri, and photo()
 * supplies the picked JPEG file. The save checks wait on the backend's toast, then read back the
 * shared preferences the app wrote, and for the photo they fetch the stored URL.
 */
package com.ixdetix.english.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixdetix.english.Host;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.activity.MyProfileActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A signed-in user's account: my profile (MyProfileActivity, opened from MainActivity's drawer), its
 * details edited and saved with a new photo; and logging out from MainActivity's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context used to build the activity Intents and to read SharedPrefs; set again
     * before each test.
     */
    private Context app;

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
        app = RuntimeEnvironment.getApplication();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
    }

    @Test
    public void showsTheDetailsAndSavesEditsWithAPhotoFromTheLibrary() throws IOException {
        // setup() takes the activity through create, start and resume, so the fields hold the
        // stored user's details by the time they are read.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent(app, MyProfileActivity.class)).setup().get();
        EditText name = profile.findViewById(R.id.edt_name);
        EditText phone = profile.findViewById(R.id.edt_phone);
        assertEquals("Asha Mehta", name.getText().toString());
        assertEquals("9876500001", phone.getText().toString());
        assertEquals("asha@example.com", ((EditText) profile.findViewById(R.id.edt_email)).getText().toString());

        // The photo is picked before the failed and the successful save, so the update that
        // succeeds carries it; the profile_1.jpg check below depends on this.
        pickPhotoFromLibrary(profile, Uri.fromFile(photo()));

        // An empty name must stop the update: the error is set on the field itself, not shown as a
        // toast, and nothing is sent.
        name.setText("");
        profile.findViewById(R.id.btn_update).performClick();
        assertEquals("Enter your name.", name.getError().toString());

        name.setText("Asha R. Mehta");
        phone.setText("9876500011");
        profile.findViewById(R.id.btn_update).performClick();
        // The save is a backend round trip, so the test waits for the success toast before it
        // reads the preferences the response fills.
        TestBackend.idleUntil(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha R. Mehta", SharedPrefs.getString2(app, AppConstants.user_nm));
        assertEquals("9876500011", SharedPrefs.getString2(app, AppConstants.user_phn));
        String photo = SharedPrefs.getString2(app, AppConstants.user_image);
        // The uploaded photo's name follows the user id "1" from setUp; the URL is passed as the
        // failure message so a wrong path shows in the report.
        assertTrue(photo, photo.endsWith("files/uploads/profile_1.jpg"));
        // Fetching the stored URL proves the backend serves a non-empty file there, not only that
        // a name was stored.
        HttpURLConnection served = (HttpURLConnection) new URL(photo).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertEquals(200, served.getResponseCode());
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** A photo that gives no file path, or whose file is gone by the save, still lets the profile save. */
    @Test
    public void aPhotoWithoutAReadableFileStillLetsTheProfileSave() throws IOException {
        // A picker's provider that serves the photo's row without the DATA column (no file path).
        ShadowContentResolver.registerProviderInternal("pathless.photos", Host.provider(() -> {
            // Only DISPLAY_NAME is offered, so a lookup of the photo's file path finds no column;
            // the bytes come from the input stream registered for the same Uri.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"photo.jpg"});
            return cursor;
        }));
        Uri pathless = Uri.parse("content://pathless.photos/1");
        shadowOf(app.getContentResolver()).registerInputStream(pathless, new FileInputStream(photo()));
        // This first profile is only used to show that picking a pathless photo does not crash; it
        // is not saved.
        pickPhotoFromLibrary(Robolectric.buildActivity(MyProfileActivity.class, new Intent(app, MyProfileActivity.class)).setup().get(), pathless);

        // Denying the permissions again makes the next profile request them, so
        // pickPhotoFromLibrary finds a new request to answer instead of a stale one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE); // asked again
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent(app, MyProfileActivity.class)).setup().get();
        File photo = photo();
        pickPhotoFromLibrary(profile, Uri.fromFile(photo));
        // The file is deleted after the pick and before the save, so the saved photo's file no
        // longer exists when the update reads it.
        assertTrue(photo.delete());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file gone decodes to null
        // Even with the photo unreadable, the update must still reach the backend and report
        // success.
        profile.findViewById(R.id.btn_update).performClick();
        TestBackend.idleUntil(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutAsksClearsTheSessionAndOpensTheLoginScreen() {
        // Opening the main screen as a signed-in user; the idle runs work the activity posted
        // during setup.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation (false), so it is open at once and the logout item
        // can be clicked.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.logout).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Logout ?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms; the idle after it runs whatever the click posted before
        // the session is checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logging out leaves the email and token empty in SharedPrefs, starts LoginActivity and
        // finishes the main screen.
        assertEquals("", SharedPrefs.getString2(app, AppConstants.user_email));
        assertEquals("", SharedPrefs.getString2(app, AppConstants.token));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
    /** The photo: the permission request (the user allows it), the chooser's "Choose from Library", and the picked photo. */
    private static void pickPhotoFromLibrary(Activity profile, Uri picked) {
        profile.findViewById(R.id.myprofile_image).performClick();
        // Tapping the photo asks for camera and storage permission; the shadow records that
        // request, and the test answers it as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        // Granting on the application too makes later permission checks report granted, matching
        // the result passed to onRequestPermissionsResult.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling lets the chooser dialog, shown after the permission result, appear before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the chooser's list is "Choose from Library", which starts the picker for a
        // result.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The picker's result is delivered to the request that started it, with the picked Uri as
        // the Intent's data.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A small JPEG, as a gallery holds one. */
    private static File photo() throws IOException {
        // Each call writes a new 64 by 48 JPEG to its own temporary file, so a test may delete one
        // without touching another.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }
}

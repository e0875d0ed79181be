/*
 * Checks that the invite screen lists the device's contacts and reacts to an invite tap. setUp
 * starts the test backend, installs the host and signs a user in, grants the contacts permission,
 * and registers a contacts provider built from CONTACTS for the activity to query. Rows are read
 * by binding the adapter directly through Rows, so off-screen items count and no layout pass is
 * needed. One test follows an invite to the share chooser. The other covers a contact with a blank
 * number, a contact who already uses the app, and filtering through the toolbar search.
 */
package com.ixdetix.english.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixdetix.english.community.Rows.row;
import static com.ixdetix.english.community.Rows.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.InviteFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Inviting friends from the phone's contacts, as Asha (users.json) does it. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    /**
     * JUnit creates a new instance for each test, so this is read afresh each time; it is used to
     * grant permissions, build intents and read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's contacts as its provider holds them: name, number, normalized number, photo. */
    private static final String[][] CONTACTS = {
            {"Zoya Ali", "+91 98250 11111", "+919825011111"},
            {"Amit Shah", "98250 22222", "+919825022222"},
            {"Amit Shah", "+91 9825022222", "+919825022222"},
            {"Ravi Desai", "9876500002", "+919876500002"},
            {"Office", " ", null},
    };

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
        // Without this grant the screen has no permission to query contacts, and the registered
        // provider would not be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY sends the activity's contact queries to
        // this lambda, which builds a new cursor from CONTACTS.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, Host.provider(() -> {
            // These are the raw contacts-data column names: data1 is the phone number, data4 the
            // normalized number, and photo_uri the photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "data4", "photo_uri"});
            for (String[] contact : CONTACTS) {
                // The photo column is always null, and the blank-number row also has a null
                // normalized number.
                cursor.addRow(new Object[]{contact[0], contact[1], contact[2], null});
            }
            return cursor;
        }));
    }

    @Test
    public void aContactIsInvitedAndTheShareSheetOpens() {
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class, new Intent(app, InviteFriendActivity.class)).setup().get();
        RecyclerView list = invite.findViewById(R.id.recycle_contact);
        // The two rows of the same name with normalized number +919825022222 appear once, with the
        // first row's number, and the list is sorted by name. The blank row reads "Office" plus
        // the separator plus its single-space number, which gives two spaces.
        assertEquals("[Amit Shah 98250 22222, Office  , Ravi Desai 9876500002, Zoya Ali +91 98250 11111]", rows(list).toString());

        // Row 3 is the last entry in the sorted list, a contact whose number matches no user of
        // the app, so the invite goes on to sharing.
        row(list, 3).findViewById(R.id.BtnInvite).performClick();
        // The answer goes through the backend first, so the looper is driven until a start is
        // queued; peeking leaves that start for getNextStartedActivity.
        TestBackend.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the prefix is checked; whatever the screen appends after the app_share text may
        // vary.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_share)));
    }

    @Test
    public void aUserOfTheAppOrAContactWithoutNumberIsNotInvited() {
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class, new Intent(app, InviteFriendActivity.class)).setup().get();
        RecyclerView list = invite.findViewById(R.id.recycle_contact);

        // Row 1 is the blank-number contact; this toast comes straight from the click, with no
        // backend call.
        row(list, 1).findViewById(R.id.BtnInvite).performClick();
        assertEquals("Mobile Number Not Found Check Your Contact Detail !", ShadowToast.getTextOfLatestToast());
        // Row 2's number belongs to a registered user, and the answer comes from the backend, so
        // the test waits for the second toast.
        row(list, 2).findViewById(R.id.BtnInvite).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Ravi Desai already uses the app", ShadowToast.getTextOfLatestToast());

        Toolbar toolbar = invite.findViewById(R.id.common_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false filters without submitting; the lowercase query still matches, so the
        // filter ignores case, and the duplicate stays merged.
        search.setQuery("amit", false);
        assertEquals("[Amit Shah 98250 22222]", rows(list).toString());
    }

    /**
     * Binds a fresh holder for each adapter position, so the result reflects the adapter's current
     * filtered data rather than whichever views are on screen.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(row(list, i), R.id.con_name) + " " + text(row(list, i), R.id.con_number));
        }
        return rows;
    }
}

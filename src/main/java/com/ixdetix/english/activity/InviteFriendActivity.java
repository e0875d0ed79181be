/*
 * Lists the device's phone contacts, sorted by name, for inviting friends, with a search box that
 * narrows the list. onCreate finds the RecyclerView, attaches the adapter to the contacts list,
 * and then fills that list from the contacts provider with one entry per distinct number. The
 * search listener filters the full contacts list on every keystroke and hands the result to the
 * adapter, so contacts itself is never reduced.
 */
package com.ixdetix.english.activity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.InviteAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class InviteFriendActivity extends BaseActivity {

    private RecyclerView contactList;
    private SearchView searchView;
    /**
     * Full, sorted list. filterContacts builds new lists from it instead of changing it.
     */
    private List<ContactInfo> contacts = new ArrayList<>();
    private InviteAdapter adapter;

    private void setupRecyclerView() {
        contactList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(layoutManager);
        adapter = new InviteAdapter(this, contacts);
        contactList.setAdapter(adapter);
    }

    /**
     * Keeps contacts whose name contains the query, ignoring case, or whose number contains it,
     * with case kept; both sides are trimmed. An empty query matches every contact, which restores
     * the full list when the box is cleared.
     */
    private void filterContacts(String query) {
        List<ContactInfo> filtered = new ArrayList<>();

        for (ContactInfo contact : contacts) {
            if (contact.getAddress().toLowerCase().trim().contains(query.toLowerCase().trim()) ||
                    contact.getEmail().trim().contains(query.trim())) {
                filtered.add(contact);
            }
        }

        adapter.setContacts(filtered);
    }

    private void loadContacts() {
        // For the Phone content URI, data1 is the number as entered and data4 is the normalized
        // number; display_name and photo_uri come from the owning contact.
        String[] projection = {
                "display_name",
                "data1",
                "data4",
                "photo_uri"
        };

        Cursor cursor = null;

        try {
            ContentResolver contentResolver = getContentResolver();
            cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, null
            );
        } catch (SecurityException e) {
            // Without contacts permission the list stays empty
        }

        if (cursor != null) {
            try {
                HashSet<String> uniquePhones = new HashSet<>();
                // data4 is null for numbers the provider could not normalize, so the number column
                // is used instead.
                int phoneIndex = cursor.getColumnIndex("data4");
                int nameIndex = cursor.getColumnIndex("display_name");
                int numberIndex = cursor.getColumnIndex("data1");
                int imageIndex = cursor.getColumnIndex("photo_uri");

                while (cursor.moveToNext()) {
                    String phone = cursor.getString(phoneIndex);
                    if (phone == null) {
                        phone = cursor.getString(numberIndex);
                    }

                    // Rows are de-duplicated on the normalized number, so one number saved in
                    // different formats appears once. Rows with a null data4 are de-duplicated on
                    // the number as entered.
                    if (uniquePhones.add(phone)) {
                        // Of the rows sharing a key, only the first one read is kept, so the name
                        // and photo shown are taken from that row.
                        String name = cursor.getString(nameIndex);
                        String number = cursor.getString(numberIndex);
                        String imageUri = cursor.getString(imageIndex);

                        ContactInfo contactInfo = new ContactInfo();
                        // The name is stored through setAddress, the number through setEmail and
                        // the photo URI through setPhoneNumber. filterContacts and the sort read
                        // them back through the matching getters.
                        contactInfo.setAddress(name);
                        contactInfo.setEmail(number);
                        contactInfo.setPhoneNumber(imageUri);
                        contacts.add(contactInfo);
                    }
                }
            } finally {
                cursor.close();

                // Sorting and notifying run in the finally block, so rows read before an exception
                // are still sorted and shown.
                Collections.sort(contacts, new Comparator<ContactInfo>() {
                    @Override
                    public int compare(ContactInfo contact1, ContactInfo contact2) {
                        return contact1.getAddress().compareToIgnoreCase(contact2.getAddress());
                    }
                });

                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Share & Invite");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the contact list out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_invite_friend);
        contactList = (RecyclerView) findViewById(R.id.recycle_contact);
        setupToolbar();
        setupRecyclerView();
        loadContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contacts, menu);

        // "search" is the SEARCH_SERVICE name. The maximum width lets the expanded search view
        // take the whole toolbar.
        SearchManager searchManager = (SearchManager) getSystemService("search");
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks filter and then return false, which lets the SearchView carry out its
        // default handling as well.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                filterContacts(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterContacts(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_search) {
            // The search item's click is consumed here because its action view handles the
            // expansion.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

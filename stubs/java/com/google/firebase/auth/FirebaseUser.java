// Stand-in for firebase-auth's FirebaseUser (not served; sign-in is not rebuilt here): the user of a
// Google account given as "Name <email>" or "email"; it has no photo (an empty Uri).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String displayName;
    private final String email;

    FirebaseUser(String account) {
        int open = account.indexOf('<');
        int close = account.indexOf('>', open + 1);
        if (open >= 0 && close > open) {
            displayName = account.substring(0, open).trim();
            email = account.substring(open + 1, close).trim();
        } else {
            displayName = null;
            email = account.trim();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return Uri.EMPTY;
    }
}

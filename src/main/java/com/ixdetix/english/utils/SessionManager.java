package com.ixdetix.english.utils;

import android.content.Context;

import com.ixdetix.english.constants.SharedPrefs;

/** Session flags kept in the app's preferences. */
public class SessionManager {

    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    /** "1" once the user has created a test (AddQuizActivity). */
    public void setTestCreatedFlag(String flag) {
        SharedPrefs.putString(context, "testCreated", flag);
    }
}

/*
 * Wraps the "DateChangePreference" preference file, storing a first-time counter and the last date
 * string. Each setter commits synchronously through an editor created once in the constructor.
 */
package com.ixdetix.english.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DateChangePrefs {

    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    private static String lastDateKey = "last_date";
    private static String firstTimeKey = "first_time";

    int retryCount = 0;

    public DateChangePrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("DateChangePreference", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns 0 when no value has been stored yet.
     */
    public int getFirstTime() {
        return prefs.getInt(firstTimeKey,0);
    }

    public void setFirstTime(int firstTime) {
        editor.putInt(firstTimeKey, firstTime);
        editor.commit();
    }

    public void setLastDate(String lastDate) {
        editor.putString(lastDateKey, lastDate);
        editor.commit();
    }
}

/*
 * Wraps one private SharedPreferences file, named by prefsFileName, in static get and put helpers,
 * so all callers of this class share the same store. Each call fetches the preferences again from
 * the Context it is given.
 */
package com.ixdetix.english.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static String prefsFileName = "angelappdata";

    public static void clearAll(Context context) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE).edit();
        sharedPreferences.clear();
        // commit writes synchronously, and its boolean result is ignored. The put methods below
        // use apply instead, which updates memory at once and writes to disk in the background.
        sharedPreferences.commit();
    }

    public static int getInt2(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getBoolean2(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
        // A missing key reads as true, so an unset flag counts as on.
        return sharedPreferences.getBoolean(key, true);
    }

    /** For a flag whose absence means false. */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static String getString2(Context context, String key) {
        // Only this getter tolerates a null context and returns an empty string, the same as for a
        // missing key. The other methods throw NullPointerException on a null context.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
            return sharedPreferences.getString(key, "");
        } else {
            return "";
        }
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE).edit();
        sharedPreferences.putInt(key, value);
        sharedPreferences.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE).edit();
        sharedPreferences.putString(key, value);
        sharedPreferences.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean(key, value);
        sharedPreferences.apply();
    }

}

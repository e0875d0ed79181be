// Stand-in for FastSave-Android (com.appizona.yehiahd.fastsave, not served): values and objects kept in
// SharedPreferences, objects as JSON through Gson.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Unlike FastSave-Android, this stub has no saveInt, float, list, delete or clear methods, so an
 * int is only read back here, never saved.
 */
public class FastSave {
    private static final String PREFERENCES_NAME = "FastSave";
    private static FastSave instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private FastSave(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context.getApplicationContext());
    }

    public static FastSave getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** The object saved under key, or null when none is. */
    public <T> T getObject(String key, Class<T> classType) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, classType);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveObject(String key, Object value) {
        saveString(key, gson.toJson(value));
    }
}

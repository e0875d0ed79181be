/*
 * Keeps one AES key as a Base64 string in the default shared preferences and hands it back as a
 * SecretKey. init must be called with a context before any other method, because every read and
 * write goes through the static prefs field, and calling them first would throw a
 * NullPointerException.
 */
package com.ixdetix.english.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyManager {

    public static SharedPreferences prefs;

    public static String getStoredKey() {
        String key = prefs.getString("SECRET_KEY", null);
        Log.e("TAG ABC", "getKey: " + (key != null ? "present" : "null"));
        return key;
    }

    public static void saveKey(String key) {
        prefs.edit().putString("SECRET_KEY", key).commit();
    }

    /**
     * With no stored key, or an empty one, it generates a 256-bit AES key from SecureRandom, saves
     * it as NO_WRAP Base64 and returns it. Otherwise it decodes the stored string and wraps the
     * bytes in a SecretKeySpec.
     */
    public static SecretKey getOrCreateSecretKey() throws NoSuchAlgorithmException {
        String stored = getStoredKey();

        if (stored == null || stored.isEmpty()) {
            // Generate a new key
            SecureRandom secureRnd = new SecureRandom();
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(256, secureRnd);

            SecretKey key = gen.generateKey();
            //you can use this key or can covert into String also.
            //toString() of key will not give u the key
            String encoded = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            saveKey(encoded);

            return key;

        } else {
            // Key exists
            byte[] raw = Base64.decode(stored, Base64.NO_WRAP);
            SecretKeySpec secretKey = new SecretKeySpec(raw, 0, raw.length, "AES");
            Log.e("TAG", "getSecretKey: 2" + secretKey);
            return secretKey;
        }
    }

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

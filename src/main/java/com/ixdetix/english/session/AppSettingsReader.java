/*
 * Reads stored values through SharedPrefs for the given context on each call, caching nothing, and
 * returns them as strings for display.
 */
package com.ixdetix.english.session;

import android.content.Context;

import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

public class AppSettingsReader {
    Context context;
    
    public AppSettingsReader(Context context) {
        this.context = context;
    }
    public String getLanguageName() {
        // Returns the string stored under the user_phn key.
        return SharedPrefs.getString2(context, AppConstants.user_phn);
    }
    public String getStreakCount() {
        // Converts the int stored under the userPremium key to decimal text, so a stored 3 returns
        // "3".
        return SharedPrefs.getInt2(context, AppConstants.userPremium)+"";
    }
    public String getSecondaryLabel() {
        // Returns the string stored under the user_email key.
        return SharedPrefs.getString2(context, AppConstants.user_email);
    }
}

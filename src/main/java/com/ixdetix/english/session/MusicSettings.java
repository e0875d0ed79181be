/*
 * Stores a single music-start int in the private "MusicPreference" file, through one preferences
 * object and one editor created per instance.
 */
package com.ixdetix.english.session;

import android.content.Context;
import android.content.SharedPreferences;

public class MusicSettings {
    private static String musicStartKey = "music_start";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    public MusicSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("MusicPreference",
                Context.MODE_PRIVATE);
        // The editor is created once and reused by every setMusicStart call on this instance.
        editor = preferences.edit();
    }
    
    public int getMusicStart() {
        // Returns 1 when no value has been stored yet.
        return preferences.getInt(musicStartKey, 1);
    }
    
    public void setMusicStart(int music) {
        editor.putInt(musicStartKey, music);
        // commit writes synchronously on the calling thread, so the value is saved before this
        // method returns.
        editor.commit();
    }
}

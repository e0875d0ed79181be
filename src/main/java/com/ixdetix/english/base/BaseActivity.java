package com.ixdetix.english.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity with the short-message helpers that the screens
 * call (form checks, no-network notes and the "msg" of a server answer are shown as a toast).
 */
public class BaseActivity extends AppCompatActivity {

    public void showToast(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** Shows a server message (the "msg" of an answer) or a form note. */
    public void deliverResult(String message) {
        showToast(message);
    }

    /** Start-up hook of a screen, called after setContentView; the base screen needs no set-up. */
    public void initActivity() {
    }
}

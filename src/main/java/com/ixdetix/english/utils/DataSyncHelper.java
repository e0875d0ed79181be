package com.ixdetix.english.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while data is loaded (login, the first data load, the progress
 * screen's sync): start/startSync/showProgress show it, stop/stopSync/hideProgress close it, and
 * instance is the dialog while one is shown. listener, when a screen sets one, is told that the
 * synced data changed.
 */
public class DataSyncHelper {

    public static ProgressDialog instance;
    public static Runnable listener;

    public static void start(Context context) {
        stop();
        instance = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    /** Dialog.dismiss may be called from any thread. */
    public static void stop() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static void startSync(Context context) {
        start(context);
    }

    public static void stopSync() {
        stop();
    }

    public static void showProgress(Context context) {
        start(context);
    }

    public static void hideProgress() {
        stop();
    }

    /** A sync update arrived while the dialog is shown. */
    public static void refresh() {
        notifyListener();
    }

    public static void notifyListener() {
        if (listener != null) {
            listener.run();
        }
    }
}

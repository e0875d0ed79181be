// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) OnPauseListener; see README "stubs/".
package com.downloader;

public interface OnPauseListener {
    void onPause();
}

// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) OnStartOrResumeListener; see README "stubs/".
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}

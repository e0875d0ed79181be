// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) OnCancelListener; see README "stubs/".
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}

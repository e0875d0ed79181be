// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) OnProgressListener; see README "stubs/".
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}

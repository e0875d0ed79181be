// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) listener of a download's end; see README "stubs/".
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}

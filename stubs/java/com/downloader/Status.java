// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) Status of a download id.
package com.downloader;

public enum Status {
    RUNNING, PAUSED, UNKNOWN
}

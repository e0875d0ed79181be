// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) Progress: bytes written so far and the file's size.
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

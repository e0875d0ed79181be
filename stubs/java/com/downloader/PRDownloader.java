// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served): starts downloads and pauses,
// resumes, cancels or reports them by id. The work is done by request.DownloadRequest.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    /**
     * The context is ignored in this stub; the library's initialize also keeps it, not only the
     * config.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config.connectTimeout, config.readTimeout);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.find(downloadId);
        if (request != null) request.cancel();
    }
}

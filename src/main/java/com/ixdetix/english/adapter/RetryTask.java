/*
 * Restarts a failed download, after a delay, from the url and file name its DownloadCallback kept.
 */
package com.ixdetix.english.adapter;

class RetryTask implements Runnable {
    final DownloadCallback callback;

    RetryTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.startDownloadRequest(callback.url, callback.fileName);
    }
}

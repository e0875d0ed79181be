/*
 * Starts the download again through the adapter with the callback's stored URL and file name.
 */
package com.ixdetix.english.adapter;

class RetryDownloadTask implements Runnable {
    final DownloadCallback3 callback;

    RetryDownloadTask(DownloadCallback3 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.startDownloadRequest(callback.url, callback.fileName);
    }
}

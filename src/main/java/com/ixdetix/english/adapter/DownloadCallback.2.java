package com.ixdetix.english.adapter;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Handles the end of one download request. It keeps url and fileName so that a retry can rebuild
 * the same request.
 */
class DownloadCallback implements com.downloader.OnDownloadListener {
    final OfflineVideoAdapter3 adapter;
    final String url;
    final String fileName;

    DownloadCallback(OfflineVideoAdapter3 adapter, String url, String fileName) {
        this.adapter = adapter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onDownloadComplete() {
        adapter.onDownloadComplete();
    }

    @Override
    public void onError(com.downloader.Error error) {
        // Every error is sent to the server log before any decision to retry.
        adapter.sendApiLog("Donwalod Issue Adapter ", "server Error - " + error.getServerErrorMessage()
                + "    \nConnection Exception -  " + error.getConnectionException().getMessage()
                + "     \n  Connection Error -  " + error.isConnectionError()
                + "     \n Server Error - " + error.isServerError() + "    \n AllData" + new c.f.b.e_2().r(error.getHeaderFields()));
        // Only these four message texts count as transient and are retried. Any other error ends
        // the download.
        if (error.getConnectionException().getMessage().equalsIgnoreCase("unexpected end of stream")
                || error.getConnectionException().getMessage().contains("No address associated with hostname")
                || error.getConnectionException().getMessage().equalsIgnoreCase("timeout")
                || error.getConnectionException().getMessage().contains("Software caused connection abort")) {
            // Connection error or network change: try the download again
            adapter.totalText.setText("Reconnecting...");

            // Retry up to 3 times
            if (adapter.retryCount < 3) {
                adapter.retryCount++;

                if (error.getConnectionException().getMessage().equalsIgnoreCase("timeout"))
                    Toast.makeText(adapter.context, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();
                else if (error.getConnectionException().getMessage().contains("Software caused connection abort"))
                    Toast.makeText(adapter.context, "Network Change ", Toast.LENGTH_SHORT).show();
                else if (error.getConnectionException().getMessage().contains("No address associated with hostname"))
                    Toast.makeText(adapter.context, "No Internet  Connection", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(adapter.context, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();

                // While the status for downloadId is RUNNING, the same id is paused and then
                // resumed. Otherwise a new request starts after 3 seconds.
                if (com.downloader.Status.RUNNING == com.downloader.PRDownloader.getStatus(adapter.downloadId)) {
                    Log.e("TAG", "onError: Download pushed");
                    com.downloader.PRDownloader.pause(adapter.downloadId);
                    com.downloader.PRDownloader.resume(adapter.downloadId);
                } else {
                    new Handler().postDelayed(new RetryDownloadTask(this), 3000L); // Retry after 3 sec
                }
            } else {
                // Retries used up: close the dialog and remove the partial file
                adapter.downloadDialog.dismiss();
                // The partial file is found through adapter.videoKey, not this callback's
                // fileName.
                new File(adapter.downloadDir + adapter.videoKey + "1.undone").delete();
            }

        } else {
            // Any other error: close the dialog and remove the partial file
            adapter.downloadDialog.dismiss();
            new File(adapter.downloadDir + adapter.videoKey + "1.undone").delete();
        }
    }
}

/*
 * Receives the outcome of one PRDownloader request and passes it back to the adapter. On success
 * it calls the adapter's completion step. On failure it logs the error to the server, then either
 * retries the download or abandons it. Transient connection errors are recognised by their
 * exception message and retried up to three times, counted in the adapter's shared retryCount. A
 * download the downloader still reports as running is paused and resumed in place; otherwise
 * RetryTask rebuilds the request three seconds later from the url and file name kept here. Other
 * errors, or a fourth transient one, close the dialog and delete the partial file.
 */
package com.ixdetix.english.adapter;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

class DownloadCallback implements com.downloader.OnDownloadListener {
    final OfflineVideoAdapter2 adapter;
    /**
     * Kept so RetryTask can rebuild the same request; fileName already carries the "1.undone"
     * suffix added by showDownloadDialog.
     */
    final String url;
    final String fileName;
    DownloadCallback(OfflineVideoAdapter2 adapter, String url, String fileName) {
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
        // Errors without a connection exception, such as pure server errors, leave message null,
        // which skips the retry branch and goes straight to giving up.
        String message = error.getConnectionException() == null ? null : error.getConnectionException().getMessage();
        adapter.sendApiLog("Donwalod Issue Adapter ", "server Error - " + error.getServerErrorMessage() + "    \nConnection Exception -  " + message + "     \n  Connection Error -  " + error.isConnectionError() + "     \n Server Error - " + error.isServerError() + "    \n AllData" + new com.google.gson.Gson().toJson(error.getHeaderFields()));
        // "unexpected end of stream" and "timeout" must match whole, the other two only need to
        // appear in the message; the first one gets the generic low-connectivity toast.
        if (message != null && (message.equalsIgnoreCase("unexpected end of stream") || message.contains("No address associated with hostname") || message.equalsIgnoreCase("timeout") || message.contains("Software caused connection abort"))) {
            adapter.totalText.setText("Reconnecting...");
            // showDownloadDialog zeroes this counter, so counts 0, 1 and 2 retry and the fourth
            // transient error in one download gives up.
            if (adapter.retryCount < 3) {
                adapter.retryCount++;
                if (error.getConnectionException().getMessage().equalsIgnoreCase("timeout")) {
                    Toast.makeText(adapter.context, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();
                } else if (error.getConnectionException().getMessage().contains("Software caused connection abort")) {
                    Toast.makeText(adapter.context, "Network Change ", Toast.LENGTH_SHORT).show();
                } else if (error.getConnectionException().getMessage().contains("No address associated with hostname")) {
                    Toast.makeText(adapter.context, "No Internet  Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.context, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();
                }
                // A still-running id is restarted by pause and resume without a new request;
                // otherwise a fresh request is queued after 3000 ms.
                if (com.downloader.Status.RUNNING == com.downloader.PRDownloader.getStatus(adapter.downloadId)) {
                    Log.e("TAG", "onError: Download pushed");
                    com.downloader.PRDownloader.pause(adapter.downloadId);
                    com.downloader.PRDownloader.resume(adapter.downloadId);
                    return;
                }
                new Handler().postDelayed(new RetryTask(this), 3000L);
                return;
            }
            // Giving up removes the partial file for the adapter's current fileKey, so no half
            // download is left behind.
            adapter.downloadDialog.dismiss();
            new File(adapter.downloadDir + adapter.fileKey + "1.undone").delete();
            return;
        }
        adapter.downloadDialog.dismiss();
        new File(adapter.downloadDir + adapter.fileKey + "1.undone").delete();
    }
}

package com.ixdetix.english.adapter;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Handles the end of one download request. It keeps url and fileName so that a retry can rebuild
 * the same request.
 */
class DownloadCallback implements c.e.c_2 {
    final OfflineVideoAdapter3 adapter;
    final String url;
    final String fileName;

    DownloadCallback(OfflineVideoAdapter3 adapter, String url, String fileName) {
        this.adapter = adapter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void a() {
        adapter.onDownloadComplete();
    }

    @Override
    public void b(c.e.a_2 error) {
        // Every error is sent to the server log before any decision to retry.
        adapter.sendApiLog("Donwalod Issue Adapter ", "server Error - " + error.c()
                + "    \nConnection Exception -  " + error.a().getMessage()
                + "     \n  Connection Error -  " + error.d()
                + "     \n Server Error - " + error.e() + "    \n AllData" + new c.f.b.e_2().r(error.b()));
        // Only these four message texts count as transient and are retried. Any other error ends
        // the download.
        if (error.a().getMessage().equalsIgnoreCase("unexpected end of stream")
                || error.a().getMessage().contains("No address associated with hostname")
                || error.a().getMessage().equalsIgnoreCase("timeout")
                || error.a().getMessage().contains("Software caused connection abort")) {
            // Connection error or network change: try the download again
            adapter.totalText.setText("Reconnecting...");

            // Retry up to 3 times
            if (adapter.retryCount < 3) {
                adapter.retryCount++;

                if (error.a().getMessage().equalsIgnoreCase("timeout"))
                    Toast.makeText(adapter.context, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();
                else if (error.a().getMessage().contains("Software caused connection abort"))
                    Toast.makeText(adapter.context, "Network Change ", Toast.LENGTH_SHORT).show();
                else if (error.a().getMessage().contains("No address associated with hostname"))
                    Toast.makeText(adapter.context, "No Internet  Connection", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(adapter.context, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();

                // While the status for downloadId is RUNNING, the same id is passed to f and then
                // g. Otherwise a new request starts after 3 seconds.
                if (c.e.l.RUNNING == c.e.g_2.d(adapter.downloadId)) {
                    Log.e("TAG", "onError: Download pushed");
                    c.e.g_2.f(adapter.downloadId);
                    c.e.g_2.g(adapter.downloadId);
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

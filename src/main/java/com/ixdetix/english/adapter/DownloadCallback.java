package com.ixdetix.english.adapter;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Handles the end of one download request, retrying on a few network failures.
 */
class DownloadCallback implements c.e.c {
    final OfflineVideoAdapter2 adapter;
    final String url;
    final String fileName;
    DownloadCallback(OfflineVideoAdapter2 adapter, String url, String fileName) {
        this.adapter = adapter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void a() {
        adapter.onDownloadComplete();
    }

    @Override
    public void b(c.e.a error) {
        adapter.sendApiLog("Donwalod Issue Adapter ", "server Error - " + error.c() + "    \nConnection Exception -  " + error.a().getMessage() + "     \n  Connection Error -  " + error.d() + "     \n Server Error - " + error.e() + "    \n AllData" + new c.f.b.e().r(error.b()));
        // These four messages are treated as temporary network loss. Any other error ends the
        // download at once.
        if (error.a().getMessage().equalsIgnoreCase("unexpected end of stream") || error.a().getMessage().contains("No address associated with hostname") || error.a().getMessage().equalsIgnoreCase("timeout") || error.a().getMessage().contains("Software caused connection abort")) {
            adapter.totalText.setText("Reconnecting...");
            // At most 3 retries per download. retryCount is reset when a new download dialog
            // opens.
            if (adapter.retryCount < 3) {
                adapter.retryCount++;
                if (error.a().getMessage().equalsIgnoreCase("timeout")) {
                    Toast.makeText(adapter.context, "Connection timeout restarting download", Toast.LENGTH_SHORT).show();
                } else if (error.a().getMessage().contains("Software caused connection abort")) {
                    Toast.makeText(adapter.context, "Network Change ", Toast.LENGTH_SHORT).show();
                } else if (error.a().getMessage().contains("No address associated with hostname")) {
                    Toast.makeText(adapter.context, "No Internet  Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.context, "Low network connectivity restarting download", Toast.LENGTH_SHORT).show();
                }
                // A request still reported RUNNING is handled through its existing id, without
                // starting a new one.
                if (c.e.l.RUNNING == c.e.g.d(adapter.downloadId)) {
                    Log.e("TAG", "onError: Download pushed");
                    c.e.g.f(adapter.downloadId);
                    c.e.g.g(adapter.downloadId);
                    return;
                }
                // Waits 3 seconds, then starts a new request with the same URL and file name.
                new Handler().postDelayed(new RetryTask(this), 3000L);
                return;
            }
            // Retries are used up, so the partial file is discarded.
            adapter.downloadDialog.dismiss();
            new File(adapter.downloadDir + adapter.fileKey + "1.undone").delete();
            return;
        }
        adapter.downloadDialog.dismiss();
        new File(adapter.downloadDir + adapter.fileKey + "1.undone").delete();
    }
}

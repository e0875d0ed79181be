// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) DownloadRequest: one download of a URL to
// dirPath/fileName on its own thread with HttpURLConnection; pause stops it after the current chunk, resume
// goes on with a Range header, cancel drops it. Every listener is called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final DownloadRequestBuilder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    private Status status = Status.UNKNOWN;
    private boolean pauseRequested;
    private boolean cancelled;
    private HttpURLConnection connection;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    /** The request that start() gave this id, while it runs or is paused; else null. */
    public static DownloadRequest find(int downloadId) {
        return REQUESTS.get(downloadId);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // Ids come from a counter here, so the same URL and file started twice get two ids; the
        // library derives the id from the URL, folder and file name.
        downloadId = NEXT_ID.incrementAndGet();
        REQUESTS.put(downloadId, this);
        synchronized (this) {
            launch(false);
        }
        return downloadId;
    }

    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void pause() {
        if (status == Status.RUNNING) pauseRequested = true;
    }

    public synchronized void resume() {
        if (status == Status.PAUSED) launch(true);
        else pauseRequested = false;
    }

    public void cancel() {
        HttpURLConnection running;
        synchronized (this) {
            if (cancelled || !REQUESTS.containsKey(downloadId)) return;
            // Cancelling leaves the partial file on disk in this stub; the library deletes its
            // temporary file.
            cancelled = true;
            running = connection;
            // a paused request has no thread left to notice it
            if (status == Status.PAUSED) stopIfAsked();
        }
        if (running != null) running.disconnect();
    }

    private void launch(boolean resuming) {
        status = Status.RUNNING;
        pauseRequested = false;
        Thread worker = new Thread(() -> download(resuming), "download-" + downloadId);
        worker.setDaemon(true);
        worker.start();
    }

    private void download(boolean resuming) {
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        File file = new File(builder.dirPath, builder.fileName);
        long done = resuming && file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(builder.url).openConnection();
            synchronized (this) {
                connection = conn;
            }
            if (stopIfAsked()) return;
            conn.setConnectTimeout(builder.connectTimeout);
            conn.setReadTimeout(builder.readTimeout);
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if (code >= 400) {
                String message = code + " " + conn.getResponseMessage();
                finish(new Error(message, conn.getHeaderFields(), new IOException("HTTP " + message)));
                return;
            }
            // a server that ignores Range sends the whole file again
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            file.getParentFile().mkdirs();
            // Bytes go straight into the final file in this stub, so it exists while the download
            // still runs; the library writes a temporary file and renames it on completion.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS || done == total) {
                        lastReport = now;
                        Progress progress = new Progress(done, total);
                        post(() -> {
                            if (onProgressListener != null) onProgressListener.onProgress(progress);
                        });
                    }
                    if (stopIfAsked()) return;
                }
            }
            finish(null);
        } catch (IOException e) {
            if (!stopIfAsked()) finish(new Error(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** Ends this run when a pause or a cancel was asked for, and tells the listener; true if it did. */
    private synchronized boolean stopIfAsked() {
        if (cancelled) {
            connection = null;
            status = Status.UNKNOWN;
            REQUESTS.remove(downloadId);
            post(() -> {
                if (onCancelListener != null) onCancelListener.onCancel();
            });
            return true;
        }
        if (pauseRequested) {
            connection = null;
            status = Status.PAUSED;
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
            return true;
        }
        return false;
    }

    /** Completion when error is null, else failure. */
    private synchronized void finish(Error error) {
        connection = null;
        status = Status.UNKNOWN;
        REQUESTS.remove(downloadId);
        post(() -> {
            if (onDownloadListener == null) return;
            if (error == null) onDownloadListener.onDownloadComplete();
            else onDownloadListener.onError(error);
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

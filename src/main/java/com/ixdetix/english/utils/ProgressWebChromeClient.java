/*
 * Drives a ProgressBar from a WebView's page-load progress. The bar is passed in once and may be
 * null, in which case progress reports are only passed to the superclass.
 */
package com.ixdetix.english.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** Moves the page's progress bar with the WebView's loading progress and hides it at 100. */
public class ProgressWebChromeClient extends WebChromeClient {
    ProgressBar progressBar;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (progressBar != null) {
            progressBar.setProgress(newProgress);

            // Only exactly 100 hides the bar, and nothing here makes it visible again, so a later
            // load in the same WebView updates a bar that stays gone.
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}

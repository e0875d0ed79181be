package com.ixdetix.english.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of a page inside the WebView and pulls back a zoom that jumps too far. */
public class AppWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Pull the zoom back when it jumps too far in one step
        if ((newScale - oldScale) > 7) {
            float offset = oldScale / newScale;
            int newScaleZoom = (int) (offset*100);
            view.setInitialScale(newScaleZoom);
            view.zoomBy(offset);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url != null && url.length() > 0)
            view.loadUrl(url);
        return true;
    }
}

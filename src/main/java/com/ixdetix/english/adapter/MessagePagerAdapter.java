/*
 * Shows one HTML message per page, taken from items, in a WebView styled with the bundled css
 * asset. Page view state is saved into viewStates when a page is destroyed and restored when a
 * page is built again. Two inner clients keep link navigation inside the WebView, rescale after
 * large zoom jumps, and drive the page's progress bar.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.model.TestResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {

    /**
     * One map is shared by all pages and keyed by view id; since every page inflates the same
     * layout, restoring gives the state last saved under those ids by any page.
     */
    private SparseArray<Parcelable> viewStates = new SparseArray<>();
    Context context;
    LayoutInflater inflater;
    LinkedList<TestResult> items;

    public MessagePagerAdapter(Context context, ViewPager viewPager, LinkedList<TestResult> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Prepends a viewport head and appends closing tags around the description, so "<p>x</p>"
     * becomes "<head>…</head><p>x</p></body></html>".
     */
    public static String wrapHtml(String description) {
        return "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + description + "</body></html>";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Saving state before removal lets the page be restored when it is built again at this
        // position.
        View view = (View) object;
        // save the state
        view.saveHierarchyState(viewStates);
        // remove it
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page from the current items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<TestResult> storyList = new ArrayList<>();
        final View view = inflater.inflate(R.layout.row_full_msg, container, false);
        final WebView webView = (WebView) view.findViewById(R.id.fullWebView);
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar_fullStory);

        // restore the state
        view.restoreHierarchyState(viewStates);
        // Tags the page with its position.
        view.setTag(position);

        // The bar is hidden once the chrome client reports progress 100.
        MessageProgressChromeClient mWebChromeClient = new MessageProgressChromeClient(bar);
        webView.setWebChromeClient(mWebChromeClient);
        MessageWebViewClient mWebViewClient = new MessageWebViewClient();
        webView.setWebViewClient(mWebViewClient);

        WebSettings webSettings = webView.getSettings();

        final int MINIMUM_FONT_SIZE = 20;

        // A 20-point minimum keeps small message text readable; overview mode and wide viewport
        // fit the page to the screen.
        webSettings.setMinimumFontSize(MINIMUM_FONT_SIZE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The listener returns false, but setLongClickable(false) below disables long clicks.
        // Together with the user-select style, this keeps message text from being selected.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        webView.setLongClickable(false);
        // The base URL lets the relative bootstrap.css link resolve to the css asset folder;
        // images are capped at the page width.
        webView.loadDataWithBaseURL("file:///android_asset/css/", wrapHtml("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;} * {\n" +
                "   -webkit-user-select: none;\n" +
                "}</style>" + items.get(position).getDescription()), "text/html", "UTF-8", null);

        // The page must be attached to the container before it is returned to the pager.
        container.addView(view);

        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    private class MessageProgressChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        public MessageProgressChromeClient(ProgressBar pb) {
            progressBar = pb;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Null-checked because the constructor accepts whatever findViewById returned.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class MessageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Resets the initial scale when the zoom grows by a large step
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // setInitialScale takes a percent. A jump from 1.0 to 10.0 gives 1.0 / 10.0 = 0.1, so
            // the scale is set to 10.
            if (newScale - oldScale > 7) {
                float mm = oldScale / newScale;
                int mmm = (int) (mm * 100);
                view.setInitialScale(mmm);
            }
        }

        //So webpages don't open in native or android browsers!
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty links open in this same WebView, and returning true keeps them from
            // leaving the app; null or empty URLs are dropped.
            if (url != null && url.length() > 0) {
                view.loadUrl(url);
            }
            return true;
        }

    }
}

/*
 * Shows a grammar item's HTML content in a WebView, with a suggestion box and a share button.
 * onCreate reads the HTML, title and grammar id from the intent extras, marks the window secure
 * and wires the buttons. It then loads the HTML, wrapped by wrapHtml together with a bundled
 * stylesheet. The two inner clients hook into the WebView: ProgressChromeClient drives the
 * progress bar, and ZoomWebViewClient reacts to large scale jumps and sends every link to an
 * outside app. sendSuggestion posts suggestions to the server, and their replies reach
 * deliverResult, whose body is empty.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ixdetix.english.R;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageExamFullActivity extends AppCompatActivity implements ApiResponseHandler {

    private String title;
    /**
     * Sent as grammar_id with each suggestion; it is 0 when the intent has no "id" extra.
     */
    private int grammarId;

    /**
     * Posts the typed text as an authorized request with request code 76, sending question_id as
     * an empty string.
     */
    private void sendSuggestion(String s) {
        String url = ApiConfig.baseUrl+"question_suggestion";
        HashMap<String, String> params = new HashMap<>();
        params.put("grammar_id", ""+grammarId);
        params.put("message", ""+s);
        params.put("question_id", "");
        ApiClient.sendAuthorizedRequestWithCallback(url, "POST", params, 76, PackageExamFullActivity.this, PackageExamFullActivity.this);
    }

    /**
     * The bar's fill follows the page-load percentage, and the bar is hidden once progress reaches
     * 100. Nothing in this class makes it visible again for later loads.
     */
    private class ProgressChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        public ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (this.progressBar != null) {
                this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    this.progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    /**
     * Replies to request 76 arrive here, and the empty body means a sent suggestion has no further
     * visible effect.
     */
    @Override
    public void deliverResult(int requestCode, boolean isSuccess, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, String response, String tag) {

    }

    public class ZoomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
        }



        /**
         * When a single zoom step raises the scale by more than 7, the initial scale is reset to
         * the old-to-new ratio as a percentage. For example, old 1.0 and new 9.0 give 1/9 ≈ 0.111,
         * so setInitialScale(11) is called.
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            if (newScale - oldScale > 7) {
                float scale = oldScale / newScale;
                view.setInitialScale((int) (scale * 100.0f));
            }
        }

        /**
         * Returning true for every URL keeps the WebView on the loaded content. A non-empty URL
         * goes to whatever app handles ACTION_VIEW, and a failure such as no matching app is
         * caught and dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {

            if (str != null && str.length() > 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                } catch (Exception e) {
                    e.toString();
                }
            }

            return true;
        }
    }

    /**
     * Prepends a head whose viewport uses the device width and allows pinch zoom, and appends
     * closing body and html tags after the content.
     */
    public static String wrapHtml(String content) {
        return "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />"
                + "</head>"
                + content
                + "</body></html>";
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle(CommonUtils.toSpannedHtml(title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_package_grammer_full);
        String str = getIntent().getStringExtra("details");
        title = getIntent().getStringExtra("title");
        grammarId = getIntent().getIntExtra("id", 0);
        setupToolbar();
        ArrayList arrayList = new ArrayList();
        final WebView webView = (WebView) findViewById(R.id.fullGrammarWebView);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_fullGrammar);
        final EditText suggestion = (EditText) findViewById(R.id.et_suggestion);
        ImageView imageView = (ImageView) findViewById(R.id.img_send);
        ImageView shareView = (ImageView) findViewById(R.id.img_share);
        RelativeLayout cardView = (RelativeLayout) findViewById(R.id.lnrData);
        CardView noItem = (CardView) findViewById(R.id.cardViewPremium);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlFav);
        ImageView imageView2 = (ImageView) findViewById(R.id.btnFav);
        ImageView imageView3 = (ImageView) findViewById(R.id.btnRemoveFav);
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Empty text shows a toast with duration 1, which is Toast.LENGTH_LONG. Otherwise
                // the text is sent and the box is cleared at once, without waiting for the reply.
                if (suggestion.getText().toString().equals("")) {
                    Toast.makeText(PackageExamFullActivity.this, "Suggestion Box should not be empty !", 1).show();
                } else {
                    sendSuggestion(suggestion.getText().toString());
                    suggestion.setText("");

                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", "Lingo Prep");
                    // The shared text is the HTML's plain text, cut to its first 50 characters
                    // when it has at least 52; 80 characters give the first 50, while 51 or fewer
                    // are shared whole. "..." and the app's share string follow it. Any exception
                    // while building the text or starting the chooser is swallowed.
                    Spanned fromHtml = Html.fromHtml(str);
                    String spanned;
                    if (fromHtml != null && fromHtml.length() >= 52 && !fromHtml.equals("")) {
                        spanned = fromHtml.toString().substring(0, 50);
                    } else {
                        spanned = fromHtml.toString();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, spanned + "..." + getString(R.string.app_share_content) + "https://play.google.com/store/apps/details?id=YOUR_APP_ID\n\n");
                    startActivity(Intent.createChooser(intent, "Choose one"));
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
            // Settings: minimum font size 20, and wide viewport with overview mode so the page
            // first fits the screen width. JavaScript is on, file and content access are off, and
            // pinch zoom works without on-screen buttons. Turning off long clicks, together with
            // the CSS user-select rule, blocks text selection.
            webView.setWebChromeClient(new ProgressChromeClient(progressBar));
            webView.setWebViewClient(new ZoomWebViewClient());
            webView.getSettings().setMinimumFontSize(20);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setLongClickable(false);

            // The base URL points at the bundled css asset folder, so the relative bootstrap.css
            // link resolves there. The inline style limits images to the screen width.
            webView.loadDataWithBaseURL("file:///android_asset/css/", wrapHtml("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;} * {\n   -webkit-user-select: none;\n}</style>" + str), "text/html", "UTF-8", null);

    }

    /**
     * The toolbar's home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}

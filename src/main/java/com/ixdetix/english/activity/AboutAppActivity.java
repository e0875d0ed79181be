/*
 * Shows a screen with a title and an HTML body fetched from the server. onCreate marks the window
 * secure, sets up the toolbar with an up arrow, binds the views and starts an asynchronous GET
 * with request code 32. The reply arrives in deliverResult, which parses the JSON status. On
 * success it fills the title view and loads the content into the WebView inside a page built by
 * buildHtmlPage. The views are bound before the request starts, so the fields are set when the
 * reply is handled.
 */
package com.ixdetix.english.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.AppWebViewClient;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.ProgressWebChromeClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is used for showing the about-app page. We have used a
 * Webview to load the data from server. We have also implemented a progress bar
 * for showing the load status.
 */

public class AboutAppActivity extends BaseActivity implements ApiResponseHandler {

    /**
     * @param addtional content adding
     * @return String html page
     */
    public static String buildHtmlPage(String addtional) {
        // Prefixes a head with a device-width, zoomable viewport and appends the closing body and
        // html tags; for example "<p>Hi</p>" becomes "<head>...</head><p>Hi</p></body></html>".
        return "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + addtional
                + "</body></html>";
    }

    /**
     * Progress bar used for showing load time
     */
    private ProgressBar progressBar;

    /**
     * this is the Webview for loading the description
     */

    private WebView descriptionView;

    /**
     * This is the Text view for showing the title of the page
     */
    private TextView titleView;

    /**
     * This is the main container layout
     */
    private LinearLayout contentLayout;

    /**
     * Requests the about-us content from the server.
     */
    private void fetchAboutUs() {


        // The request carries no parameters; code 32 is what deliverResult matches to recognise
        // this reply.
        HashMap<String, String> params = new HashMap<String, String>();
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAboutUs", "GET", params, 32, this);
    }

    private void bindViews() {
        titleView = findViewById(R.id.title_aboutapp);
        descriptionView = findViewById(R.id.discription_aboutapp);
        progressBar = findViewById(R.id.loader_aboutapp);
        contentLayout = findViewById(R.id.layout_content_aboutapp);
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("ABOUT ANGEL ENGLISH");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        if (Build.VERSION.SDK_INT >= 11)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_about_app);
        setupToolbar();
        bindViews();
        fetchAboutUs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is handled the same as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deliverResult(int requestCode, boolean resultStatus, String result) {
        // Logging below runs only when AppConstants.defaultFlag is true.
        boolean item = AppConstants.defaultFlag;
        if (requestCode == 32) {
            if (resultStatus) {
                if (item)
                    Log.e("getAboutUsResponce", result.toString());
                try {
                    JSONObject jObj = new JSONObject(result);
                    // Status 1 is success, 2 redirects to login, and any other status passes the
                    // server message to the one-argument deliverResult.
                    if (jObj.getInt(AppConstants.status) == 1) {
                        contentLayout.setVisibility(View.VISIBLE);
                        // getString turns a JSON null into the text "null", so that string is
                        // rejected along with an empty title; a missing key throws and ends in the
                        // catch below.
                        if (!jObj.getString("title").isEmpty() && jObj.getString("title") != null && !jObj.getString("title").equals("null")) {
                            titleView.setText(Html.fromHtml(jObj.getString("title")));
                        }
                        if (!jObj.getString("content").isEmpty() && jObj.getString("content") != null && !jObj.getString("content").equals("null")) {
                            // The chrome client drives the progress bar from load progress; the
                            // settings fit the page to the screen, allow pinch zoom without
                            // on-screen buttons and keep text at least at font size 20.
                            descriptionView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
                            descriptionView.setWebViewClient(new AppWebViewClient());
                            descriptionView.getSettings().setMinimumFontSize(20);
                            descriptionView.getSettings().setLoadWithOverviewMode(true);
                            descriptionView.getSettings().setUseWideViewPort(true);
                            descriptionView.getSettings().setJavaScriptEnabled(true);
                            descriptionView.getSettings().setBuiltInZoomControls(true);
                            descriptionView.getSettings().setDisplayZoomControls(false);
                            descriptionView.setLongClickable(false);
                            StringBuilder htmlString = new StringBuilder();
                            htmlString.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" />");
                            htmlString.append("<style>img{display: inline; height: auto; max-width: 100%;} * {\n" + "   -webkit-user-select: none;\n" + "}</style>");
                            htmlString.append(jObj.getString("content"));
                            htmlString = new StringBuilder(buildHtmlPage(htmlString.toString()));
                            descriptionView.loadDataWithBaseURL("file:///android_asset/css/", htmlString.toString(), "text/html", "UTF-8", null);
                        }

                        // The bar is hidden once a status-1 reply is handled, whether or not
                        // content was loaded.
                        progressBar.setVisibility(View.GONE);
                    } else if (jObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        deliverResult(jObj.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    // A malformed reply or missing key is only logged; the user gets no message.
                    if (item)
                        Log.e("JsonException", e.toString());
                }
            } else if (item)
                Log.e("getAboutUsError", result);
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean resultStatus, String result, String tag) {

    }
}

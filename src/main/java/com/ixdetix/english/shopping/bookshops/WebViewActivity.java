/*
 * Shows an order-tracking page in a WebView, loading the URL from the "link" intent extra. The
 * toolbar cart icon is hidden, and the back arrow leaves the screen. Links are followed inside the
 * same WebView, and JavaScript and zoom controls are enabled. A page's request for a new window
 * only produces a toast.
 */
package com.ixdetix.english.shopping.bookshops;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;

public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the page out of screenshots and screen recordings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.shopping_activity_web_view);
        ImageView backBtn = (ImageView) findViewById(R.id.ic_back);
        ImageView cartIcon = findViewById(R.id.ivCart);
        cartIcon.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Tracking Now");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String url = getIntent().getStringExtra("link");
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }
        });
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

                Toast.makeText(getApplicationContext(), "OnCreateWindow", Toast.LENGTH_LONG).show();

                return true;
            }
        });
        webView.loadUrl(url);
    }
}

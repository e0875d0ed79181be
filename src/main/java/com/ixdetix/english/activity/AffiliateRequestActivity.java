/*
 * Lets a user apply to the affiliate program. It renders stored HTML describing the program in a
 * web view and sends the entered payout mobile number to the server. The reply returns to
 * deliverResult under code 51. On status 1 the stored affiliate type is set to "0" and the screen
 * closes; on status 2 the user is sent to login.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.AppWebViewClient;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;

public class AffiliateRequestActivity extends AppCompatActivity implements ApiResponseHandler {

     protected void setupToolbar() {
          Toolbar toolbar =  findViewById(R.id.common_toolbar);
          toolbar.setTitle("Angel Affiliate");

          setSupportActionBar(toolbar);
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);



          // Handles the up arrow directly on the toolbar, so this class needs no
          // onOptionsItemSelected override.
          toolbar.setNavigationOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    onBackPressed();
               }
          });

     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_affiliate_request);
          setupToolbar();
          setupContent();

     }

     private void setupContent() {
          WebView fullDescWebView =  findViewById(R.id.fullDescWebView);
          fullDescWebView.setVisibility(View.VISIBLE);
          fullDescWebView.setWebViewClient(new AppWebViewClient());

          WebSettings ws = fullDescWebView.getSettings();
          // A wide viewport with overview mode fits the page to the screen width. Built-in zoom
          // stays on for pinch gestures, while the on-screen zoom buttons are hidden.
          ws.setMinimumFontSize(20);
          ws.setLoadWithOverviewMode(true);
          ws.setUseWideViewPort(true);
          ws.setJavaScriptEnabled(true);
          ws.setBuiltInZoomControls(true);
          ws.setDisplayZoomControls(false);
          fullDescWebView.setLongClickable(false);

          String htmlData = SharedPrefs.getString2(this, AppConstants.affiliate_page_text);

          // The base URL points at the app's asset css folder, so the relative bootstrap.css link
          // resolves there. The inline style keeps images within the page width and preserves
          // their aspect ratio.
          fullDescWebView.loadDataWithBaseURL("file:///android_asset/css/",
                     CommonUtils.wrapHtmlDocument("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;}</style>" + htmlData), "text/html", "UTF-8", null);

          EditText mobileField =  findViewById(R.id.edt_phone);

          Button affiliateButton =  findViewById(R.id.btn_premium);

          affiliateButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    // Sends the field's text as typed; the reply comes back under code 51.
                    params.put("paytm_mobile_number", mobileField.getText().toString());
                    ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "BecomeAffiliate", "POST", params, 51, AffiliateRequestActivity.this);

               }
          });
     }

     @Override
     public void deliverResult(int connectCode, boolean isSuccess, String response) {

          if (connectCode == 51) {
               if (isSuccess) {
                    if (AppConstants.defaultFlag) {
                         Log.e("affiliate_Request", response.toString());
                    }
                    try {
                         JSONObject jsonObject = new JSONObject(response);

                         // Status 1 records the application by storing affiliate type "0". Any
                         // status other than 1 or 2 leaves the screen open and shows no message.
                         if (jsonObject.getInt(AppConstants.status) == 1) {
                              SharedPrefs.putString(this, AppConstants.affiliate_type, "0");
                              Toast.makeText(this, "Request Sent Successfully", Toast.LENGTH_SHORT).show();
                              finish();
                         } else if (jsonObject.getInt(AppConstants.status) == 2) {
                              CommonUtils.redirectToLogin(this);
                         }

                    } catch (Exception e) {
                         if (AppConstants.defaultFlag) {
                              Log.e("JsonException", e.toString());
                         }
                    }
               } else if (AppConstants.defaultFlag) {
                    Log.e("CheckUpdateError", response);
               }
          }
     }

     /**
      * This screen's only request uses the untagged callback, so this stays empty.
      */
     @Override
     public void deliverResultWithTag(int connectCode, boolean isSuccess, String response, String tag) {

     }

}

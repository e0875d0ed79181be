/*
 * Buys access to a single video: price and video_id arrive as Intent extras, an affiliate code can
 * lower the price by a server-supplied percentage, and the pay button opens Razorpay Checkout. A
 * code check chains two commission requests, tags 52 then 54, and the second sets discountPercent
 * before updatePriceDisplay recomputes finalAmount. After payment the transaction is posted under
 * tag 73. A reply with status 1 returns RESULT_OK with status "1" to the calling activity.
 * finalAmount is shared by the display, the payment call and the success report, and startPayment
 * changes it in place.
 */
package com.ixdetix.english.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;

public class GetVideoSubscription extends BaseActivity implements PaymentResultListener, ApiResponseHandler {

    /**
     * Read from the video_id extra and sent with the transaction so the server knows which video
     * was bought.
     */
    private String videoId;
    TextView priceView, verifiedView, totalView, codeAmountView;
    /**
     * Holds rupees after the discount until startPayment multiplies it by 100. From then on it
     * holds paise, and onPaymentSuccess sends that value.
     */
    private int finalAmount = 0;
    private int price = 0;
    private LinearLayout codeEnterLayout,affiliateDiscountLayout;
    private EditText codeEditText;
    private int discountPercent=0;
    /**
     * Stored affiliate setting; only the value 1 shows the code entry and the discount row.
     */
    private int affiliateFlag = 0;
    private AppCompatActivity activityContext = this;

    /**
     * Truncating integer math: price 500 with 15% off gives 500*85/100 = 425, shown as ₹75 off
     * (15%).
     */
    private void updatePriceDisplay() {
        finalAmount = price * (100 - discountPercent) / 100;
        priceView.setText("₹" + price);
        codeAmountView.setText(discountPercent == 0 ? "₹" + discountPercent +" off": "₹" + (price - finalAmount) + " off (" + discountPercent + "%)");
        totalView.setText("₹" + finalAmount);
    }
    /**
     * Fills the Checkout options and opens the sheet; the result comes back through
     * onPaymentSuccess or onPaymentError.
     */
    private void startPayment(String Fullprice) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        AppSettingsReader appSettingsReader = new AppSettingsReader(this);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "EXAMPLE ACADEMY");
            options.put("description", getString(R.string.app_name));
            options.put("image", "https://cdn.razorpay.com/logos/LOGO_ID_medium.png");
            options.put("currency", "INR");
            // The compound assignment converts to paise and keeps the result: finalAmount 425
            // becomes 42500, both in the options and in the field.
            options.put("amount", finalAmount *= 100);

            JSONObject preFill = new JSONObject();
            preFill.put("email", appSettingsReader.getSecondaryLabel());
            preFill.put("contact", appSettingsReader.getLanguageName());

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // Any exception while building the options is shown as a toast, and no payment sheet
            // opens.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);

        toolbar.setTitle("Video Subscription");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_get_video_subscription);
        setupToolbar();
        priceView = (TextView) findViewById(R.id.tvPrice);
        totalView = (TextView) findViewById(R.id.tvTotal);
        codeEnterLayout = (LinearLayout) findViewById(R.id.lnrCodeEnter);
        affiliateDiscountLayout = (LinearLayout) findViewById(R.id.lnrAffiliateDiscount);
        TextView buyNow = findViewById(R.id.tvBuynow);
        verifiedView = (TextView) findViewById(R.id.tvVerified);
        codeAmountView = (TextView) findViewById(R.id.tvCodeAmount);
        // The price extra must parse as an integer; a missing or non-numeric value throws before
        // any listener is set.
        price = Integer.parseInt(getIntent().getExtras().getString("price"));
        videoId = getIntent().getExtras().getString("video_id");

        affiliateFlag = SharedPrefs.getInt2(GetVideoSubscription.this,AppConstants.affiliateKey);
        // The discount row and the code entry are both driven by the same stored flag.
        affiliateDiscountLayout.setVisibility(affiliateFlag == 1 ? View.VISIBLE : View.GONE);
        codeEnterLayout.setVisibility(affiliateFlag == 1 ? View.VISIBLE : View.GONE);

        updatePriceDisplay();
        buyNow.setOnClickListener(view -> {
            startPayment(finalAmount + "");

        });
        // Tapping the verified badge drops the discount and recomputes the totals; the code entry
        // row stays visible throughout, since nothing here hides it.
        verifiedView.setOnClickListener(view -> {
            codeEditText.setText("");
            verifiedView.setVisibility(View.GONE);
            discountPercent = 0;
            updatePriceDisplay();
        });
        TextView codeCheck = findViewById(R.id.tvCheckCode);
        codeEditText = findViewById(R.id.etCode);
        // Sends the typed code to getAffiliateCommission under tag 52; an empty field only shows
        // an error.
        codeCheck.setOnClickListener(view -> {
            if (!codeEditText.getText().toString().isEmpty()) {
                HashMap<String, Object> _parms = new HashMap<>();
                _parms.put("affiliate_code", codeEditText.getText().toString());
                ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAffiliateCommission", "GET", _parms, 52, activityContext);
            } else {
                codeEditText.setError("Enter Affiliate Code");
                codeEditText.requestFocus();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Any Checkout failure or cancellation closes the screen; finish() only schedules
        // teardown, so the toast still appears.
        try {
            finish();
            Toast.makeText(this, "Payment failed: " , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Payment", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            HashMap<String, Object> _params = new HashMap<>();
            _params.put("amount", finalAmount+"");
            _params.put("transaction_id", s);
            _params.put("video_id", videoId);
            ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "addtransactiondata", "POST", _params, 73, this,this);
        } catch (Exception e) {
            Log.e("Payment", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void deliverResult(int tag, boolean _success, String _result) {
        if (tag == 73) {

                if (_success) {
                    Log.e("update_subscription", _result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(_result);
                        // Status 1 hands status "1" back to the caller with RESULT_OK and closes
                        // the screen. Statuses other than 1 and 2 leave the screen as it is.
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("status", "1");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(this);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                    }
                } else {
                    if (AppConstants.defaultFlag)
                    Log.e("update_subscription", _result);
                }

        }
        if (tag == 52){
            if (_success) {
                if (AppConstants.defaultFlag)
                    Log.e("affiliate_detail", _result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // Status 1 leads to a second commission lookup, with no parameters, under tag
                    // 54.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        HashMap<String, Object> _parms = new HashMap<>();
                        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAffiliateCommission", "GET", _parms, 54, activityContext);
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(activityContext);
                    } else {
                        codeEditText.setError(jsonObject.getString(AppConstants.msg));
                        codeEditText.requestFocus();
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("CheckUpdateError", _result);
            }
        }
        if (tag == 54){
            if (_success) {
                if (AppConstants.defaultFlag)
                    Log.e("affiliate_detail", _result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray(AppConstants.data);
                        // Every entry with commision_type subscription sets discountPercent and
                        // refreshes the totals, so the last match wins. For example,
                        // customer_discount "15" on price 500 shows 425.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            if (jobj.getString("commision_type")!=null && jobj.getString("commision_type").equals("subscription")) {
                                Log.e("Hello---",jobj.getString("customer_discount")+"--");
                                verifiedView.setVisibility(View.VISIBLE);
                                discountPercent = Integer.parseInt(jobj.getString("customer_discount"));
                                updatePriceDisplay();
                            }
                        }

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(activityContext);
                    } else {
                        codeEditText.setError(jsonObject.getString(AppConstants.msg));
                        codeEditText.requestFocus();
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("CheckUpdateError", _result);
            }
        }

    }

    @Override
    public void deliverResultWithTag(int tag, boolean _success, String _result, String resultTag) {

    }
}

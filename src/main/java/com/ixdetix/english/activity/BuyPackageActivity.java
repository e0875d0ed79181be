/*
 * Shows a course package price, takes payment through the Razorpay Checkout sheet, and then
 * records the transaction on the server. The price and course id arrive as intent extras in
 * onCreate. Tapping buy turns the price into the smallest currency unit, stores it in the amount
 * field and opens checkout. When payment succeeds, the library calls onPaymentSuccess, which posts
 * the amount, transaction id and course id under request code 73. A status-1 reply in
 * deliverResult then shows a dialog that restarts the app at the intro screen. The amount field
 * must therefore be written by startPayment before onPaymentSuccess reads it.
 */
package com.ixdetix.english.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.onboards.IntroActivity;
import com.ixdetix.english.utils.CommonUtils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;

import org.json.JSONObject;

public class BuyPackageActivity extends BaseActivity implements PaymentResultListener, ApiResponseHandler {

    private CardView affiliateCard;
    private LinearLayout discountLayout;
    private Button payButton;
    TextView priceText, totalText;
    /**
     * Charged amount in the smallest unit (price × 100). It is written by startPayment and sent to
     * the server after success, and stays 0 until a payment is started.
     */
    private double amount = 0;
    /**
     * Whole-rupee price from the "price" intent extra; Bundle.getInt gives 0 if that key is
     * absent.
     */
    private int price = 0;
    private int courseId = 0;

    /**
     * Subtotal and total show the same figure because the discount views are hidden in onCreate;
     * with a price of 499 both read ₹499.
     */
    private void showPrices() {
        priceText.setText("\u20B9" + price);
        totalText.setText("\u20B9" + price);
    }

    /**
     * Reuses the renew dialog layout, hiding its image button and showing its text button
     * relabelled Ok.
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoug_renew);


        TextView msgHead = (TextView) dialog.findViewById(R.id.headtitle);
        msgHead.setText("Successful");
        TextView msg = (TextView) dialog.findViewById(R.id.message);
        msg.setText("Package Successfully Activated");
        Button btnOk = (Button) dialog.findViewById(R.id.btn_Premium);
        btnOk.setText("Ok");
        btnOk.setVisibility(View.VISIBLE);
        ImageView ok = (ImageView) dialog.findViewById(R.id.btn_ok);
        ok.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyPackageActivity.this, IntroActivity.class);
                // NEW_TASK together with CLEAR_TASK wipes the whole back stack, so after buying,
                // back cannot return to this payment screen and the app starts over from
                // IntroActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();

    }

    /**
     * Starting Razorpay for Payment
     */
    private void startPayment(String amount) {
        final Checkout co = new Checkout();
        AppSettingsReader appSettingsReader = new AppSettingsReader(BuyPackageActivity.this);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "SAMPLE TUTORIALS");
            options.put("description", getString(R.string.app_name));
            options.put("image", "https://cdn.razorpay.com/logos/YOUR_LOGO_ID_medium.png");
            options.put("currency", "INR");
            // Worked example: a price of 499 arrives as "499", parses to 499.0 and becomes
            // 49900.0, the paise figure checkout expects for INR. A non-numeric string throws here
            // and ends in the error toast below.
            double total = Double.parseDouble(amount);
            total = total * 100;
            // Saved before checkout opens because the success callback receives only the
            // transaction id and needs this value for the server record.
            this.amount = total;
            options.put("amount", total);
            JSONObject preFill = new JSONObject();
            // Prefill values come from AppSettingsReader: email from getSecondaryLabel and contact
            // from getLanguageName.
            preFill.put("email", appSettingsReader.getSecondaryLabel());
            preFill.put("contact", appSettingsReader.getLanguageName());
            options.put("prefill", preFill);
            co.open(BuyPackageActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(BuyPackageActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Buy Package");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view
        // while payment details are shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_get_subscription);
        setupToolbar();
        // payButton and buyNowButton below look up the same tvBuynow view; the click listener is
        // attached through buyNowButton.
        payButton = findViewById(R.id.tvBuynow);
        payButton.setText("Pay Now");
        affiliateCard = findViewById(R.id.cdAffieliate);
        discountLayout = findViewById(R.id.lnrAffiliateDiscount);
        // With the affiliate and discount sections hidden, there is no discount step, which is why
        // showPrices writes one value to both price and total.
        discountLayout.setVisibility(View.GONE);
        affiliateCard.setVisibility(View.GONE);
        priceText = (TextView) findViewById(R.id.tvPrice);
        LinearLayout codeLayout = (LinearLayout) findViewById(R.id.lnrCode);
        totalText = (TextView) findViewById(R.id.tvTotal);
        TextView buyNowButton = (TextView) findViewById(R.id.tvBuynow);
        TextView verifiedText = (TextView) findViewById(R.id.tvVerified);
        TextView discountText = (TextView) findViewById(R.id.tvCodeAmount);
        price = getIntent().getExtras().getInt("price");
        courseId = getIntent().getExtras().getInt("CourseId");
        Log.d("TAG", "startPayment: " + price);
        showPrices();
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int price is turned into a string here and parsed back to a number in
                // startPayment.
                startPayment(price + "");
            }
        });
    }

    /**
     * Called by the checkout library when payment does not complete; p0 is its error code and p1
     * its description, and both are only logged before the activity closes with a short toast.
     */
    @Override
    public void onPaymentError(int p0, String p1) {
        Log.e("TAG", "onPaymentError: " + p1 + "   " + p0);
        try {
            finish();
            Toast.makeText(BuyPackageActivity.this, "Payment failed: ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Payment", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String txnId) {
        Log.e("TAG", "onPaymentSuccess: " + txnId);
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", amount + "");
        map.put("transaction_id", txnId);
        map.put("course_id", courseId + "");

        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "course_transaction", "POST",
                map, 73, this, this);
    }


    @Override
    public void deliverResult(int statuscode, boolean status, String response) {
        Log.e("TAG", "onPaymentSuccess: " + response);
        // Only code 73 is handled. A status other than 1 or 2, or a failed request, is only
        // logged.
        if (statuscode == 73) {
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("update_subscription", response.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // The success dialog appears only after the server confirms the record,
                        // not on the library's success alone.
                        showSuccessDialog();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("update_subscription", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int statuscode, boolean status, String response, String tag) {

    }
}

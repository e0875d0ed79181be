/*
 * Sells or renews a subscription: the price arrives as an Intent extra, an optional affiliate code
 * can take a percentage off it, and the pay button opens Razorpay Checkout. A code check runs as
 * two chained server calls, tags 52 then 54. Their replies come back through deliverResult, which
 * sets discountPercent before updatePriceDisplay recomputes finalAmount. A successful payment is
 * posted to the server under tag 73. Only a status of 1 in that reply marks the user premium in
 * SharedPrefs and moves on to IntroActivity, through a dialog when renewing. finalAmount and
 * discountPercent are the state shared by the price display, the payment call and the success
 * report.
 */
package com.ixdetix.english.activity;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.onboards.IntroActivity;
import com.ixdetix.english.utils.CommonUtils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;

public class GetSubscription extends BaseActivity implements PaymentResultListener,ApiResponseHandler {

    /**
     * Price after the affiliate percentage, in whole rupees as displayed; updatePriceDisplay
     * recomputes it and onPaymentSuccess sends it as the amount.
     */
    private int finalAmount = 0;
    private int price = 0;
    private String noOfDays;
    /**
     * Raw discount_price extra as text; startPayment treats the literal "null" as no flat discount
     * and otherwise subtracts it.
     */
    private String discountPrice;
    TextView priceView, verifiedView, totalView, codeAmountView;
    private EditText codeEditText;
    private AppCompatActivity activityContext = this;
    /**
     * Amount handed to Checkout; startPayment overwrites it on every call and then multiplies it
     * by 100 in place.
     */
    private double payableAmount = 0;
    private String affiliateStatus = "0";
    /**
     * Percentage from the server's customer_discount field, 0 while no code is verified.
     */
    private int discountPercent=0;
    private LinearLayout codeLayout,affiliateDiscountLayout;
    private CardView affiliateCard;
    /**
     * Read from the isRenew extra; it picks the renewal endpoint in onPaymentSuccess and the
     * dialog instead of the toast in deliverResult.
     */
    private boolean isRenew = false;

    private Button payButton;

    /**
     * Integer arithmetic truncates: price 999 with 10% gives 999*90/100 = 899, shown as ₹100 off
     * (10%). With no discount the middle line reads ₹0 off. It needs the views found in onCreate,
     * so it must not run before them.
     */
    private void updatePriceDisplay() {
        finalAmount = price * (100 - discountPercent) / 100;
        priceView.setText("₹" + price);
        codeAmountView.setText(discountPercent == 0 ? "₹" + discountPercent +" off": "₹" + (price - finalAmount) + " off (" + discountPercent + "%)");
        totalView.setText("₹" + finalAmount);
    }

    private void showRenewDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoug_renew);
        TextView header = (TextView) dialog.findViewById(R.id.headtitle);
        header.setText("Renew Successfully");

        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("Your subscription extended " + AppConstants.valueOf365Default + " days successfully");

        Button byepremium = (Button) dialog.findViewById(R.id.btn_Premium);
        byepremium.setText("Ok");
        byepremium.setVisibility(View.VISIBLE);


        ImageView buy_not = (ImageView) dialog.findViewById(R.id.btn_ok);
        buy_not.setVisibility(View.GONE);

        byepremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetSubscription.this, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();

    }
    /**
     * Builds the Checkout options and opens the payment sheet; the outcome arrives later through
     * onPaymentSuccess or onPaymentError.
     */
    private void startPayment(String Fullprice, String noOfDays, String discountPrice) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        AppSettingsReader appSettingsReader = new AppSettingsReader(this);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "EXAMPLE ACADEMY");
            options.put("description", getString(R.string.app_name));
            options.put("image", "https://cdn.razorpay.com/logos/LOGO_ID_medium.png");
            options.put("currency", "INR");
            // The discount is compared as text, so only the string null skips the subtraction; for
            // Fullprice 899 and discountPrice 100 the payable amount is 799.
            if(discountPrice.toString().equalsIgnoreCase("null")){
                payableAmount = Double.parseDouble(Fullprice);
            }else{
                 payableAmount = Double.parseDouble(Fullprice) - Double.parseDouble(discountPrice);
            }
            // Checkout takes the amount in the smallest currency unit, so 799 rupees becomes 79900
            // paise; the compound assignment also stores that value back into payableAmount.
            options.put("amount", payableAmount *= 100);

            JSONObject preFill = new JSONObject();
            preFill.put("email", appSettingsReader.getSecondaryLabel());
            preFill.put("contact", appSettingsReader.getLanguageName());

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // Any exception while building the options, such as a number that fails to parse, ends
            // here with a toast, and the sheet is not opened.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // payment screen is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_get_subscription);
        setupToolbar();

        payButton = (Button) findViewById(R.id.tvBuynow);
        payButton.setText("Pay Now");

        affiliateCard = (CardView) findViewById(R.id.cdAffieliate);
        affiliateDiscountLayout = (LinearLayout) findViewById(R.id.lnrAffiliateDiscount);
        int subscriptionGlobal = SharedPrefs.getInt2(this,AppConstants.isSubScriptionGlobal);
        affiliateStatus = SharedPrefs.getString2(this, AppConstants.affiliate_type);
        // The affiliate card and discount row appear only when the global subscription flag is 1
        // and the stored affiliate type is "1".
        if (subscriptionGlobal == 1 && affiliateStatus.equals("1")){
            affiliateDiscountLayout.setVisibility(View.VISIBLE);
            affiliateCard.setVisibility(View.VISIBLE);
        }else{
            affiliateDiscountLayout.setVisibility(View.GONE);
            affiliateCard.setVisibility(View.GONE);
        }

        priceView = (TextView) findViewById(R.id.tvPrice);
        codeLayout = (LinearLayout) findViewById(R.id.lnrCode);
        totalView = (TextView) findViewById(R.id.tvTotal);
        TextView buyNow = findViewById(R.id.tvBuynow);

        verifiedView = (TextView) findViewById(R.id.tvVerified);
      codeAmountView = (TextView) findViewById(R.id.tvCodeAmount);
        // The price extra must be an integer string; a missing or non-numeric value throws here,
        // before any listener is set.
        price = Integer.parseInt(getIntent().getExtras().getString("price"));
        noOfDays = getIntent().getExtras().getString("no_of_days");
        discountPrice = getIntent().getExtras().getString("discount_price");
        isRenew = getIntent().getBooleanExtra("isRenew",false);
        // Runs before any code is checked, so finalAmount starts equal to price.
        updatePriceDisplay();
        // Pays finalAmount as it stands at the tap, after any verified affiliate percentage.
        buyNow.setOnClickListener(view -> {
            startPayment(finalAmount + "",noOfDays, discountPrice);

        });
        // Tapping the verified badge removes the code: the discount goes back to 0, the code entry
        // is shown again and the totals are recomputed.
        verifiedView.setOnClickListener(view -> {
            codeEditText.setText("");
            verifiedView.setVisibility(View.GONE);
            discountPercent = 0;
            codeLayout.setVisibility(View.VISIBLE);
            updatePriceDisplay();
        });
        TextView codeCheck = findViewById(R.id.tvCheckCode);
        codeEditText = findViewById(R.id.etCode);
        // An empty field only sets an error. Otherwise the code is posted under tag 52, and
        // deliverResult continues the chain.
        codeCheck.setOnClickListener(view -> {
            if (!codeEditText.getText().toString().isEmpty()) {
                HashMap<String, Object> _parms = new HashMap<>();
                _parms.put("affiliate_code", codeEditText.getText().toString());
                ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "verifyAffiliateCode", "POST", _parms, 52, activityContext);
            } else {
                codeEditText.setError("Enter Affiliate Code");
                codeEditText.requestFocus();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Any Checkout failure, including the user closing the sheet, closes this screen. finish()
        // only schedules teardown, so the toast can still be shown from this context.
        try {
            finish();
            Toast.makeText(this, "Payment failed: " , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Payment", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("amount", finalAmount+"");
        _params.put("transaction_id", s);
        _params.put("is_premium", "1");
        _params.put("affiliate_code", codeEditText.getText().toString());
        // Renewals and new purchases post to different endpoints but share tag 73, so
        // deliverResult handles both replies alike apart from the isRenew check.
        if (isRenew){
            ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "update_renewal_subscription", "POST", _params, 73, this,this);
        }else{
            try {
                ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "update_subscription", "POST", _params, 73, this,this);
            } catch (Exception e) {
                Log.e("Payment", "Exception in onPaymentSuccess", e);
            }
        }
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);

        toolbar.setTitle("My Subscription");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void deliverResult(int tag, boolean _success, String _result) {
        if (tag == 73) {
            if (_success) {
                if (AppConstants.defaultFlag)
                    Log.e("update_subscription", _result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_result);
                    // Only status 1 marks the user premium. Any status other than 1 or 2 leaves
                    // the screen open with no message.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        SharedPrefs.putInt(this,AppConstants.userPremium,1);
                        if (isRenew){
                            showRenewDialog();
                        }else{
                            Toast.makeText(this, "Now you are our premium member !", Toast.LENGTH_SHORT).show();
                            // NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back
                            // cannot return to the payment screen.
                            Intent intent = new Intent(GetSubscription.this, IntroActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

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
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // A valid code triggers a second request, with no parameters, for the
                        // commission list under tag 54.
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
                        // Every entry whose commision_type is subscription applies its
                        // customer_discount, so the last match wins. For example,
                        // customer_discount "10" on price 999 gives a total of 899 and hides the
                        // code entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            if (jobj.getString("commision_type")!=null && jobj.getString("commision_type").equals("subscription")) {
                                verifiedView.setVisibility(View.VISIBLE);
                                codeLayout.setVisibility(View.GONE);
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

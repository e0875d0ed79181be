/*
 * Runs the checkout for bookshop orders. It reads the price, and either the cart or a single
 * product id, from the launching intent. It then fetches states with their delivery charges, lets
 * the user apply an affiliate code, and takes payment through Razorpay Checkout. Price, delivery
 * charge and discount percent are shared fields that updateTotals turns into the total shown on
 * screen and charged. The affiliate check runs as two chained requests (52, then 54) answered in
 * deliverResult. After payment succeeds, onPaymentSuccess posts the order, and openOrderDone hands
 * the outcome to OrderDoneActivity and closes this screen.
 */
package com.ixdetix.english.shopping.bookshops;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdetix.english.R;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.model2.ShippingCharge;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.adapter.ShoppingSpinnerAdapter;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment results arrive here as PaymentResultListener callbacks, and the affiliate API replies
 * arrive as ApiResponseHandler callbacks, both on this activity.
 */
public class OrderProcessActivity extends BaseActivity implements PaymentResultListener,ApiResponseHandler {

    private AppCompatActivity activityContext = this;

    /**
     * Backs the state spinner, so a spinner position is an index into this list. Once loadStates
     * has filled it, index 0 is the "Select State" placeholder with charge "0".
     */
    private ArrayList<ShippingCharge> stateList;

    private LinearLayout affiliateLayout;

    /**
     * Sent as ship_state. The spinner selection replaces this value, and the buy button refuses to
     * proceed while it equals the placeholder name "Select State".
     */
    private String selectedState = "Gujarat";

    /**
     * Amounts are whole rupees. Only updateTotals writes total, as (price + deliveryCharge)
     * reduced by discountPercent.
     */
    int deliveryCharge = 0;
    int price = 0;
    int total = 0;
    /**
     * Percentage taken from the affiliate commission reply; 0 means no code is applied.
     */
    private int discountPercent = 0;

    private AppSettingsReader userSession;

    /**
     * Cart lines are loaded once in initServices and read only when path is 1.
     */
    private BookShopDatabase cartRepository;
    private List<CartItem> cartItems;

    /**
     * Maps product id to quantity string, for example {"12":"2"} for a cart or {"<id>":"1"} for a
     * single book. It is sent as product_ids.
     */
    private JSONObject productIds;

    private Button buyButton;

    private EditText addressInput, cityInput, countryInput, pincodeInput,codeInput;
    private Spinner stateSpinner;

    private ShoppingSpinnerAdapter stateAdapter;

    private TextView priceText, deliveryChargeText, totalText,codeAmountText,verifiedText,checkCodeView;
    private ProgressBar progressBar;

    /**
     * A path of 1, the default when the extra is absent, checks out the whole cart. Any other
     * value orders the single product whose id is in orderId.
     */
    private int path,affiliateEnabled = 0;
    private String orderId;
    private LinearLayout codeLayout;
    private CardView affiliateCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps this payment screen out of screenshots and screen recordings.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.shopping_activity_order_process);
        // Loads Checkout resources ahead of time so the payment sheet opens without that delay
        // later.
        Checkout.preload(getApplicationContext());

        // The order matters. initViews reads cartItems, which initServices loads, to build
        // productIds. setupListeners attaches to views that initViews has found.
        initServices();
        initViews();
        setupListeners();
    }
    private void initViews(){
        affiliateLayout = findViewById(R.id.lnrAffiliateDiscount);
        affiliateCard = findViewById(R.id.cdaffiliate);

        orderId = getIntent().getStringExtra("id");
        path = getIntent().getIntExtra("path", 1);
        Log.e("TAG", "initComponents: " + path + "  " + orderId);
        ImageView cartIcon = findViewById(R.id.ivCart);
        progressBar = findViewById(R.id.ivloader);
        cartIcon.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Order Process");

        priceText = findViewById(R.id.tvPrice);
        deliveryChargeText = findViewById(R.id.tvDcharge);
        totalText = findViewById(R.id.tvTotal);
        codeLayout = findViewById(R.id.lnrCode);

        buyButton = findViewById(R.id.tvBuynow);

        // The "price" extra must be a whole-number string; Integer.parseInt throws otherwise.
        price = Integer.parseInt(getIntent().getStringExtra("price"));
        addressInput = findViewById(R.id.etAddress);
        cityInput = findViewById(R.id.etCity);
        countryInput = findViewById(R.id.etCountry);
        pincodeInput = findViewById(R.id.etPincode);
        stateSpinner = findViewById(R.id.spState);
        LinearLayout affiliateDiscountLayout = findViewById(R.id.lnrAffiliateDiscount);
        verifiedText = findViewById(R.id.tvVerified);
        codeAmountText = findViewById(R.id.tvCodeAmount);
        checkCodeView = findViewById(R.id.tvCheckCode);
        codeInput = findViewById(R.id.etCode);


        // Shows the base price with zero delivery and no discount until a state or a code is
        // chosen.
        updateTotals();
        // Tapping the verified badge removes the applied code. The code input comes back, the
        // percent resets to 0 and the totals are recomputed at full price.
        verifiedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifiedText.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                discountPercent = 0;
                codeInput.setText("");
                updateTotals();
            }
        });


        Map<String, String> orderMapping = new HashMap<>();
        Log.e("OrderProcessActivity","initComponents: "+ path);

        // Each cart line adds its product id and quantity. If an id repeats, HashMap.put keeps the
        // last quantity.
        if (path == 1) {
            for (int i = 0; i < cartItems.size(); i++) {
                CartItem item = cartItems.get(i);
                orderMapping.put(item.getProductId(), item.getQuantity());
            }
        } else {

            // In the single-product flow, exactly one copy of the id passed as "id" is ordered.
            orderMapping.put(orderId, "1");
        }

        productIds = new JSONObject(orderMapping);
        Log.e("jsonDatacart---",productIds.toString());

        loadStates();

        affiliateEnabled = SharedPrefs.getInt2(OrderProcessActivity.this, AppConstants.isBookShopGlobal);
        String affiliateEnabledAsV1 = SharedPrefs.getString2(OrderProcessActivity.this, AppConstants.affiliate_type);

        // The affiliate section appears only when the global bookshop flag is 1 and the affiliate
        // type is "1"; otherwise both containers are hidden.
        if(affiliateEnabled == 1 && affiliateEnabledAsV1.equals("1") ){
            affiliateLayout.setVisibility(View.VISIBLE);
            affiliateCard.setVisibility(View.VISIBLE);
        }else {
            affiliateLayout.setVisibility(View.GONE);
            affiliateCard.setVisibility(View.GONE);
        }
    }

    private void initServices()
    {
        userSession = new AppSettingsReader(activityContext);
        cartRepository = new BookShopDatabase(activityContext);
        cartItems=new ArrayList<>();
        cartItems.clear();
        cartItems = cartRepository.getCartItemsWithBooks();

        stateList = new ArrayList<>();
    }

    /**
     * Posts the order JSON as the form field "data". A reply whose success is "1" forwards the
     * server's msg with status "1". Any other success value, an unparseable reply or a network
     * error forwards status "0" with a message asking the user to keep the payment ID, since
     * payment was taken before this call.
     */
    private void submitOrder(String orderData, String transactionId) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.postOredersUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String msg = object.getString("msg");
                            if (success.equals("1")) {
                                openOrderDone(transactionId, msg,"1");
                            } else {
                                openOrderDone(transactionId, "Your Order unsuccessfull contact now and store PaymentID","0");
                            }
                        } catch (JSONException e) {
                            Log.e("OrderProcessActivity","Error1--"+e.getMessage());
                            openOrderDone(transactionId, "Your Order unsuccessfull contact now and store PaymentID","0");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("OrderProcessActivity","Error2--"+error.getMessage());
                        openOrderDone(transactionId, "Your Order unsuccessfull contact now and store PaymentID","0");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", orderData);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, ApiEndpoints.postOredersUrl);
    }

    /**
     * Fetches states and their delivery charges with an empty POST body, then builds a new spinner
     * adapter on each reply. The list is cleared first, so a repeated call does not duplicate
     * entries. A JSON error or network error only logs and leaves the spinner as it was.
     */
    private void loadStates() {

        Log.e("OrderProcessActivity","loadStateView: tag");
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.getShipingChargeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("OrderProcessActivity",response.toString());
                        try {
                            JSONObject object = new JSONObject(response);
                            if(!(stateList.size()<=0)) {
                                stateList.clear();
                            }
                            Gson gson = new Gson();
                            Log.e("OrderProcessActivity",  "loadStateView: "+gson.toJson(response));
                            // The placeholder goes at index 0 with charge "0", so no delivery is
                            // added until a real state is picked.
                            ShippingCharge tag  = new ShippingCharge("0","Select State");
                            stateList.add(tag);
                            JSONArray results = object.getJSONArray("results");
                            for (int i = 0; i < results.length(); i++) {
                                // Each result is parsed into a ShippingCharge and copied, keeping
                                // only its charge and state name.
                                ShippingCharge book = gson.fromJson(results.get(i).toString(), ShippingCharge.class);
                                ShippingCharge get = new ShippingCharge(book.getCharge(),book.getStateName());
                                stateList.add(get);
                            }
                            stateAdapter = new ShoppingSpinnerAdapter(activityContext, android.R.layout.simple_spinner_item, stateList);
                            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            stateSpinner.setAdapter(stateAdapter);
                        } catch (JSONException e) {
                            Log.e("OrderProcessActivity",  "Error--"+e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("OrderProcessActivity",  "Error--"+error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        AppController.getInstance().addToRequestQueue(request, ApiEndpoints.getShipingChargeUrl);
    }

    private void setupListeners() {

        checkCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An empty code is rejected on the spot. Otherwise request 52 checks the code, and
               // deliverResult continues the chain.
               if (!codeInput.getText().toString().isEmpty()) {

                   HashMap<String, String> params = new HashMap<>();
                   params.put("affiliate_code", codeInput.getText().toString());

                   ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "verifyAffiliateCode", "POST", params, 52, activityContext);


               } else {
                   codeInput.setError("Enter Affiliate Code");
                   codeInput.requestFocus();
               }
            }
        });
        ImageView backBtn = (ImageView) findViewById(R.id.ic_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The charge string must be an integer for parseInt. Reading price from the intent
                // again restores the base price before updateTotals recomputes.
                selectedState = stateList.get(position).getStateName();
                deliveryCharge = Integer.parseInt(stateList.get(position).getCharge());
                price = Integer.parseInt(getIntent().getStringExtra("price"));
                updateTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are looked up again before reading; they are the same views initViews
                // found.
                addressInput = findViewById(R.id.etAddress);
                cityInput = findViewById(R.id.etCity);
                countryInput = findViewById(R.id.etCountry);
                pincodeInput = findViewById(R.id.etPincode);

                String address = addressInput.getText().toString();
                String city = cityInput.getText().toString();
                String country = countryInput.getText().toString();
                String pincode = pincodeInput.getText().toString();

                // The checks run in order, and only the first failing field gets an error. The
                // pincode must be exactly 6 characters, and the placeholder state blocks payment.
                if (address.isEmpty() || city.isEmpty() || country.isEmpty() || pincode.isEmpty() || pincode.length() != 6|| selectedState.equals("Select State")) {
                    if (address.isEmpty())
                        addressInput.setError("Enter your shipping adderss");
                    else if (city.isEmpty())
                        cityInput.setError("Enter your shipping city");
                    else if (country.isEmpty())
                        countryInput.setError("Enter your shipping Country");
                    else if (pincode.isEmpty())
                        pincodeInput.setError("Enter your Pincode");
                    else if (pincode.length() != 6)
                        pincodeInput.setError("Wrong your Pincode");
                    else
                        Toast.makeText(activityContext, "Select State", Toast.LENGTH_SHORT).show();
                } else {
                    // Payment starts only when a network connection is present. The order itself
                    // is posted later, from onPaymentSuccess.
                    if (CommonUtils.isNetworkConnected(activityContext)) {
                        startPayment();
                    } else {
                        Toast.makeText(activityContext, "please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void updateTotals() {
        priceText.setText("₹" + price);
        deliveryChargeText.setText("₹" + deliveryCharge);
        int subtotal = (price + deliveryCharge);

        // Example: price 500, delivery 50 and discount 10 give a subtotal of 550 and a total of
        // 550*90/100 = 495. Integer division rounds down, so 555 at 10% gives 499.
        total = subtotal*(100-discountPercent)/100;

        // With no discount the label reads "₹0 off". Otherwise it shows the amount saved, for
        // example "₹55 off (10%)" for the case above.
        codeAmountText.setText(
                discountPercent == 0
                        ? "₹" +discountPercent + " off"
                        : "₹" +(subtotal-total) + " off ("+discountPercent+"%)"
        );
        totalText.setText("₹" + total);

    }

    private void openOrderDone(String paymentId, String msg,String status) {
        // The cart is emptied only for a cart checkout that the server confirmed, so a failed
        // submission keeps the items.
        if (path == 1 && "1".equals(status)) {
            cartRepository.clearCart();
        }
        Intent mainIntent = new Intent(activityContext, OrderDoneActivity.class);
        mainIntent.putExtra("pid", paymentId);
        mainIntent.putExtra("msg", msg);
        mainIntent.putExtra("status", status);
        startActivity(mainIntent);
        // finish removes this checkout from the back stack once the result screen is started.
        finish();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the payment sheet for the current total. The amount is in paise, so a total of 495
     * becomes 49500. The result arrives in onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", "SAMPLE ACADEMY");
            options.put("description", getString(R.string.app_name));
            options.put("image", "https://cdn.razorpay.com/logos/YOUR_LOGO_ID_medium.png");
            options.put("currency", "INR");

            double amount = total * 100.0;
            options.put("amount", amount);

            JSONObject prefill = new JSONObject();
            // Prefill takes the email from getSecondaryLabel and the contact from getLanguageName
            // on the session.
            prefill.put("email", userSession.getSecondaryLabel());
            prefill.put("contact", userSession.getLanguageName());
            options.put("prefill", prefill);

            co.open(OrderProcessActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OrderProcessActivity", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            String address = addressInput.getText().toString();
            String city = cityInput.getText().toString();
            String country = countryInput.getText().toString();
            String pincode = pincodeInput.getText().toString();

            JSONObject orderRequest = new JSONObject();
            orderRequest.put("product_ids", productIds);
            orderRequest.put("user_email", userSession.getSecondaryLabel());
            orderRequest.put("ship_address", address);
            orderRequest.put("ship_city", city);
            orderRequest.put("ship_state", selectedState);
            orderRequest.put("ship_country", country);
            orderRequest.put("ship_pincode", pincode);
            orderRequest.put("transaction_id", razorpayPaymentId);
            orderRequest.put("total_price", total);
            orderRequest.put("affiliate_code", codeInput.getText().toString());

            submitOrder(orderRequest.toString(), razorpayPaymentId);
        } catch (Exception e) {
            Log.e("OrderProcessActivity", "Exception in onPaymentSuccess", e);
        }
    }
    @Override
    public void deliverResult(int requestCode, boolean success, String body) {

        if (requestCode == 52) {
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("affiliate_detail", body.toString());
                JSONObject response = null;
                try {
                    response = new JSONObject(body);
                    if (response.getInt(AppConstants.status) == 1) {

                        HashMap<String, String> params = new HashMap<>();
                        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAffiliateCommission", "GET", params, 54, activityContext);

                    } else if (response.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(activityContext);
                    } else {
                        codeInput.setError(response.getString(AppConstants.msg));
                        codeInput.requestFocus();
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("CheckUpdateError", body);
            }
        }

        if (requestCode == 54) {
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("affiliate_detail", body.toString());
                JSONObject response = null;
                try {
                    response = new JSONObject(body);
                    if (response.getInt(AppConstants.status) == 1) {

                        JSONArray jsonArray = response.getJSONArray(AppConstants.data);
                        // Each entry whose commision_type is "bookshop" applies its
                        // customer_discount; if several match, the last one wins. Entries of other
                        // types are skipped, so a reply with no match leaves the discount and the
                        // layout unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            if (object1.getString("commision_type") != null && object1.getString("commision_type").equals("bookshop")) {
                                Log.e("Hello---",object1.getString("customer_discount")+"--");
                                verifiedText.setVisibility(View.VISIBLE);
                                codeLayout.setVisibility(View.GONE);
                                discountPercent = Integer.parseInt(object1.getString("customer_discount"));
                                updateTotals();
                            }
                        }
                    } else if (response.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(activityContext);
                    } else {
                        codeInput.setError(response.getString(AppConstants.msg));
                        codeInput.requestFocus();
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("CheckUpdateError", body);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String body, String tag) {
    }
}

/*
 * Shows one book passed in through intent extras, with an image slider, prices, stock and an HTML
 * description, and lets the user add it to a local cart or buy it at once. onCreate runs initData
 * before initViews, because initViews reads the cart database and the pager needs the parsed image
 * list. The add-to-cart and buy-now buttons first check network, stock and order limit locally.
 * Then, depending on the session's streak count, they ask the order-limit endpoint before either
 * storing the item in BookShopDatabase or opening OrderProcessActivity. After a local insert the
 * whole cart is posted to the AddToCart endpoint, whose reply (token 79) is only logged.
 */
package com.ixdetix.english.shopping.bookshops;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.ixdetix.english.R;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.model2.ValueHolder;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.shopping.adapter.SlidingImageAdapter;
import com.ixdetix.english.utils.AppWebViewClient;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookViewActivity extends AppCompatActivity implements ApiResponseHandler {
    /**
     * Held so the anonymous listeners can pass the activity as a Context.
     */
    private AppCompatActivity activity = this;
    private TextView qtyView, buyNowButton, nameView, goToCartButton, priceView, sellPriceView, discountView, addToCartButton, cartCountView, moreView;
    private ImageView  cartIcon;
    private AppSettingsReader session;
    private ProgressBar progressBar;
    private ViewPager pager;
    /**
     * Static, so the last selected slide index is shared by every instance of this activity; only
     * the pager listener writes it.
     */
    private static int currentPage = 0;
    /**
     * Counted while URLs are added in initData; buildPageItems reads exactly this many entries
     * from imageUrls.
     */
    private int imageCount = 0;
    private static int pageCount;
    private LinearLayout bottomLayout;
    private ArrayList<ValueHolder> pageItems;
    ArrayList<String> imageUrls = new ArrayList<>();
    private BookShopDatabase cartStorage;
    /**
     * Filled from intent extras in initViews. stockQty 0 hides the purchase bar, and orderLimit
     * must be above 0 before buy now is allowed.
     */
    private int productId, orderLimit, stockQty;
    /**
     * Last cart payload built by submitCart, keyed by book id.
     */
    private JSONObject productIds;
    private List<CartItem> cartList;

    private ArrayList<CartItem> cartItems;
    String price;
     /**
      * Unit price forwarded to OrderProcessActivity: the sell price for premium users when one is
      * given, otherwise the list price.
      */
     private int cartPrice = 0;
    private WebView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.shopping_activity_book_view);
        initData();
        initViews();
        setClickListeners();

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This book's cart rows are re-read on each tap, so a row added from another
                // screen is seen; an existing row skips every check and just swaps the buttons.
                if (cartItems.size() > 0) {
                    cartItems.clear();
                }
                cartItems = (ArrayList<CartItem>) cartStorage.getCartItems("" + productId);
                // Only a book absent from the cart goes through the checks; each failing check
                // shows a toast and returns before the buttons change.
                if (cartItems.size() <= 0) {
                    if (CommonUtils.isNetworkConnected(activity)) {
                        if (stockQty != 0) {
                            // With streak count "1" the server decides asynchronously through
                            // addToCart("0"); otherwise the row is inserted at once without a
                            // limit check.
                            if (session.getStreakCount().equals("1")) {
                                if (orderLimit > 0) {
                                    addToCart("0");
                                } else {
                                    Toast.makeText(activity, "You can't buy this book", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                cartStorage.insertCartItem("" + productId, "1");
                                // Called directly to refresh the cart badge and the button pair
                                // from the database after the insert.
                                onResume();
                                Toast.makeText(activity, "Add to cart success", Toast.LENGTH_SHORT).show();
                                // Pushes the whole local cart to the server, not just this book.
                                submitCart();
                            }
                        } else {
                            Toast.makeText(activity, "Sorry out of stock product", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached after a local insert, after queuing the server check, or when the book
                // was already in the cart; the buttons switch without waiting for any server
                // reply.
                goToCartButton.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.GONE);
            }
        });
        goToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(activity, CartListActivity.class);
                startActivity(intent2);
            }
        });
    }

    /**
     * Maps each cart row's book id to its quantity, wraps the map with the user email and this
     * screen's price extra, and posts it through callAddToCartApi. Rows sharing a book id collapse
     * to the last quantity. Example: rows (12, "1") and (15, "2") give product_ids
     * {"12":"1","15":"2"}.
     */
    private void submitCart() {
        Map<String, String> table = new HashMap<String, String>();
        List<CartItem> rowItems = new ArrayList<>();
        List<CartItem> cartList = cartStorage.getCartItemsWithBooks();
        Log.e("TAG", "List Size: "+cartList.size() );
        for (int i = 0; i < cartList.size(); i++) {
            CartItem cartItem = cartList.get(i);
            table.put(cartItem.getBookMId(), cartItem.getQuantity());
        }

        productIds = new JSONObject(table);


        try {
            JSONObject order = new JSONObject();
            order.put("product_ids", productIds);
            order.put("user_email", session.getSecondaryLabel());
            // total_price is this book's raw getPrice intent extra, sent as a string.
            order.put("total_price", getIntent().getStringExtra("getPrice"));

            callAddToCartApi(order.toString());

        } catch (Exception e) {
            Log.e("TAG", "Exception in onPaymentSuccess", e);
        }

    }

    /**
     * Wraps each of the first imageCount URLs in a ValueHolder for the slider adapter; initData
     * keeps imageCount equal to imageUrls.size() by counting while it adds.
     */
    private ArrayList<ValueHolder> buildPageItems() {
        ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
        for (int i = 0; i < imageCount; i++) {
            ValueHolder valueHolder = new ValueHolder();
            valueHolder.setValue(imageUrls.get(i));
            items.add(valueHolder);
        }
        return items;
    }

    private void setClickListeners() {
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(activity, CartListActivity.class);
                startActivity(intent3);
            }
        });
        ImageView back_btn = findViewById(R.id.ic_back);
        back_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then stock, then order limit; each failing case
                // only shows a toast, and a pass asks the server about quantity "1".
                if (CommonUtils.isNetworkConnected(activity)) {
                    if (stockQty != 0) {
                        if (orderLimit > 0) {
                            buyNow("1", productId+"");
                        } else {
                            Toast.makeText(activity, "You can't buy this book", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Sorry out of stock product", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Binds SlidingImageAdapter to the pager, attaches a circle indicator sized by screen density,
     * and records the selected page. pageItems must already be built.
     */
    private void setupPager() {
        pager = findViewById(R.id.pager);
        pager.setAdapter(new SlidingImageAdapter(this, pageItems, imageUrls));

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator.setRadius(5 * density);
        pageCount = pageItems.size();
        Handler handler = new Handler();
        // Only page selection is used, storing the index in currentPage.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;

            }
        });


    }


    /**
     * Binds views, reads the book's extras, and sets the name, stock line, description, prices and
     * cart buttons. getId, getQty and getPrice must be integer strings, and getDescription,
     * getDiscount and getSell_price must be non-null, because they are parsed or tested with
     * isEmpty. cartStorage must exist, so initData has to run first.
     */
    private void initViews() {

        goToCartButton = (TextView) findViewById(R.id.Gotocart);
        qtyView = (TextView) findViewById(R.id.tvQty);
        cartCountView = (TextView) findViewById(R.id.tvItem);

        cartIcon = (ImageView) findViewById(R.id.ivCart);
        progressBar = (ProgressBar) findViewById(R.id.ivloader);
        buyNowButton = (TextView) findViewById(R.id.tvBuynow);
        addToCartButton = (TextView) findViewById(R.id.tvAddcart);
        nameView = (TextView) findViewById(R.id.tvName);

        priceView = (TextView) findViewById(R.id.tvPrice);


        sellPriceView = (TextView) findViewById(R.id.tvSell);
        discountView = (TextView) findViewById(R.id.tvDiscountl);
        descriptionView = (WebView) findViewById(R.id.fullDescWebView);
        moreView = (TextView) findViewById(R.id.tvMore);
        bottomLayout=(LinearLayout)findViewById(R.id.lnrBottom);




        String nameString = getIntent().getStringExtra("getTitle");
        productId = Integer.parseInt(getIntent().getStringExtra("getId"));
        String descriptionString = getIntent().getStringExtra("getDescription");
        String discountString = getIntent().getStringExtra("getDiscount");
        price = getIntent().getStringExtra("getPrice");
        String sellPrice = getIntent().getStringExtra("getSell_price");
        stockQty=Integer.parseInt(getIntent().getStringExtra("getQty"));
        // A missing extra gives 0, which blocks buy now.
        orderLimit = getIntent().getIntExtra("getOrderLimit", 0);
        cartItems = (ArrayList<CartItem>) cartStorage.getCartItems("" + productId);
        Log.e("TAG", "initComponents: "+sellPrice+"  "+price );

        // Premium users pay the sell price when one is given
        if (SharedPrefs.getInt2(activity, AppConstants.userPremium) == 1 && !sellPrice.isEmpty()) {
            // Example: price "500", sell price "450" and premium flag 1 give cartPrice 450; an
            // empty sell price or a non-premium user gives 500.
            cartPrice = Integer.parseInt(sellPrice);
        } else {
            cartPrice = Integer.parseInt(price);
        }

         // Stock 0 hides the bottom bar, so neither purchase button is reachable. Counts up to 5
         // show a warning such as "Only 3 left in stock", and larger counts show nothing.
         if (stockQty == 0) {
            qtyView.setVisibility(View.VISIBLE);
            qtyView.setText("Out of stock");
            bottomLayout.setVisibility(View.GONE);

        } else if (stockQty <= 5) {
            qtyView.setVisibility(View.VISIBLE);
            qtyView.setText("Only " + stockQty + " left in stock");
            bottomLayout.setVisibility(View.VISIBLE);



        } else {
            qtyView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

         nameView.setText(nameString);

        // An empty description hides both the web view and the "more" label.
        if (descriptionString.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);

        } else {

            descriptionView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            // JavaScript on, wide viewport fitted to the screen, pinch zoom without on-screen zoom
            // buttons.
            descriptionView.setWebViewClient(new AppWebViewClient());
            descriptionView.getSettings().setMinimumFontSize(20);
            descriptionView.getSettings().setLoadWithOverviewMode(true);
            descriptionView.getSettings().setUseWideViewPort(true);
            descriptionView.getSettings().setJavaScriptEnabled(true);
            descriptionView.getSettings().setBuiltInZoomControls(true);
            descriptionView.getSettings().setDisplayZoomControls(false);
            descriptionView.setLongClickable(false);
            // Images shrink to the view width and text selection is turned off, matching the
            // disabled long click.
            String head = "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" />" +
                    "<style>img{display: inline; height: auto; max-width: 100%;}" +
                    " * {\n" +
                    "   -webkit-user-select: none;\n" +

                    "}" +
                    "</style>";
            String data = head + descriptionString;
            String mime = "text/html";
            String encoding = "UTF-8";
            // The base URL points at the asset css folder, so the relative bootstrap.css link
            // resolves there; the body is wrapped by CommonUtils.wrapHtmlDocument.
            descriptionView.loadDataWithBaseURL("file:///android_asset/css/", CommonUtils.wrapHtmlDocument(data), mime, encoding, null);

        }


        // The displayed prices depend on whether the discount string is empty, whereas cartPrice
        // above depends on the sell price string.
        if (SharedPrefs.getInt2(activity, AppConstants.userPremium) == 1) {

            // Premium with a discount: the main label shows the sell price and the struck-through
            // label the list price; without a discount only the list price is shown.
            if (!discountString.isEmpty()) {
                priceView.setText("Sell Price : ₹" + sellPrice);
                sellPriceView.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
            } else {
                priceView.setText("Sell Price : ₹" + price);
                sellPriceView.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }
            sellPriceView.setText("Price : ₹" + price);
            sellPriceView.setPaintFlags(sellPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText(discountString + " off");
        } else {
            // Non-premium: the list price is the main label; with a discount, the struck-through
            // sell price and a premium-only note are also shown.
            if (!discountString.isEmpty()) {
                discountView.setVisibility(View.VISIBLE);
                sellPriceView.setVisibility(View.VISIBLE);

            } else {
                sellPriceView.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }

            priceView.setText("Price : ₹" + price);
              sellPriceView.setText("Sell Price : ₹" + sellPrice);
            sellPriceView.setPaintFlags(sellPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText(discountString + " Offer for premium users only");
        }
        // The button pair reflects whether this book already has a cart row; onResume repeats this
        // each time the screen returns.
        if (cartItems.size() > 0) {
            Log.e("TAG", "initComponents: GO TO CART" );

            goToCartButton.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.GONE);
        } else {
            Log.e("TAG", "initComponents: ADD TO CART" );

            goToCartButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates the session, the database and empty lists, parses the comma-separated "imagelist"
     * extra and builds the slider. Example: "a.jpg,b.jpg" gives imageCount 2; an empty string
     * still gives one empty entry, because String.split returns the whole input when there is no
     * comma.
     */
    private void initData() {

        session = new AppSettingsReader(activity);
        cartStorage = new BookShopDatabase(activity);
        cartItems = new ArrayList<>();
        cartList = new ArrayList<>();
        String[] imageList = getIntent().getStringExtra("imagelist").split(",");
        for (int i = 0; i < imageList.length; i++) {
            ++imageCount;
            imageUrls.add(imageList[i]);
        }
        pageItems = new ArrayList<>();
        pageItems = buildPageItems();
        setupPager();


    }

    /**
     * Asks the order-limit endpoint whether the user may buy qty of productId; this string
     * parameter shadows the int field. On success "1", streak count "1" runs addToCart("1"), which
     * posts the same check again before opening OrderProcessActivity. Otherwise
     * OrderProcessActivity opens directly with path 2, cartPrice and the id. Other success values
     * show a refusal toast, and network errors show the connectivity toast.
     */
    private void buyNow(final String qty, final String productId) {
        Log.e("TAG", "loadOrderResultView: "+qty+"  "+productId );
        StringRequest stringRequest_order = new StringRequest(Request.Method.POST,
                ApiEndpoints.checkOrderLimitUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            String success = object.getString("success");
                            String msg = object.getString("msg");
                            Log.e("TAG", "onResponse: "+new Gson().toJson(response) );

                            if (success.equals("1")) {
                                if (session.getStreakCount().equals("1")) {
                                    Log.e("TAG", "onResponse: "+productId );
                                    addToCart("1");
                                } else {
                                    Intent i = new Intent(activity, OrderProcessActivity.class);
                                    i.putExtra("path", 2);
                                    i.putExtra("price", "" + cartPrice);
                                    i.putExtra("id", String.valueOf(productId));
                                    startActivity(i);
                                }


                            } else {
                                Toast.makeText(activity, "Sorry you can't buy this item", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Form fields of the POST body: user email, product id and quantity.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", session.getSecondaryLabel());
                params.put("product_id", productId);
                params.put("qty", qty);
                return params;
            }

        };

        // Queued with the endpoint URL as the request tag.
        AppController.getInstance().addToRequestQueue(stringRequest_order, ApiEndpoints.checkOrderLimitUrl);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the cart from the database to set the badge count (hidden at zero) and to choose
     * between the add and go-to-cart buttons. Also called directly after inserts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cartList.size() > 0) {
            cartList.clear();
        }
        cartList = cartStorage.getCartItemsWithBooks();
        if (cartList.size() > 0) {
            cartCountView.setText(cartList.size() + "");
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setText("");
            cartCountView.setVisibility(View.GONE);
        }

        cartItems = (ArrayList<CartItem>) cartStorage.getCartItems("" + productId);
        if (cartItems.size() > 0) {

            goToCartButton.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.GONE);
        } else {
            goToCartButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the spinner and asks the order-limit endpoint about one copy of this book. On success
     * "1", check "1" opens OrderProcessActivity; any other check value inserts a cart row,
     * refreshes through onResume and posts the cart with submitCart. Any other success value
     * toasts the server's msg. Both the reply and the error listener hide the spinner.
     */
    private void addToCart(final String check) {
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiEndpoints.checkOrderLimitUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject object2 = new JSONObject(response);
                            String success = object2.getString("success");
                            String msg = object2.getString("msg");
                            if (success.equals("1")) {
                                if (check.equals("1")) {
                                    Intent i = new Intent(activity, OrderProcessActivity.class);
                                    i.putExtra("path", 2);
                                    i.putExtra("price", "" + cartPrice);
                                    i.putExtra("id", String.valueOf(productId));

                                    startActivity(i);
                                } else {
                                    cartStorage.insertCartItem("" + productId, "1");
                                    onResume();

                                    Toast.makeText(activity, "Add to cart success", Toast.LENGTH_SHORT).show();
                                    submitCart();

                                }


                            } else {
                                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_email", session.getSecondaryLabel());
                params.put("product_id", productId + "");
                params.put("qty", "1");


                return params;
            }

        };


        AppController.getInstance().addToRequestQueue(stringRequest, ApiEndpoints.checkOrderLimitUrl);

    }

    /**
     * Sends the JSON as the single form field "data" to the base URL plus "AddToCart"; token 79
     * routes the reply back to deliverResult.
     */
    private void callAddToCartApi(String jsonObject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data", jsonObject);
        Log.e("TAG", "callAddtocatApi: " + jsonObject);
        String methodType = "POST";
        String url = ApiConfig.baseUrl + "AddToCart";
        ApiClient.sendRequestAsync(url, methodType, params, 79, this);
    }

    /**
     * Handles only token 79: the reply is parsed and logged, with extra logs when
     * AppConstants.defaultFlag is set. Nothing on screen changes.
     */
    @Override
    public void deliverResult(int token, boolean status, String response) {
        if (token == 79) {

            Log.e("TAG", "onProcessFinish: " + response.toString());
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("GetMsgAllResponce", response.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("TAG", "onProcessFinish: " + jsonObject.toString());
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else if (AppConstants.defaultFlag) {
                Log.e("GetMsgAllError", response);
            }

        }
    }

    /**
     * Tagged callbacks are ignored.
     */
    @Override
    public void deliverResultWithTag(int token, boolean status, String response, String tag) {

    }
}

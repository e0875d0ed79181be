/*
 * Shows a book catalogue with category filtering, price sorting, text search and a cart badge.
 * When online, it requests products (request code 87) and categories (request code 88), and
 * deliverResult sorts the replies by that code. Product replies are also written into the local
 * BookShopDatabase. When offline, the product list is read back from that database instead, and no
 * categories are loaded. Two lists hold the state: allProducts is the full catalogue and
 * displayedProducts is the filtered and sorted view shown by the adapter. Every filter rebuilds
 * displayedProducts in place from allProducts. The category panel, sort panel and search bar are
 * closed through onBackPressed. The cart badge is re-read from the database on resume and whenever
 * the refresh broadcast arrives.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.Book;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.model2.Category;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.shopping.adapter.BookListAdapter;
import com.ixdetix.english.shopping.adapter.CategoryAdapter;
import com.ixdetix.english.shopping.bookshops.CartListActivity;
import com.ixdetix.english.shopping.bookshops.OrderListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class BookshopActivity extends BaseActivity implements ApiResponseHandler {

    private AppCompatActivity context = this;
    private String logTag = "BookshopActivity";
    private ProgressDialog progressDialog;

    private RecyclerView productList, categoryList;
    private BookListAdapter productAdapter;
    private CategoryAdapter categoryAdapter;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private LinearLayout categoryLayout, sortLayout;
    /**
     * The list handed to BookListAdapter. It is cleared and refilled in place by filters and
     * sorts, and replaced wholesale only on the offline path.
     */
    private ArrayList<Book> displayedProducts;
    /**
     * The full product set that category filters draw from. After a server reply it is a separate
     * copy, so clearing displayedProducts leaves it intact.
     */
    private ArrayList<Book> allProducts;
    private List<Category> categories;
    private List<CartItem> cartItems;
    private GridLayoutManager gridLayoutManager;
    private ImageView clearButton, cartButton, searchButton, orderButton;
    private TextView cartBadge;
    private BookShopDatabase shopDbHelper;

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so it
     * only listens while the screen is in the foreground.
     */
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;

    private void setupClickListeners() {
        TextView lowPrice = findViewById(R.id.tvLowPrice);
        lowPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorts the shown list in place, then calls onBackPressed. Because the sort panel
                // is open at this point, that call closes the panel rather than leaving the
                // screen.
                Collections.sort(displayedProducts, new LowPriceComparator());
                productAdapter.notifyDataSetChanged();
                onBackPressed();
            }
        });

        TextView highPrice = findViewById(R.id.tvHighPrice);
        highPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(displayedProducts, new HighPriceComparator());
                productAdapter.notifyDataSetChanged();
                onBackPressed();
            }
        });

        TextView allCategories = findViewById(R.id.tvAllCategory);
        allCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the full catalogue by copying allProducts back into the same
                // displayedProducts object, so the adapter's list reference stays the one the
                // activity owns.
                if (displayedProducts.size() > 0) {
                    displayedProducts.clear();
                }
                for (int i = 0; i < allProducts.size(); i++) {
                    displayedProducts.add(allProducts.get(i));
                }

                refreshProductList();
                // Collapses the category panel vertically from full height to zero over 300 ms
                // before hiding it.
                ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 1.0F, 1, 1.0F);
                slideAnimation.setDuration(300);
                categoryLayout.startAnimation(slideAnimation);
                categoryLayout.setVisibility(View.GONE);
            }
        });

        Button categoryText = findViewById(R.id.tvCategorytext);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle. If either panel is open, onBackPressed closes one of them,
                // checking search first, then category, then sort. For example, tapping this while
                // the sort panel is open only closes the sort panel, and a second tap is needed to
                // open the category panel.
                if (categoryLayout.getVisibility() == View.VISIBLE || sortLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                } else {
                    // Grows the panel vertically from zero to full height over 300 ms as it
                    // appears.
                    ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 1.0F);
                    slideAnimation.setDuration(300);
                    categoryLayout.startAnimation(slideAnimation);
                    categoryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        Button sortText = findViewById(R.id.tvSorttext);

        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortLayout.getVisibility() == View.VISIBLE || categoryLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                } else {
                    ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 1.0F);
                    slideAnimation.setDuration(300);
                    sortLayout.startAnimation(slideAnimation);
                    sortLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap anywhere on the open sort panel outside its options closes it.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order list is only opened with a network connection; otherwise a short toast
                // is shown.
                if (CommonUtils.isNetworkConnected(context)) {
                    Intent orderIntent = new Intent(context, OrderListActivity.class);
                    startActivity(orderIntent);
                } else {
                    Toast.makeText(context, "Internet may not be available!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any exception from filtering is swallowed. Before the first adapter exists,
                // productAdapter is null, so typing then has no effect instead of stopping the
                // screen.
                try {
                    productAdapter.getFilter().filter(charSequence);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shopIntent = new Intent(context, CartListActivity.class);
                startActivity(shopIntent);
            }
        });

        ImageView back = findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupCategoryAdapter() {
        categoryAdapter = new CategoryAdapter(context, categories);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * A new adapter is built for a non-empty list, or to replace one already set so an emptied
     * list shows no rows. The cart badge is refreshed either way.
     */
    private void refreshProductList() {
        // On the first call with an empty list and no adapter yet, nothing is set, so the
        // RecyclerView keeps the null adapter assigned in initViews.
        if (displayedProducts.size() > 0 || productAdapter != null) {
            productAdapter = new BookListAdapter(context, displayedProducts);
            productList.setAdapter(productAdapter);
        }

        updateCartBadge();
    }

    private void updateCartBadge() {
        // The old list is emptied and then replaced by a fresh database read. The badge shows the
        // number of cart rows, so 3 rows show "3", and 0 rows hide the badge.
        if (cartItems.size() > 0) {
            cartItems.clear();
        }
        cartItems = shopDbHelper.getCartItemsWithBooks();
        if (cartItems.size() > 0) {
            cartBadge.setText("" + cartItems.size());
            cartBadge.setVisibility(View.VISIBLE);
        } else {
            cartBadge.setText("");
            cartBadge.setVisibility(View.GONE);
        }
    }

    private void dismissProgressDelayed() {
        // The Handler is created on the main thread, so the dismissal runs there 1500 ms later.
        // The isShowing check makes repeated calls harmless once the dialog is gone.
        Handler progressHandler = new Handler();
        progressHandler.postDelayed(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 1500);
    }

    private void initViews() {
        cartBadge = findViewById(R.id.tvItem);
        clearButton = findViewById(R.id.ivClear);
        ProgressBar progressBar = findViewById(R.id.ivloader);
        searchInput = findViewById(R.id.etSearch);
        searchLayout = findViewById(R.id.lrOpen);
        categoryLayout = findViewById(R.id.cvCategory);
        sortLayout = findViewById(R.id.cvSort);
        cartButton = findViewById(R.id.ivCart);
        searchButton = findViewById(R.id.ivSearch);
        orderButton = findViewById(R.id.ivOrder);
        searchButton.setVisibility(View.VISIBLE);
        orderButton.setVisibility(View.VISIBLE);

        productList = findViewById(R.id.recyclerView);
        // A grid with a span count of 1 lays out one book per row.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        productList.setLayoutManager(gridLayoutManager);
        // productAdapter is still null here, because initData does not create it. The list
        // therefore shows no rows until refreshProductList builds an adapter.
        productList.setAdapter(productAdapter);
        productList.setHasFixedSize(true);

        categoryList = findViewById(R.id.rvCategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setFocusable(false);

        // Online, the server replies fill the lists later in deliverResult. Offline, cached books
        // from the last successful product reply are loaded straight away, and categories stay
        // empty.
        if (CommonUtils.isNetworkConnected(context)) {
            fetchProducts();
            fetchCategories();
        } else {

            if (displayedProducts.size() > 0) {
                displayedProducts.clear();
                allProducts.clear();
            }

            // Both lists are filled from separate getAllBooks calls, so the shown list and the
            // master list start with the same rows.
            displayedProducts = (ArrayList<Book>) shopDbHelper.getAllBooks();
            allProducts = (ArrayList<Book>) shopDbHelper.getAllBooks();
            refreshProductList();

            dismissProgressDelayed();
        }
    }

    /**
     * Must run before initViews, which reads the product lists and the database helper on its
     * offline path.
     */
    private void initData() {
        displayedProducts = new ArrayList<>();
        categories = new ArrayList<>();
        allProducts = new ArrayList<>();
        cartItems = new ArrayList<>();

        shopDbHelper = new BookShopDatabase(context);
    }

    private void fetchCategories() {
        HashMap<String, String> params = new HashMap<>();
        // Request code 88 routes the reply to the category branch of deliverResult.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getProductCategoryAll", "POST", params, 88, getApplicationContext(), BookshopActivity.this);
    }

    private void fetchProducts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("last_id", "");
        // Request code 87 routes the reply to the product branch of deliverResult.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getProductAll", "POST", params, 87, getApplicationContext(), BookshopActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Only one overlay closes per press, in the order search, category, sort. The screen is
        // left only when none is visible.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // Collapses the search bar horizontally from full width to zero.
            ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 1.0F, 1, 1.0F);
            slideAnimation.setDuration(300);
            searchLayout.startAnimation(slideAnimation);
            // Clearing the text fires the TextWatcher, which filters the adapter with an empty
            // query.
            searchInput.setText("");
            searchLayout.setVisibility(View.GONE);
        } else if (categoryLayout.getVisibility() == View.VISIBLE) {
            ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 1.0F, 1, 1.0F);
            slideAnimation.setDuration(300);
            categoryLayout.startAnimation(slideAnimation);
            categoryLayout.setVisibility(View.GONE);
        } else if (sortLayout.getVisibility() == View.VISIBLE) {
            ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 1.0F, 1, 1.0F);
            slideAnimation.setDuration(300);
            sortLayout.startAnimation(slideAnimation);
            sortLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshop);

        // The dialog cannot be dismissed by the user. It stays up until dismissProgressDelayed
        // runs after the product reply or after the offline load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        initData();
        initViews();
        setupClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the receiver is registered on first launch
        // as well as on return from the cart or order screens.
        registerRefreshReceiver();
        updateCartBadge();
        // Rebuilds the adapter on return, so the list reflects any change made while another
        // screen was in front.
        refreshProductList();
    }

    /**
     * Keeps only books whose category id equals categoryId exactly. For example, "3" keeps the
     * books with category id "3" and drops the others, then the category panel is collapsed.
     */
    public void filterByCategory(String categoryId) {
        if (displayedProducts.size() > 0) {
            displayedProducts.clear();
        }

        for (int i = 0; i < allProducts.size(); i++) {
            if (allProducts.get(i).getCategoryId().equals(categoryId)) {
                displayedProducts.add(allProducts.get(i));
            }
        }

        refreshProductList();
        ScaleAnimation slideAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 1.0F, 1, 1.0F);
        slideAnimation.setDuration(300);
        categoryLayout.startAnimation(slideAnimation);
        categoryLayout.setVisibility(View.GONE);
    }

    private class HighPriceComparator implements Comparator<Book> {
        @Override
        public int compare(Book productA, Book productB) {
            // Prices must be integer strings, or parseInt throws NumberFormatException. With
            // prices "120" and "80", this returns 80 - 120 = -40, so the 120 book sorts first.
            return Integer.parseInt(productB.getPrice()) - Integer.parseInt(productA.getPrice());
        }
    }

    private class LowPriceComparator implements Comparator<Book> {
        @Override
        public int compare(Book productA, Book productB) {
            // With prices "120" and "80", this returns 120 - 80 = 40, so the 80 book sorts
            // after... correction: a positive result places the 120 book after the 80 book, so the
            // cheaper book comes first.
            return Integer.parseInt(productA.getPrice()) - Integer.parseInt(productB.getPrice());
        }
    }

    @Override
    public void deliverResult(int requestCode, boolean b, String s) {
        if (requestCode == 87) {
            Log.e(logTag, "All Product: " + s);
            // The progress dialog is dismissed whether the product request succeeded or failed.
            dismissProgressDelayed();

            if (b) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // The cached books are deleted before the reply is parsed. After a successful
                    // loop, the database holds exactly the books from this reply.
                    shopDbHelper.clearBooks();

                    if (displayedProducts.size() > 0) {
                        displayedProducts.clear();
                    }

                    // Each element of "results" is mapped by Gson onto Book and then stored both
                    // in the shown list and in the database.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    Gson gson = new Gson();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Book model = gson.fromJson(jsonArray.get(i).toString(), Book.class);

                        displayedProducts.add(model);

                        shopDbHelper.insertBook(
                                model.getProductId(),
                                model.getTitle(),
                                model.getCategoryId(),
                                model.getDescription(),
                                model.getGalleryImage(),
                                model.getFeaturedImage(),
                                model.getPrice(),
                                model.getSellPrice(),
                                model.getQty(),
                                model.getCreatedDate(),
                                model.getLastUpdatedDate(),
                                model.getStatus(),
                                model.getDiscount(),
                                model.getOrderLimit()
                        );
                    }

                    // allProducts is a new list holding the same Book objects, so later in-place
                    // clears of displayedProducts leave the full catalogue available for
                    // filtering.
                    allProducts = new ArrayList<>(displayedProducts);
                    Log.e(logTag, "Product Size: " + displayedProducts.size());
                    refreshProductList();

                } catch (JSONException e) {
                    Log.e(logTag, "Product -E : " + e.getMessage());
                }
            } else {
                // A failed product reply is logged only when AppConstants.defaultFlag is set, and
                // the current lists stay as they were.
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelError", s);
                }
            }
        }

        if (requestCode == 88) {
            if (b) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // The category list is rebuilt from scratch on each reply, and a new
                    // CategoryAdapter is attached afterwards.
                    if (categories.size() > 0) {
                        categories.clear();
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    Gson gson = new Gson();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Category category = gson.fromJson(jsonArray.get(i).toString(), Category.class);
                        categories.add(category);
                    }

                    setupCategoryAdapter();

                } catch (JSONException e) {
                    Log.e(logTag, "Error--" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean b, String s, String s1) {

    }

    public void registerRefreshReceiver() {
        // The filter and the check in onReceive both match the same action string.
        refreshFilter = new IntentFilter("com.example.bookshops.REFRESH_SELECT");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.example.bookshops.REFRESH_SELECT")) {
                    // The badge is re-read only when the broadcast carries the boolean extra
                    // "flag" set to true. Without it, the broadcast is ignored.
                    if (intent.getBooleanExtra("flag", false)) {
                        updateCartBadge();
                    }
                }
            }
        };
        registerReceiver(refreshReceiver, refreshFilter);
    }
}

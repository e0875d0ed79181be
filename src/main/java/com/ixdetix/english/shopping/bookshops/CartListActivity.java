/*
 * Lists the rows of the local book cart in a one-column RecyclerView and shows a running price
 * total on the buy-now button. Rows come from BookShopDatabase.getCartItemsWithBooks when the
 * screen is created and again on each resume. A broadcast receiver, registered in onResume and
 * unregistered in onPause, recomputes the total when a refresh broadcast with flag true arrives.
 * Buy now passes the total to OrderProcessActivity with path 1, and the order icon opens
 * OrderListActivity when the network is up.
 */
package com.ixdetix.english.shopping.bookshops;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.shopping.adapter.CartListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CartListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AppCompatActivity activity = this;
    private CartListAdapter cartAdapter;
    private GridLayoutManager layoutManager;
    private BookShopDatabase cartStorage;
    private List<CartItem> cartItems,priceItems;
    private AppSettingsReader session;
    /**
     * Sum in rupees of quantity times unit price over all cart rows; a total of 0 blocks buy now.
     */
    private int total = 0;
    private IntentFilter s_intentFilter;
    /**
     * A new receiver is created on each resume, so onPause unregisters the one registered by the
     * latest resume.
     */
    private BroadcastReceiver broadcastReceiver;
    private TextView titleView;
    private ImageView cartIcon;
    private Button buyNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.shopping_activity_cart_list);
        initData();
        initViews();
        setClickListeners();

    }

    private void setClickListeners() {

        ImageView order = (ImageView) findViewById(R.id.ivOrder);
        order.setVisibility(View.VISIBLE);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkConnected(activity)) {
                    Intent orderList = new Intent(activity, OrderListActivity.class);
                    startActivity(orderList);
                } else {
                    Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView buynow = (TextView) findViewById(R.id.tvBuynow);
        buynow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A zero total, which includes an empty cart, shows a toast instead of opening
                // checkout.
                if (total != 0) {
                    Intent i = new Intent(activity, OrderProcessActivity.class);
                    i.putExtra("price", total + "");
                    i.putExtra("path", 1);
                    startActivity(i);

                } else {
                    Toast.makeText(CartListActivity.this, "Your cart empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView back_btn = findViewById(R.id.ic_back);
        back_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * initData must run first to supply cartStorage and priceItems. The adapter set here stays
     * null until updateAdapter creates one.
     */
    private void initViews() {
        buyNowButton = (Button) findViewById(R.id.tvBuynow);
        titleView = (TextView) findViewById(R.id.tvToolbarTitle);
        titleView.setText("My Cart");
        cartIcon = (ImageView) findViewById(R.id.ivCart);
        cartIcon.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cartAdapter);
        recyclerView.setHasFixedSize(true);
        cartItems = cartStorage.getCartItemsWithBooks();
        updateAdapter();
        updateTotal();
    }

    private void initData() {
        cartStorage = new BookShopDatabase(activity);
        session = new AppSettingsReader(activity);
        priceItems = new ArrayList<>();
        cartItems = new ArrayList<>();
    }


    /**
     * A non-empty list gets a fresh CartListAdapter. An empty list clears the current adapter and
     * shows an empty-cart toast; the catch absorbs the exception when no adapter has been created
     * yet.
     */
    private void updateAdapter() {

        if (cartItems.size() > 0) {
            cartAdapter = new CartListAdapter(activity, cartItems);
            recyclerView.setAdapter(cartAdapter);

        } else {
            try {
                cartAdapter.clearItems();
            } catch (Exception e) {

            }
            Toast.makeText(activity, "Empty Cart!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only broadcasts with this action and a boolean extra "flag" of true trigger updateTotal; the
     * row list itself is not reloaded here.
     */
    public void registerRefreshReceiver() {
        s_intentFilter = new IntentFilter("com.example.bookshops.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.example.bookshops.REFRESH_SELECT")) {
                    boolean refresh = intent.getBooleanExtra("flag", false);
                    if (refresh) {
                        updateTotal();
                    }
                }

            }
        };

        registerReceiver(broadcastReceiver, s_intentFilter);

    }

    /**
     * Re-reads the rows and sums quantity times unit price, using the sell price when streak count
     * is "1" and the row's discount is non-empty. Example: qty "2", price "500", sell price "450"
     * gives 900 under that rule, otherwise 1000. Quantities and prices must parse as integers.
     */
    public void updateTotal() {
        total = 0;
        if (priceItems.size() > 0) {
            priceItems.clear();
        }
        priceItems = cartStorage.getCartItemsWithBooks();
        for (int i = 0; i < priceItems.size(); i++) {

            CartItem cartItem = priceItems.get(i);
            int qty = Integer.parseInt(cartItem.getQuantity());
            if (session.getStreakCount().equals("1") && !cartItem.getDiscount().isEmpty()) {
                total = total + (qty * Integer.parseInt(cartItem.getSellPrice()));
            } else {
                total = total + (qty * Integer.parseInt(cartItem.getPrice()));
            }
            Log.e("price"+i, "-----------"+total);

        }
        buyNowButton.setText("Buy Now (₹" + total + " )");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Also runs right after onCreate, so the first display loads the rows twice. updateTotal runs
     * here only when the previous list was non-empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerRefreshReceiver();

        if (cartItems.size() > 0) {
            cartItems.clear();
            updateTotal();
        }
        cartItems = cartStorage.getCartItemsWithBooks();
        updateAdapter();

    }

}

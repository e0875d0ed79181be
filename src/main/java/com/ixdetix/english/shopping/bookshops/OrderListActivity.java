/*
 * Loads the signed-in user's orders from the server with a form-encoded POST and shows them in a
 * vertical RecyclerView. onCreate runs initObject first because the list and the settings reader
 * it creates are needed by the request that initViews may start. When a response arrives, the JSON
 * is parsed, unwanted orders are filtered out, and updateData attaches a new OrderAdapter. The
 * progress bar is visible while the request is in flight and is hidden on success, on a parse
 * error and on a network error. When there is no connection, only a toast is shown and no request
 * is made.
 */
package com.ixdetix.english.shopping.bookshops;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdetix.english.R;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.model2.Order;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.shopping.adapter.OrderAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {


    //variable declaration
    private AppCompatActivity activity = OrderListActivity.this;
    private String tag = "BookListActivity";
    private List<Order> dataList;
    private AppSettingsReader sessionManager;
    //view declaration
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private OrderAdapter adapter;
    private ImageView imgCart, imgSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.shopping_activity_order_list);
        initObject();
        initViews();
        initListener();
    }

    private void initObject() {
        dataList = new ArrayList<>();
        List<Order> fList = new ArrayList<>();
        sessionManager = new AppSettingsReader(activity);
    }


    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("My Order");

        progressBar = findViewById(R.id.ivloader);
        imgCart = findViewById(R.id.ivCart);
        imgSearch = findViewById(R.id.ivSearch);
        imgSearch.setVisibility(View.GONE);
        imgCart.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // No adapter exists yet, so this passes null; the list gets an adapter only when
        // updateData finds at least one order.
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        if (CommonUtils.isNetworkConnected(activity)) {
            getBookList();
        } else {
            Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
        }
    }


    private void getBookList() {
        progressBar.setVisibility(View.VISIBLE);
        // Volley runs both listeners on the main thread by default, so they can update the
        // progress bar, the list and the toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiEndpoints.getOredersUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Emptying the list before refilling it means a second response cannot
                            // append duplicate orders.
                            if (dataList.size() > 0) {
                                dataList.clear();
                            }
                            // "results" is read before "status" is checked, so a body without a
                            // "results" array throws JSONException and goes to the catch block,
                            // even when status is not "1".
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            String status = jsonObject.getString("status");
                            Gson gson = new Gson();
                            Log.e(tag, "onResponse: " + jsonArray);
                            if (status.equals("1")) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Order data = gson.fromJson(jsonArray.get(i).toString(), Order.class);
                                    // Orders with status "2" are skipped, and so are orders whose
                                    // productIds is "{}". A null docNumber becomes "" so the
                                    // adapter always gets a string. For example, three orders with
                                    // statuses "1", "2" and "0", where the third has productIds
                                    // "{}", leave only the first in the list.
                                    if (!data.getStatus().equals("2")) {
                                        if (data.getDocNumber() == null) {
                                            data.setDocNumber("");
                                        }
                                        if (!data.getProductIds().equals("{}")) {
                                            dataList.add(data);
                                        }
                                    }
                                }

                                // updateData runs even when filtering removed every order, and in
                                // that case it shows the "Not Any Order!" toast.
                                updateData();
                            } else {
                                Toast.makeText(activity, "Not any order", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.e(tag, "Error--" + e.getMessage());
                        }
                        // This line is also reached after a JSONException, because the catch block
                        // falls through, so the loader is always hidden once a response arrives.
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Error--" + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Internet may not be available!", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The email held by the settings reader is sent as the only form field,
                // user_email. It is read when Volley builds the request body, not when the request
                // is created.
                params.put("user_email", sessionManager.getSecondaryLabel());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, ApiEndpoints.getOredersUrl);
    }


    private void initListener() {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void updateData() {
        Log.e(tag, "updateData: " + dataList.size());
        if (dataList.size() > 0) {
            // A new adapter is built for each load instead of notifying the old one, so every
            // refresh replaces the list contents completely.
            adapter = new OrderAdapter(activity, dataList);
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(activity, "Not Any Order!", Toast.LENGTH_SHORT).show();
        }
        progressBar.setVisibility(View.GONE);
    }

}

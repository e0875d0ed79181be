/*
 * Lists the available packages and offers a premium subscription button. setupViews hides the
 * button when the stored userPremium value is 1, then sends an authorized GET to the getPackage
 * endpoint under service code 52. deliverResult handles that response. Status 1 binds the parsed
 * items to a new adapter, status 2 sends the user to login, and any other status shows a toast and
 * hides the list.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.ixdetix.english.R;
import com.ixdetix.english.adapter.PackageDetailAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.AccessResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.Gson;

public class GetPackageActivity extends BaseActivity implements ApiResponseHandler {

    private RecyclerView recyclerView;
    PackageDetailAdapter adapter;
    /**
     * Each successful status-1 response replaces this list with the parsed items.
     */
    private List<AccessResponse.AccessEntry> packages = new ArrayList<>();
    private Context context=this;
    private Button premiumButton;


    private void setupViews() {
        premiumButton = (Button) findViewById(R.id.btn_premium);
        premiumButton.setVisibility(SharedPrefs.getInt2(context, AppConstants.userPremium)==1?View.GONE:View.VISIBLE);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is built from the activity context on every click.
                SubscriptionHelper subscriptionHelper=new SubscriptionHelper(context);
                subscriptionHelper.loadSubscription();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycle_msg_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request carries no parameters.
        HashMap mMap = new HashMap<>();
        // The response arrives in deliverResult tagged with code 52, which is what that method
        // checks for.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getPackage", "GET", mMap, 52, this);
    }


    protected void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle("Package List");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clicks on the navigation icon go straight to onBackPressed, so the home item needs no
        // menu handling.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_get_package);
        setupToolbar();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void deliverResult(int serviceCode, boolean result, String response) {
        // Only code 52 is handled. Other codes, and failed results, are at most logged.
        if (serviceCode == 52) {
            if (result) {
                if (AppConstants.defaultFlag) {
                    Log.e("affiliate_detail", response.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        AccessResponse affiliateResponse = new Gson().fromJson(response, AccessResponse.class);
                        // Clearing empties the list object the previous adapter was built with,
                        // before the field is pointed at the new items.
                        if (packages.size() > 0) {
                            packages.clear();
                        }
                        packages = affiliateResponse.items;
                        if (packages.size() > 0) {
                            // A new adapter is set on every response instead of the existing one
                            // being updated.
                            adapter = new PackageDetailAdapter(this, packages);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
                }
            }
        }
    }

    /**
     * Tagged results are ignored.
     */
    @Override
    public void deliverResultWithTag(int serviceCode, boolean result, String response, String tag) {
    }


}

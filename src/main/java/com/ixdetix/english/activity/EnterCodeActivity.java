/*
 * Lets the user redeem a secret code for premium access. submitCode first checks that the field is
 * not empty and that a network is available, then posts the trimmed code. deliverResult reads the
 * answer's status. Status 1 stores the premium flag and restarts the app from IntroActivity,
 * status 2 sends the user to login, and any other status shows the server's message.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.onboards.IntroActivity;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The secret-code screen that the drawer and the premium dialog open. The backend checks the code
 * (verifySecretCode, param secret_code); only its status 1 makes the user premium, as a paid
 * subscription does.
 */
public class EnterCodeActivity extends BaseActivity implements ApiResponseHandler {

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Enter Secret Code");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        codeEdit = findViewById(R.id.et_secret_code);
        findViewById(R.id.btn_submit_code).setOnClickListener(view -> submitCode());
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        // An empty or all-space code is rejected locally and never sent.
        if (code.isEmpty()) {
            codeEdit.setError("Enter Secret Code");
            codeEdit.requestFocus();
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showMessage("Please switch on internet connection !");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("secret_code", code);
            // Request code 1 is the only request this screen makes.
            ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "verifySecretCode", "POST", params, 1, this);
        }
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // A failed transport and an unparsable answer both show the same generic message.
        if (!success) {
            showMessage("Something went wrong. Come back later");
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt(AppConstants.status) == 1) {
                SharedPrefs.putInt(this, AppConstants.userPremium, 1);
                Toast.makeText(this, "Now you are our premium member !", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, IntroActivity.class);
                // NEW_TASK with CLEAR_TASK finishes every screen in the current task before
                // IntroActivity starts, so no earlier screen stays behind in its pre-premium
                // state.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (object.getInt(AppConstants.status) == 2) {
                CommonUtils.redirectToLogin(this);
            } else {
                // optString falls back to "Invalid code" when the answer carries no msg.
                showMessage(object.optString(AppConstants.msg, "Invalid code"));
            }
        } catch (Exception e) {
            showMessage("Something went wrong. Come back later");
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {
    }
}

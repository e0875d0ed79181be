/*
 * Runs a business-enquiry screen. When it is created it fetches a title and an HTML body from the
 * server and shows them in the toolbar and a text view. The send button checks six form fields and
 * then posts them. Both calls go through ApiClient with this activity as the handler. The request
 * code passed with each call (92 for the fetch, 93 for the submit) is how deliverResult tells the
 * replies apart. In each reply a JSON status of 1 means success, 2 sends the user to login, and
 * any other value shows the server's msg text.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BusnessActivity extends BaseActivity implements ApiResponseHandler {

    /**
     * Receives the HTML body from the code-92 reply; the toolbar field below is kept so the same
     * reply can also replace the title.
     */
    private TextView tvbusienssdetail;
    private EditText et_name, et_email, et_mobile, et_requirement;
    private Button tvsend;
    private Toolbar toolbar;
    private EditText et_InstituteName;
    private EditText et_City;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busness);
        // Views must be bound before the fetch is started, because the reply handler writes into
        // tvbusienssdetail and reads every form field.
        findViewIds();
        setupToolbar();
        // Sent once per creation with an empty parameter map; the answer arrives later in
        // deliverResult under code 92.
        getBusinessEnquiry();
        tvsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBusinessEnquiry();
            }
        });
    }

    private void findViewIds() {
        tvbusienssdetail = findViewById(R.id.tvbusienssdetail);
        et_name = findViewById(R.id.etName);
        et_email = findViewById(R.id.et_email);
        et_mobile = findViewById(R.id.et_mobile);
        et_requirement = findViewById(R.id.et_requirement);
        tvsend = (findViewById(R.id.btnsend));

        et_InstituteName = findViewById(R.id.et_InstituteName);
        et_City = findViewById(R.id.etCity);

    }

    /**
     * Keeps the toolbar in a field so the code-92 reply can set its title; the up arrow enabled
     * here is handled in onOptionsItemSelected.
     */
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_test);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getBusinessEnquiry() {
        HashMap<String, String> map = new HashMap<>();
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl +
                "getBusinessEnquiry", "GET", map, 92, this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, so each tap shows one
     * error. For example, with the name filled and the email blank, only the email field gets the
     * error and focus. Nothing is trimmed, so a field holding only spaces counts as filled. The
     * POST is sent only when all six fields pass.
     */
    private void sendBusinessEnquiry() {
        View focusErrorView = null;
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            et_name.setError("Please enter valid name");
            focusErrorView = et_name;
        } else if (TextUtils.isEmpty(et_email.getText().toString())) {
            et_email.setError("Please enter valid email");
            focusErrorView = et_email;
        } else if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            et_mobile.setError("Please enter valid mobile");
            focusErrorView = et_mobile;
        } else if (TextUtils.isEmpty(et_InstituteName.getText().toString())) {
            et_InstituteName.setError("Please enter valid institute name");
            focusErrorView = et_InstituteName;
        } else if (TextUtils.isEmpty(et_City.getText().toString())) {
            et_City.setError("Please enter valid city name");
            focusErrorView = et_City;
        } else if (TextUtils.isEmpty(et_requirement.getText().toString())) {
            et_requirement.setError("Please enter valid requirement");
            focusErrorView = et_requirement;
        } else {
            // The map keys are the request field names; the institute and city values go as
            // institute_name and city_name.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", et_name.getText().toString());
            map.put("email", et_email.getText().toString());
            map.put("mobile", et_mobile.getText().toString());
            map.put("institute_name", et_InstituteName.getText().toString());
            map.put("city_name", et_City.getText().toString());
            map.put("requirement", et_requirement.getText().toString());

            // Sent under code 93. The fields are cleared only after a status-1 reply, so a failed
            // send keeps what the user typed.
            ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl +
                    "sendBusinessEnquiry", "POST", map, 93, this);
        }
        // Stays null on the sending branch, so focus is moved only when a field failed.
        if (focusErrorView != null) {
            focusErrorView.requestFocus();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar up arrow enabled in setupToolbar.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deliverResult(int statusCode, boolean isSuccess, String
            responseJson) {
        // Code 93 is the enquiry submit started by sendBusinessEnquiry.
        if (statusCode == 93) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("BusinessInquiry", responseJson.toString());
                }
                // Any parse failure, including a missing status or msg key, falls into the catch
                // and shows the generic toast.
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        showToast("Inquiry Sent Successfully");
                        // Clearing all six fields means a second tap stops at the empty-name check
                        // instead of sending the same enquiry again.
                        et_City.setText("");
                        et_InstituteName.setText("");
                        et_mobile.setText("");
                        et_email.setText("");
                        et_name.setText("");
                        et_requirement.setText("");

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        showToast(jsonObject.getString(AppConstants
                                .msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                    showToast("Something went wrong. Come back later");
                }

            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("addForumQueston", responseJson);
                }
                showToast("Something went wrong. Come back later");
            }
        }
        // Code 92 is the page-text fetch. Unlike the submit branch, failures here only log, so the
        // view keeps whatever text the layout gave it.
        if (statusCode == 92) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("BusinessInquiryText", responseJson.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        toolbar.setTitle(jsonObject.getString("title"));
                        // All line-break forms (CRLF, LFCR, CR, LF) are removed before the HTML is
                        // parsed, so "a\r\nb" becomes "ab"; any breaks must come from tags in the
                        // content.
                        tvbusienssdetail.setText(Html.fromHtml(jsonObject.getString("content").replaceAll("(\r\n|\n\r|\r|\n)", "")));

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        showToast(jsonObject.getString(AppConstants
                                .msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("addForumQueston", responseJson);
                }
            }
        }

    }

    /**
     * Left empty, so any tagged result delivered to this screen is dropped.
     */
    @Override
    public void deliverResultWithTag
            (int statusCode, boolean isSuccess, String responseJson, String tag) {

    }


}

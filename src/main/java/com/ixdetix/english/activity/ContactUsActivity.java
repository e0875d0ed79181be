/*
 * Lets the user send a contact message with a name, email, subject and text. setupForm prefills
 * the name and email from saved preferences and fills the subject spinner with four fixed entries,
 * the first being a prompt. Each selection copies that entry's label into selectedSubject. The
 * send button runs validateAndSend, which reports the first problem found; if there is none and
 * the device is online, it posts the form under request code 39. A status-1 reply shows the
 * server's message and closes the screen.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.ShoppingSpinnerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model2.ShippingCharge;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener, ApiResponseHandler {

    private Button sendButton;
    private EditText nameInput, emailInput, messageInput;
    private Spinner subjectSpinner;
    /**
     * Label of the current spinner choice, not its id; it starts empty and becomes "Select
     * Subject" once the spinner reports its initial selection.
     */
    String selectedSubject = "";

    /**
     * Spinner data, rebuilt in setupForm.
     */
    private ArrayList<ShippingCharge> subjects = new ArrayList<>();

    private void sendContact() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", nameInput.getText().toString());
        map.put("email", emailInput.getText().toString());
        // The subject is sent as its label, for example "App Related" rather than the id "2".
        map.put("subject", selectedSubject);
        map.put("message", messageInput.getText().toString());


        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "sendContactUs", "POST", map, 39, this);

    }

    /**
     * Checks run in order and stop at the first failure: name, email present, subject chosen,
     * email format, then message. Because the format check comes after the subject check, an
     * invalid email with no subject reports the subject first. The subject problem gets only a
     * toast, since a spinner has no setError.
     */
    private void validateAndSend() {
        EditText errorView = null;

        if (nameInput.getText().toString().isEmpty()) {
            showToast("Please Enter Name !");
            errorView = nameInput;
            errorView.setError("Name Required !");
        } else if (emailInput.getText().toString().isEmpty()) {
            showToast("Please Enter Email !");
            errorView = emailInput;
            errorView.setError("Email Required !");
        } else if (selectedSubject.isEmpty() || selectedSubject.equals("Select Subject")) {
            showToast("Select Subject");
        } else if (!CommonUtils.isValidEmail(emailInput.getText().toString())) {
            showToast("Enter Valid Email Address !");
            errorView = emailInput;
            errorView.setError("Enter Valid Email Adress !");
        } else if (messageInput.getText().toString().isEmpty()) {
            showToast("Please Enter Message !");
            errorView = messageInput;
            errorView.setError("Message Required !");
        } else {
            // Connectivity is checked only after the whole form is valid.
            if (!CommonUtils.isNetworkConnected(this)) {
                showToast("Please Connect Internet. And Try Again ");
            } else {
                sendContact();
            }
        }
    }

    private void setupForm() {
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        subjectSpinner = findViewById(R.id.subject);
        messageInput = findViewById(R.id.message);

        nameInput.setText(SharedPrefs.getString2(ContactUsActivity.this, AppConstants.user_nm));
        emailInput.setText(SharedPrefs.getString2(ContactUsActivity.this, AppConstants.user_email));

        // The clear only matters if setupForm runs again on the same instance; without it the four
        // entries would be added twice.
        if (subjects.size() > 0) {
            subjects.clear();
        }
        // Position 0 is the prompt, which validation rejects by its label.
        subjects.add(new ShippingCharge("0", "Select Subject"));
        subjects.add(new ShippingCharge("1", "Material Related"));
        subjects.add(new ShippingCharge("2", "App Related"));
        subjects.add(new ShippingCharge("3", "Others"));

        ArrayAdapter<ShippingCharge> shoppingCharges = new ShoppingSpinnerAdapter(this, android.R.layout.simple_spinner_item, subjects);
        shoppingCharges.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(shoppingCharges);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores getStateName of the chosen entry; validation compares it with "Select
                // Subject" to detect the prompt.
                selectedSubject = subjects.get(position).getStateName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Contact Us");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One listener handles clicks by view id, and only the send button is registered with it.
        if (v.getId() == R.id.send) {
            validateAndSend();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setupToolbar();
        setupForm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param statusCode   ={request code of the call}
     * @param isSuccess    ={true if response is success}
     * @param responseJson ={Response in Json format}
     */
    @Override
    public void deliverResult(int statusCode, boolean isSuccess, String responseJson) {
        // Status 2 redirects to login and any other non-1 status shows the server msg; parse
        // errors and failed requests are only logged.
        if (statusCode == 39) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("sendContactUsResponce", responseJson.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        showToast(jsonObject.getString(AppConstants.msg));
                        // Only the message is cleared; the name and email came from preferences,
                        // and the screen closes right after.
                        messageInput.setText("");
                        finish();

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
                    Log.e("sendContactUsError", responseJson);
                }
            }
        }


    }

    @Override
    public void deliverResultWithTag
            (int statusCode, boolean isSuccess, String responseJson, String tag) {

    }


}

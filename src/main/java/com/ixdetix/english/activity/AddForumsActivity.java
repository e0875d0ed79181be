/*
 * Lets the user pick a forum category and post a question to the server. onCreate binds the views,
 * attaches an adapter over the shared categories list and requests the category list with code 67.
 * Each reply entry is appended to that list and the adapter is notified, and the spinner listener
 * copies the chosen entry's id into selectedCategoryId. Both the floating button and the send
 * image call onSendClicked, which checks for text, a selected category and a network connection
 * before postQuestion sends the question with code 68. deliverResult tells the two replies apart
 * by request code, and a status of 2 in either sends the user to login.
 */
package com.ixdetix.english.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.ForumCategoryAdapter2;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CountLabel;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddForumsActivity extends BaseActivity implements ApiResponseHandler {
    private Spinner categorySpinner;
    private TextView questionInput;
    private ImageView sendImage;
    private FloatingActionButton sendButton;

    private void postQuestion() {
        HashMap<String, String> params = new HashMap<>();
        // The question text and the selected category id are sent as strings; selectedCategoryId
        // is already a string, so the concatenation leaves it unchanged.
        params.put("question", questionInput.getText().toString());
        params.put("question_category", selectedCategoryId + "");
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "addForumQueston", "POST", params, 68, this);
    }

    private void onSendClicked() {
        // Checks run in order. Empty text shows a message and marks the field, and an unset
        // category or no network shows its own message. Only when all checks pass is the request
        // sent, and the method returns without a message.
        if (questionInput.getText().toString().isEmpty()) {
            String msg = "Please Enter Your Text !";
            deliverResult(msg);
            questionInput.setError("Text Required !");
        } else {
            String msg;
            // selectedCategoryId stays empty until the spinner reports a selection, which needs
            // the category reply to have filled the list first.
            if (selectedCategoryId.equals("")) {
                msg = "Category not Found ! Try Later !";
            } else {
                if (CommonUtils.isNetworkConnected(AddForumsActivity.this)) {
                    postQuestion();
                    return;
                } else {
                    msg = "Please Connect Internet. And Try Again ";
                }
            }
            deliverResult(msg);
        }
    }

    private ForumCategoryAdapter2 categoryAdapter;
    /**
     * Shared between the adapter and the category reply handler; entries are added to this same
     * list, so notifyDataSetChanged makes them appear in the spinner.
     */
    private List<CountLabel> categories = new ArrayList<>();
    /**
     * Holds the id of the chosen category as text; empty means none has been selected yet.
     */
    private String selectedCategoryId = "";

    private void fetchCategories(int langId) {
        HashMap<String, String> params = new HashMap<String, String>();
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getForumCategoryAll", "POST", params, 67, this);
    }

    private void setupCategorySpinner() {
        // The adapter is created over the still-empty list before the request, so later additions
        // show up without replacing the adapter.
        categoryAdapter = new ForumCategoryAdapter2(getApplicationContext(), 0, categories);
        categorySpinner.setAdapter(categoryAdapter);
    }

    private void bindViews() {
        sendButton = findViewById(R.id.fab_send_forums);
        categorySpinner = findViewById(R.id.sp_category);
        questionInput = findViewById(R.id.et_text);
        sendImage = findViewById(R.id.img_send);
    }

    protected void setupToolbar() {
        Toolbar toolbar =  findViewById(R.id.addforums_toolbar);
        toolbar.setTitle("Add Forums");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure so its content is kept out of screenshots and non-secure
        // displays.
        if (Build.VERSION.SDK_INT >= 11)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_add_forums);

        setupToolbar();
        bindViews();
        setupCategorySpinner();
        fetchCategories(500);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendClicked();
            }
        });
        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendClicked();
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each CountLabel stores the category id as its count, so selecting the entry
                // whose id is 4 sets selectedCategoryId to "4".
                CountLabel option = (CountLabel) adapterView.getSelectedItem();
                selectedCategoryId = String.valueOf(option.getCount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deliverResult(int requestCode, boolean resultStatus, String result) {
        boolean item = AppConstants.defaultFlag;
        // Request code 68 is the reply to postQuestion.
        if (requestCode == 68) {
            if (resultStatus) {
                if (item)
                    Log.e("addForumQueston", result.toString());
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt(AppConstants.status) == 1) {
                        deliverResult(jObj.getString(AppConstants.msg));
                        // Clearing the input after success means a further tap fails the
                        // empty-text check rather than posting the same question again.
                        questionInput.setText("");
                    } else if (jObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        deliverResult(jObj.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    if (item)
                        Log.e("JsonException", e.toString());
                    // A failed or unparseable post gives the user a generic message, unlike a
                    // failed category load, which is only logged.
                    deliverResult("Something went wrong. Come back later");
                }
            } else {
                if (item)
                    Log.e("addForumQueston", result);
                deliverResult("Something went wrong. Come back later");
            }
        }
        // Request code 67 is the category list reply; its results array fills the spinner.
        if (requestCode == 67) {
            if (resultStatus) {
                if (item)
                    Log.e("getForumCategoryAll", result.toString());
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt(AppConstants.status) == 1) {
                        JSONArray resultArray = jObj.getJSONArray("results");
                        for(int i = 0; i < resultArray.length(); i++){
                            JSONObject jsonobject = resultArray.getJSONObject(i);
                            CountLabel item1 = new CountLabel();
                            // Each entry maps "id" to the count and "category_name" to the label;
                            // for example {"id":4,"category_name":"Verbs"} adds an option labelled
                            // Verbs with count 4.
                            item1.setCount(jsonobject.getInt("id"));
                            item1.setLabel(jsonobject.getString("category_name"));
                            categories.add(item1);
                            categoryAdapter.notifyDataSetChanged();
                        }

                    } else if (jObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    } else {
                        deliverResult(jObj.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    // Failures loading categories are only logged, so the spinner can stay empty
                    // and sending then stops at the category check.
                    if (item)
                        Log.e("JsonException", e.toString());
                }
            } else if (item)
                Log.e("getForumCategoryAll", result);
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean resultStatus, String result, String tag) {

    }
}

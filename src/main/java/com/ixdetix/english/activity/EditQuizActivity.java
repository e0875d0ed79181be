/*
 * Opens AddQuizActivity's test form on an existing user test and saves it back. Once the answer to
 * request 55 arrives with status 1, the test's details are requested as request 50. Their answer
 * fills the name, checks the sub-categories used by its questions and selects the stored question
 * count and marking. Submitting sends the same form plus test_id as request 42, and a successful
 * save closes the screen. All three answers go to deliverResult after the parent's handling.
 */
package com.ixdetix.english.activity;

import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits a user-made test whose id arrives in AppConstants.quizId: AddQuizActivity's form, filled
 * from usertest_detail (request 50, sent once the sub-category counts are in) and saved with
 * usertest_update (request 42).
 */
public class EditQuizActivity extends AddQuizActivity {

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Replaces the title set by the parent toolbar setup, so it must come after the super
        // call.
        getSupportActionBar().setTitle("Edit Quiz");
    }

    /** Called by TestCategoryAdapter when a sub-category is checked or unchecked. */
    public void refreshAttemptOptions() {
        updateAttemptOptions();
    }

    @Override
    protected void submitTest(HashMap<String, String> requestFormData) {
        // test_id is the only addition to the parent's form data, and it is what makes the backend
        // update this test.
        requestFormData.put("test_id", getIntent().getStringExtra(AppConstants.quizId));
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "usertest_update", "POST", requestFormData, 42, this);
    }

    @Override
    public void deliverResult(int requestId, boolean isArrived, String result) {
        // The parent handles the answer first. This method then acts only on arrived answers with
        // codes 55, 50 and 42.
        super.deliverResult(requestId, isArrived, result);
        if (!isArrived || (requestId != 55 && requestId != 50 && requestId != 42)) {
            return;
        }
        try {
            JSONObject responseObject = new JSONObject(result);
            int status = responseObject.getInt(AppConstants.status);
            // The details are requested only after a successful 55 answer, so the form is filled
            // once the sub-category list it checks against is in place.
            if (requestId == 55) {
                if (status == 1) {
                    HashMap<String, String> requestFormData = new HashMap<String, String>();
                    requestFormData.put("test_id", getIntent().getStringExtra(AppConstants.quizId));
                    ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "usertest_detail", "POST",
                            requestFormData, 50, this, this);
                }
            } else if (status == 2) {
                CommonUtils.redirectToLogin(this);
            } else if (requestId == 50 && status == 1) {
                fillForm(responseObject.getJSONObject("results"));
            } else {
                showMessage(responseObject.getString(AppConstants.msg));
                if (requestId == 42 && status == 1) {
                    finish();
                }
            }
        } catch (Exception e) {
            if (AppConstants.defaultFlag)
                Log.e("JsonException", e.toString());
        }
    }

    /**
     * Shows the stored test: its name, the sub-categories of its questions checked, then its
     * question count and marking picked in their spinners.
     */
    private void fillForm(JSONObject test) throws Exception {
        ((EditText) findViewById(R.id.et_test_name)).setText(test.getString("test_name"));
        // A set, so several questions from one sub-category collapse into one id.
        Set<String> subCategoryIds = new HashSet<String>();
        JSONArray questions = test.getJSONArray("question_list");
        for (int i = 0; i < questions.length(); i++) {
            subCategoryIds.add(questions.getJSONObject(i).getString(JsonKeys.subcategoryIdKey));
        }
        // Index 0 is the "Select Category" placeholder and stays unchecked.
        for (int i = 1; i < AppController2.getInstance().subCategoryList.size(); i++) {
            OrderInfo subCategory = AppController2.getInstance().subCategoryList.get(i);
            // Ids are compared as strings, so a numeric id 7 matches "7" from the JSON. Entries
            // not in the set are unchecked, which clears any earlier checks.
            subCategory.setSelected(subCategoryIds.contains("" + subCategory.getId()));
        }
        ((BaseAdapter) ((Spinner) findViewById(R.id.sp_cat)).getAdapter()).notifyDataSetChanged();
        // Runs after the check states change, so the question-count spinner is searched among
        // options that reflect the newly checked sub-categories.
        updateAttemptOptions();
        selectItem((Spinner) findViewById(R.id.sp_attempt), test.getString("no_of_question"));
        // The spinner's items carry a percent sign, so a stored marking of "25" is looked up as
        // "25%".
        selectItem((Spinner) findViewById(R.id.et_marking), test.getString("marking") + "%");
    }

    /**
     * Compares each spinner item with the text. Every match calls setSelection, so the last match
     * wins, and with no match the selection is left as it was.
     */
    private void selectItem(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }
}

/*
 * Builds a custom quiz from server-side question subcategories and submits it, then can download
 * the created test's questions into SQLite and open it. On create it requests subcategory question
 * counts. The reply refills the shared AppController2.getInstance().subCategoryList with a
 * placeholder at index 0 followed by real entries, which updateAttemptOptions and createTest read.
 * Saving validates the form, joins the selected subcategory ids and posts them through submitTest.
 * Every server reply comes back through deliverResult and is routed by request id: 55 for counts,
 * 41 for creation and 49 for test detail.
 */
package com.ixdetix.english.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.AttemptAdapter;
import com.ixdetix.english.adapter.TestCategoryAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiResponseHandler so ApiClient hands every reply for this screen back to
 * deliverResult.
 */
public class AddQuizActivity extends BaseActivity implements ApiResponseHandler {

    /**
     * Question-count choices shown in the attempt spinner, rebuilt by updateAttemptOptions;
     * validateAndSubmit treats an empty list as no category selected.
     */
    private List<String> attemptOptions = new ArrayList<String>();
    /**
     * Fixed negative-marking labels; the chosen one is stored in marking without its percent sign.
     */
    private List<String> markingOptions = new ArrayList<String>();
    private ArrayAdapter<String> markingAdapter = null;
    private AttemptAdapter attemptAdapter;
    /**
     * Names of the selected subcategories joined for display, each followed by a comma and space,
     * so two picks give something like "Verbs, Nouns, ".
     */
    public String selectedCategories = "";

    private Button saveButton;
    private Spinner categorySpinner,attemptSpinner,markingSpinner;

    private EditText testNameField;
    private TextView selectedItemView;
    /**
     * marking holds the chosen percentage as digits only; the two times are copied from the test
     * detail reply into the launch intent.
     */
    private String marking,testStartTime,testEndTime;
    private TestCategoryAdapter categoryAdapter;
    /**
     * Kept so the test-detail handler can close the success dialog before leaving the screen.
     */
    private Dialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quiz);

        // The toolbar and view fields must be set before adapters and the marking spinner are
        // attached, because those steps use the fields that bindViews fills.
        setupToolbar();
        bindViews();
        setupAdapters();

        setupMarkingSpinner();
        // Its reply arrives in deliverResult as request 55, and the category list is refreshed
        // only when that reply comes in.
        fetchSubCategoryCounts(500);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    private void bindViews() {
        selectedItemView = (TextView) this.findViewById(R.id.selectedItem);
        saveButton = (Button) this.findViewById(R.id.btn_savequiz);
        categorySpinner = (Spinner) this.findViewById(R.id.sp_cat);
        attemptSpinner = (Spinner) this.findViewById(R.id.sp_attempt);
        testNameField = (EditText)this.findViewById(R.id.et_test_name);
        markingSpinner = (Spinner) this.findViewById(R.id.et_marking);
    }

    private void setupAdapters() {
        categoryAdapter = new TestCategoryAdapter(this, 0);
        categorySpinner.setAdapter(categoryAdapter);
        // updateAttemptOptions clears and refills attemptOptions in place and then notifies this
        // adapter.
        attemptAdapter = new AttemptAdapter(this.getApplicationContext(), attemptOptions);
        attemptSpinner.setAdapter(attemptAdapter);
    }

    /**
     * Recomputes the question-count choices from the selection flags in the shared list, so it
     * must be rerun whenever those flags change; index 0 is the "Select Category" placeholder and
     * is skipped.
     */
    public void updateAttemptOptions() {
        attemptOptions.clear();
        selectedCategories = "";
        int maxcount = 0;
        int count = 0;
        for (int i = 0; i < AppController2.getInstance().subCategoryList.size(); i++) {
            if (i != 0) {
                if (AppController2.getInstance().subCategoryList.get(i).isSelected()) {
                    maxcount = maxcount + AppController2.getInstance().subCategoryList.get(i).getQuestionCount();
                    selectedCategories = selectedCategories + AppController2.getInstance().subCategoryList.get(i).getName() + ", ";
                }
            }
        }
        // The sum of selected question counts is capped at 20 and each unit becomes a multiple of
        // five: counts 3 and 4 sum to 7, giving "5" through "35", while counts totalling 30 are
        // capped to 20, giving "5" through "100". No selection leaves the list empty.
        if (maxcount != 0) {
            if (maxcount > 20)
                maxcount = 20;
            for (int j = 0; j < maxcount; j++) {
                count = count + 5;
                attemptOptions.add("" + count);
            }
        }
        // The label shows the joined names, or becomes empty when nothing is selected.
        selectedItemView.setText(selectedCategories);
        attemptAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the three marking choices and keeps marking in step with the spinner's selection.
     */
    public void setupMarkingSpinner(){
        markingOptions.clear();
        /*marking options are mentioned below*/
        markingOptions.add("0%");
        markingOptions.add("25%");
        markingOptions.add("33%");

        markingAdapter = new ArrayAdapter<String>(this,R.layout.spinner_row_item,markingOptions);
        markingSpinner.setAdapter(markingAdapter);
        markingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               //0%,25%,33%

                marking = markingSpinner.getSelectedItem().toString();
                // Strips the percent sign so the server receives "33" for "33%".
                marking = marking.replace("%","");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // An empty value makes validateAndSubmit reject the form with the minus-marking
                // message.
                marking = "";
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            AddQuizActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * setSupportActionBar must run first so getSupportActionBar returns this toolbar; the up arrow
     * it enables is handled as android.R.id.home in onOptionsItemSelected.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
        toolbar.setTitle("Create Quiz");
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Requests the full definition and questions of the test just created; deliverResult handles
     * the reply as request 49.
     */
    private void fetchTestDetail(String test_first_id){
        String checkLoginUrl = ApiConfig.baseUrl+"usertest_detail";
        HashMap<String, String> requestFormData = new HashMap<String, String>(); //prepare parameters
        requestFormData.put("test_id",""+test_first_id);
        ApiClient.sendAuthorizedRequestWithCallback(checkLoginUrl, "POST", requestFormData, 49, this, this);
    }

    /**
     * Checks run in order and stop at the first failure: test name, at least one question-count
     * option, a marking value, then network connectivity. A question-count option exists only if a
     * selected subcategory has questions.
     */
    private void validateAndSubmit(){

        if (testNameField.getText().toString().isEmpty()) {
            showMessage("Please Enter Test Name !");
            testNameField.setError("Test Name Required !");
        } else if (attemptOptions.size() == 0)
            showMessage("Please Select Atleast 1 Category !");
        else if (marking.equals(""))
            showMessage("Please Select Minus Marking !");
        else{
            if (CommonUtils.isNetworkConnected(this)) {
                createTest();
            } else {
                showMessage("Please Connect Internet. And Try Again ");
            }
        }
    }

    /**
     * Collects the ids of selected subcategories, skipping the placeholder at index 0, and packs
     * the form into the request fields passed to submitTest.
     */
    private void createTest(){
        StringBuilder csvBuilder = new StringBuilder();
        for(int i=0; i<AppController2.getInstance().subCategoryList.size(); i++){
            if(i!=0){
                if(AppController2.getInstance().subCategoryList.get(i).isSelected()){
                    csvBuilder.append(AppController2.getInstance().subCategoryList.get(i).getId());
                    csvBuilder.append(",");
                }
            }
        }
        // Removes the trailing comma, so "4,9," becomes "4,9". This needs at least one selected
        // id, which holds when attemptOptions is non-empty after updateAttemptOptions.
        String categories = csvBuilder.deleteCharAt(csvBuilder.length() - 1).toString();

        HashMap<String, String> requestFormData = new HashMap<String, String>(); //prepare parameters
        requestFormData.put("test_name",testNameField.getText().toString());
        requestFormData.put("subcategory_id",categories);
        // The chosen question count is sent as its label text, such as "15".
        requestFormData.put("no_of_question", attemptSpinner.getSelectedItem().toString());
        requestFormData.put("marking",marking);
        submitTest(requestFormData);
    }

    /** Sends the test definition as a new test; EditQuizActivity sends it as an update. */
    protected void submitTest(HashMap<String, String> requestFormData) {
        // Replies arrive in deliverResult under request id 41.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "usertest", "POST", requestFormData, 41, this);
    }

    /**
     * Dispatches each ApiClient reply by request id. In every branch status 1 means success and
     * status 2 redirects to login. JSON failures are only logged, and only when
     * AppConstants.defaultFlag is set, so the screen is left as it was.
     */
    @Override
    public void deliverResult(int requestId, boolean isArrived, String result) {
        if(requestId == 41) {
            if (isArrived) {
                if (AppConstants.defaultFlag)
                    Log.e("usertestResponce", result.toString());
                try {
                    JSONObject responseObject = new JSONObject(result);
                    if (responseObject.getInt(AppConstants.status) == 1) {
                        SessionManager sessionManager = new SessionManager(AddQuizActivity.this);
                        sessionManager.setTestCreatedFlag("1"); // marks that a new test was created
                        testNameField.setText("");
                        // Resets the form for another test: marking goes back to "0", matching
                        // spinner position 0, which is selected on the next line.
                        marking = markingOptions.get(0).replace("%","");
                        markingSpinner.setSelection(0);
                        // The new test's id from the reply is handed to the dialog so its
                        // go-to-test button can fetch that test.
                        showSuccessDialog(responseObject.getString("id"));

                    } else {
                        if (responseObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(AddQuizActivity.this);
                        } else
                            showMessage(responseObject.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("usertestError", result);
            }
        }
        if(requestId == 55) {

            if (isArrived) {
                if (AppConstants.defaultFlag)
                    Log.e("SCatCountResponce", result.toString());
                try {
                    JSONObject responseObject = new JSONObject(result);
                    if (responseObject.getInt(AppConstants.status) == 1) {

                        // The shared list is rebuilt from scratch so entries from an earlier load
                        // are not duplicated.
                        AppController2.getInstance().subCategoryList.clear();
                        JSONArray responseArray = responseObject.getJSONArray("results");
                        if(responseArray.length() == 0){
                            // Initializing Select Category option
                            OrderInfo scObject = new OrderInfo();
                            scObject.setName("Select Category");
                            AppController2.getInstance().subCategoryList.add(scObject);

                        } else {
                            // Initializing Select Category option
                            OrderInfo scObject = new OrderInfo();
                            scObject.setName("Select Category");
                            AppController2.getInstance().subCategoryList.add(scObject);
                            // Entries start unselected; updateAttemptOptions and createTest later
                            // read isSelected, getQuestionCount and getId from these objects.
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject itemObject = responseArray.getJSONObject(i);
                                OrderInfo invObject = new OrderInfo();
                                invObject.setId(itemObject.getInt("id"));
                                invObject.setName(itemObject.getString("subcategory_name"));
                                invObject.setImage(itemObject.getString("subcategory_image"));
                                invObject.setCategoryId(String.valueOf(itemObject.getInt("category_id")));
                                invObject.setQuestionCount(itemObject.getInt("question_count"));
                                invObject.setSelected(false);
                                AppController2.getInstance().subCategoryList.add(invObject);
                            }
                        }
                        // Refreshes the category spinner after the shared list has been rewritten.
                        categoryAdapter.notifyDataSetChanged();
                    } else {
                        if (responseObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(AddQuizActivity.this);
                        } else {

                            showMessage(responseObject.getString(AppConstants.msg));
                            // Even on a failed status a placeholder is appended, so the category
                            // list still has its "Select Category" row.
                            OrderInfo scObject = new OrderInfo();
                            scObject.setName("Select Category");
                            AppController2.getInstance().subCategoryList.add(scObject);
                        }
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("SCatCountError", result);
            }
        }

        if(requestId == 49) {
            if (isArrived) {
                if (AppConstants.defaultFlag)
                    Log.e("usertest_detailResponce", result.toString());
                try {
                    JSONObject responseObject = new JSONObject(result);
                    if (responseObject.getInt(AppConstants.status) == 1) {
                        // Writes into TAllQuestionData, the same table AdminReviewTestActivity
                        // queries by test_id.
                        AngelDatabaseHelper db = AngelDatabaseHelper.getInstance(getApplicationContext());
                        SQLiteDatabase database = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        JSONObject rowObject = responseObject.getJSONObject("results");
                        testStartTime = rowObject.getString("test_start_time");
                        testEndTime = rowObject.getString("test_end_time");
                        JSONArray scoreBoardList = rowObject.getJSONArray("question_list");
                        /* Deleting previously added question for a specific test before adding new question for the same test in TAllQuestionData Table */
                        database.delete("TAllQuestionData", "test_id=?", new String[]{rowObject.getString(JsonKeys.recordIdKey)});

                        // One ContentValues object is reused for every question; each pass sets
                        // the same keys, so no value from an earlier question carries over.
                        for (int i = 0; i < scoreBoardList.length(); i++) {
                            JSONObject scoreDetailObj = scoreBoardList.getJSONObject(i);
                            values.put("Id", scoreDetailObj.getInt(JsonKeys.idKey));
                            values.put("MainCategory", scoreDetailObj.getString(JsonKeys.categoryId));
                            values.put("SubCategory", scoreDetailObj.getString(JsonKeys.subcategoryIdKey));
                            values.put("Title", scoreDetailObj.getString(JsonKeys.title));
                            values.put("Title_guj", scoreDetailObj.getString(JsonKeys.gujTitle));
                            values.put("Title_hindi", scoreDetailObj.getString(JsonKeys.hindiTitle));

                            values.put("opt_A", scoreDetailObj.getString(JsonKeys.optionA));
                            values.put("opt_A_guj", scoreDetailObj.getString(JsonKeys.gujOptionA));
                            values.put("opt_A_hindi", scoreDetailObj.getString(JsonKeys.hindiOptionA));

                            values.put("opt_B", scoreDetailObj.getString(JsonKeys.optionB));
                            values.put("opt_B_guj", scoreDetailObj.getString(JsonKeys.gujOptionB));
                            values.put("opt_B_hindi", scoreDetailObj.getString(JsonKeys.hindiOptionB));

                            values.put("opt_C", scoreDetailObj.getString(JsonKeys.optionC));
                            values.put("opt_C_guj", scoreDetailObj.getString(JsonKeys.gujOptionC));
                            values.put("opt_C_hindi", scoreDetailObj.getString(JsonKeys.hindiOptionC));

                            values.put("opt_D", scoreDetailObj.getString(JsonKeys.optionD));
                            values.put("opt_D_guj", scoreDetailObj.getString(JsonKeys.gujOptionD));
                            values.put("opt_D_hindi", scoreDetailObj.getString(JsonKeys.hindiOptionD));

                            values.put("description", scoreDetailObj.getString(JsonKeys.description));
                            values.put("description_guj", scoreDetailObj.getString(JsonKeys.gujDescriptionLabelKey));
                            values.put("description_hindi", scoreDetailObj.getString(JsonKeys.hindiDescription));

                            values.put("year", scoreDetailObj.getString(JsonKeys.year));
                            values.put("levelNum", scoreDetailObj.getInt(JsonKeys.level));
                            values.put("date", scoreDetailObj.getString(JsonKeys.lastUpdatedDate));
                            // userAnsGiven starts empty so a freshly loaded test has no recorded
                            // answers.
                            values.put("userAnsGiven", "");
                            values.put("status", scoreDetailObj.getString(JsonKeys.status));
                            values.put("test_id", rowObject.getString(JsonKeys.recordIdKey));

                            /*Updating questions with same id, inserting when none exists */

                            int rowsUpdated = database.update("TAllQuestionData", values, "Id=?", new String[]{scoreDetailObj.getString(JsonKeys.idKey)});
                            // A row matched by Id is updated in place; a new Id is inserted
                            // instead, and CONFLICT_IGNORE skips that insert rather than failing
                            // if it conflicts.
                            if (rowsUpdated == 0) {
                                database.insertWithOnConflict("TAllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        // Opens the test screen with mode extra 2 and the test's id, name,
                        // question count, marking and time window taken from the reply.
                        Intent intent = new Intent(AddQuizActivity.this, NewModuleTestActivity.class);
                        intent.putExtra("test", 2);
                        intent.putExtra(AppConstants.testid, rowObject.getInt("id"));
                        intent.putExtra(AppConstants.testnm, rowObject.getString("test_name"));
                        intent.putExtra(AppConstants.no_of_question, rowObject.getString("no_of_question"));
                        intent.putExtra(AppConstants.marking, rowObject.getString("marking"));
                        intent.putExtra(AppConstants.start, testStartTime);
                        intent.putExtra(AppConstants.end, testEndTime);
                        // The success dialog is closed before finish so it is not left attached to
                        // a finished activity.
                        if (successDialog != null)
                            successDialog.dismiss();
                        startActivity(intent);
                        finish();
                    } else if (responseObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(AddQuizActivity.this);
                    } else if (responseObject.getInt(AppConstants.status) == 0) {
                        CommonUtils.showMessageDialog(AddQuizActivity.this, "" + responseObject.getString(AppConstants.msg));
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("usertest_detailError", result);
            }
        }
    }

    /**
     * Tagged replies are not used by this screen; every request here is read through
     * deliverResult.
     */
    @Override
    public void deliverResultWithTag(int requestId, boolean isArrived, String result, String tag) {

    }
    /**
     * Requests question counts per subcategory with an empty GET form; the reply arrives as
     * request 55.
     */
    private void fetchSubCategoryCounts(int requestId) {
        String checkLoginUrl = ApiConfig.baseUrl+"SubCategoryQuestionCount";
        HashMap<String, String> requestFormData = new HashMap<String, String>();
        ApiClient.sendAuthorizedRequest(checkLoginUrl, "GET", requestFormData, 55, this);
    }

    /* Alert dialog for showing Success message */
    private void showSuccessDialog(String testId){

        // Builds a modal success popup. OK returns to MainActivity on the quiz tab and closes this
        // screen, while Go to test downloads the test through fetchTestDetail, whose handler later
        // dismisses this dialog.
        final Dialog dialog = new Dialog(this);
        // Stored so the request-49 handler can dismiss it.
        successDialog = dialog;
        // The title feature must be requested before setContentView, or Android rejects the call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_test_popup);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("Test Created Successfully");
        Button okButton = (Button)dialog.findViewById(R.id.btn_ok);
        Button goToTestButton = (Button)dialog.findViewById(R.id.btn_gotoTest);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent= new Intent(AddQuizActivity.this, MainActivity.class);
                intent.putExtra("tabId", "quiz");
                startActivity(intent);
                finish();
            }
        });
        goToTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTestDetail(testId);
            }
        });
        // Touching outside does not close the popup.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.DialogTheme;
        dialog.show();
    }
}

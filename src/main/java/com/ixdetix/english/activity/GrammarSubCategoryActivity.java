/*
 * Lists the grammar subcategories of one main category in a RecyclerView. The category id and name
 * come from the intent extras. onCreate shows a progress dialog that cannot be cancelled, then
 * sets up the toolbar and list. Each onResume requests the subcategories again under request code
 * 85. deliverResult closes the dialog, rebuilds the shared list from the JSON response, and
 * refreshes the adapter, or sends the user to login when the status is 2.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarTopicAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarSubCategoryActivity extends BaseActivity implements ApiResponseHandler{
    private RecyclerView recyclerView;
    private GrammarTopicAdapter subCategoryAdapter;
    /**
     * The adapter holds this same list, so deliverResult clears and refills it in place instead of
     * making a new one.
     */
    private List<OrderInfo> subCategoryList=new ArrayList<>();
    /**
     * Stays 0 when the intent has no main_category_id extra, and 0 is then sent as the
     * category_id.
     */
    private int mainCategoryId;
    private String mainCategoryName;
    private ProgressDialog progressDialog;
    /**
     * Checks for null and for whether the dialog is showing, so repeated responses can call it
     * without harm.
     */
    private void dismissDialog(ProgressDialog dialog){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * The category id is sent as a string form field; request code 85 routes the reply to
     * deliverResult.
     */
    private void fetchSubCategories(int mainCategoryId){
        Log.e("TAG","getMcqSubCategoryData: "+mainCategoryId);
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id",""+mainCategoryId);

        ApiClient.sendRequestWithCallbackAsync(
                ApiConfig.baseUrl + "getGrammarSubCategoryList", "POST", params,
                85, this, this);
    }

    private void setupRecyclerView(){
        recyclerView=(RecyclerView) findViewById(R.id.recycle_grammar_subcategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives mainCategoryName, so this must run after setupToolbar sets it; the
        // name stays null if the extra is absent.
        subCategoryAdapter = new GrammarTopicAdapter(
                this,subCategoryList,mainCategoryName
        );
        recyclerView.setAdapter(subCategoryAdapter);
    }

    protected void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if(getIntent().hasExtra("main_category_name")){
            mainCategoryName=getIntent().getExtras().getString("main_category_name");
            toolbar.setTitle(mainCategoryName);
        }
        if(getIntent().hasExtra("main_category_id")){
            mainCategoryId=getIntent().getExtras().getInt("main_category_id");
        }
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
        setContentView(R.layout.activity_grammar_sub_category);
        // It cannot be cancelled, so it stays up until a code-85 response dismisses it, whether
        // the request succeeded or failed.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        setupToolbar();
        setupRecyclerView();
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
    public void onPause() {
        super.onPause();
    }

    /**
     * Refetching here reloads the list each time the screen returns to the foreground, as well as
     * on first launch.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchSubCategories(mainCategoryId);
    }

    @Override
    public void deliverResult(int output, boolean reqSuccess, String data) {
        // The dialog is dismissed before reqSuccess is checked, so a failed request also clears
        // it.
        if (output == 85) {
            dismissDialog(progressDialog);
            boolean LOG_SATUS = AppConstants.defaultFlag;
            if (reqSuccess) {

                if (LOG_SATUS)
                    Log.e("GrammarSubCatResponce", data.toString());
                // The list is cleared before parsing, so a malformed entry leaves only the items
                // parsed before it.
                subCategoryList.clear();
                try {
                    int status;
                    JSONObject jsonObject = new JSONObject(data);
                    status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        JSONArray jArrayData=jsonObject.getJSONArray(JsonKeys.results);
                        for(int i=0;i<jArrayData.length();i++){
                            Log.e("TAG", "onProcessFinish: "+jArrayData.get(i));
                            JSONObject jObjectData=jArrayData.getJSONObject(i);
                            OrderInfo orderInfo=new OrderInfo();
                            orderInfo.setId(jObjectData.getInt(JsonKeys.idKey));
                            orderInfo.setName(jObjectData.getString(JsonKeys.subcategoryName));
                            orderInfo.setImage(jObjectData.getString(JsonKeys.subcategoryImage));
                            // The category id is read as an int and stored as its decimal string.
                            orderInfo.setCategoryId(String.valueOf(jObjectData.getInt(JsonKeys.categoryId)));
                            orderInfo.setLastUpdatedDate(jObjectData.getString(JsonKeys.lastUpdatedDate));
                            orderInfo.setColorCode(jObjectData.getString(JsonKeys.colorCode));
                            orderInfo.setPosition(jObjectData.getInt(JsonKeys.position));
                            orderInfo.setIsProgress(jObjectData.getInt("is_progress"));
                            subCategoryList.add(orderInfo);

                        }
                        recyclerView.setAdapter(subCategoryAdapter);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else if (status == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
                // Runs even after an exception, so the adapter shows whatever part of the list was
                // built.
                subCategoryAdapter.notifyDataSetChanged();
            } else {

                if (LOG_SATUS)
                    Log.e("GrammarSubCatError", data);
            }
        }
    }

    /**
     * Requests here are sent without a tag, so this callback does nothing.
     */
    @Override
    public void deliverResultWithTag(int output, boolean reqSuccess, String data, String tag) {

    }
}

/*
 * Shows the user's own tests as rows that open a popup menu with edit, delete and take actions.
 * Edit opens EditQuizActivity with the test id. Delete posts to UserTestDelete (service code 80).
 * On status 1 it removes the matching UserTest row from SQLite and tells the registered listener.
 * Take posts to usertest_detail (service code 49), rewrites that test's questions in
 * TAllQuestionData inside one transaction, then opens NewModuleTestActivity. The menu actions pass
 * state to the async callbacks through the fields deleteTestId, selectedCategory and
 * selectedSubCategory. deliverResult receives only a service code, so these fields must be set
 * before each request goes out.
 */
package com.ixdetix.english.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.EditQuizActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.PointsInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every row uses row_freevideo and TestViewHolder. The adapter is also the ApiResponseHandler for
 * both of its requests.
 */
public class UserTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * When 1, taking a test sends empty category and subcategory. Any other value sends the test's
     * own category and subcategory ids.
     */
    int viewMode=0;

    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    LinkedList<PointsInfo> tests;
    Context context;
    /**
     * Called from deleteLocalTest without a null check, so it must be set through
     * setDeleteListener before a delete can succeed.
     */
    private OnTestDeleteListener deleteListener;
    /**
     * Written by the take action and read when the detail response arrives. If two takes overlap,
     * only the most recent menu choice's values are used.
     */
    String selectedCategory, selectedSubCategory;
    /**
     * Stores the id of the test chosen for deletion until the delete response comes back. The menu
     * writes it before the connectivity check.
     */
    int deleteTestId;

    private SQLiteDatabase database;
    private AngelDatabaseHelper dbHelper;

    public UserTestAdapter(Context context, LinkedList<PointsInfo> tests, int viewMode) {
        this.context = context;
        this.tests = tests;
        this.viewMode = viewMode;

        // The helper comes from getInstance using the application context, and a writable database
        // is opened as soon as the adapter is built.
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Reuses the free-video row layout. The bind step hides its start and counter views and
        // shows the option button.
        View row = LayoutInflater.from(group.getContext()).inflate(R.layout.row_freevideo, group, false);
        TestViewHolder holder = new TestViewHolder(row);
        return holder;
    }

    /**
     * The views are looked up once per inflated row. The row and card lookups are not stored.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView startView, counterView;
        public ImageView optionButton;

        public TestViewHolder(View itemView) {
            super(itemView);
            optionButton = (ImageView) itemView.findViewById(R.id.option_button);
            titleView = (TextView) itemView.findViewById(R.id.freevideo_title);
            startView = (TextView) itemView.findViewById(R.id.freevideo_start);
            counterView = (TextView) itemView.findViewById(R.id.counter_freevideo);

            LinearLayout examRow = (LinearLayout) itemView.findViewById(R.id.freevideo_row);
            CardView cv = (CardView) itemView.findViewById(R.id.cardView_freevideo);
        }
    }

    @Override
    public int getItemCount() {
        return (tests == null) ? 0 : tests.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        TestViewHolder videosView = (TestViewHolder) view;

        PointsInfo test = tests.get(position);

        videosView.titleView.setText(tests.get(position).getTitle());

        // All three visibilities are set on every bind, so a recycled row always shows the same
        // set of views.
        videosView.startView.setVisibility(View.GONE);
        videosView.counterView.setVisibility(View.GONE);
        videosView.optionButton.setVisibility(View.VISIBLE);
        // A tap anywhere on the row opens the menu. A new listener is made each bind and carries
        // this position into every menu action.
        videosView.itemView.setOnClickListener(new TestOptionsClickListener(videosView, position));
    }

    class TestOptionsClickListener implements View.OnClickListener {

        TestViewHolder holder;
        int position;

        TestOptionsClickListener(TestViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The wrapper applies the PopupMenu style. The menu is anchored to the option button
            // and aligned to its end edge.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
            final PopupMenu popupMenu = new PopupMenu(wrapper, holder.optionButton, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.poupup_edit_test, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new TestOptionsMenuListener(popupMenu));
            popupMenu.show();
        }

        class TestOptionsMenuListener implements PopupMenu.OnMenuItemClickListener {
            PopupMenu popupMenu;

            TestOptionsMenuListener(PopupMenu popupMenu) {
                this.popupMenu = popupMenu;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every branch returns true, so the menu treats each item click as handled.
                switch (item.getItemId()) {

                    case R.id.edit_test:
                        if (CommonUtils.isNetworkConnected(context)) {
                            Intent editIntent = new Intent(context, EditQuizActivity.class);
                            // The test id is sent as a string under AppConstants.quizId.
                            editIntent.putExtra(AppConstants.quizId, "" + tests.get(position).getTestId());
                            context.startActivity(editIntent);
                            popupMenu.dismiss();
                        }else {
                            popupMenu.dismiss();
                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                        }
                        return true;

                    case R.id.delete_test:
                        deleteTestId = tests.get(position).getTestId();
                        if (CommonUtils.isNetworkConnected(context)) {
                            requestTestDelete(tests.get(position).getTestId());
                        }else {
                            popupMenu.dismiss();
                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                        }
                        return true;

                    case R.id.give_test:

                        // The category choice is saved in fields before the request, because the
                        // response handler reads them when it builds the test intent.
                        if (viewMode == 1) {
                            selectedCategory = "";
                            selectedSubCategory = "";
                        } else {
                                selectedCategory = tests.get(position).getCategoryId();
                                selectedSubCategory = tests.get(position).getSubCategoryId() ;
                        }
                        if (CommonUtils.isNetworkConnected(context)) {
                            requestTestDetail(position);
                            popupMenu.dismiss();
                        }else {
                            popupMenu.dismiss();
                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                        }
                        return true;
                }
                return true;
            }
        }
    }

    /**
     * Sends an authorized POST with test_id to usertest_detail under service code 49. The reply
     * goes to deliverResult, and the questions are stored and the test opened from there.
     */
    final void requestTestDetail(int position) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("test_id", "" + tests.get(position).getTestId());

        String serviceName = ApiConfig.baseUrl + "usertest_detail";
        ApiClient.sendAuthorizedRequestWithCallback(serviceName, "POST", requestParams, 49, context, this);
    }

    /**
     * Posts the test id under the AppConstants.test_id key with service code 80. The local row is
     * removed only when the reply has status 1.
     */
    final void requestTestDelete(int testId) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put(AppConstants.test_id, "" + testId);

        String serviceName = ApiConfig.baseUrl + "UserTestDelete";
        ApiClient.sendRequestWithCallbackAsync(serviceName, "POST", requestParams, 80, context, this);
    }

    // 80: test delete response, 49: test detail response
    @Override
    public void deliverResult(int serviceCode, boolean isSuccess, String response) {
        // On status 1 the row is removed locally. On status 0 a toast is shown, and any other
        // status does nothing. Parse errors are logged only when AppConstants.defaultFlag is set.
        if (serviceCode == 80) {

                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            Toast.makeText(context, "Test Delete Succesfully", Toast.LENGTH_LONG).show();

                            deleteLocalTest();


                        } else if (jsonObject.getInt(AppConstants.status) == 0) {
                            Toast.makeText(context, "Something Went Wrong Please Try Again Leter", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                    }

                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("usertest_detailError", response);
                }
        }
        // A reply with status 1 stores the questions and starts the test. Status 2 sends the user
        // to login, and status 0 shows the server's msg text.
        if (serviceCode == 49) {

                if (isSuccess) {
                    if (AppConstants.defaultFlag)
                        Log.e("usertest_detailResponce", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            SQLiteDatabase sqLiteDatabase = AngelDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
                            // One ContentValues object is reused for every question. Each pass
                            // puts every key again, so no value carries over from the previous
                            // question.
                            ContentValues contentValues = new ContentValues();

                            JSONObject jsonObject1 = jsonObject.getJSONObject("results");

                            Log.e("TAG", "onProcessFinish: "+jsonObject1);

                            JSONArray jsonArray = jsonObject1.getJSONArray("question_list");

                            Log.e("TAG", "onProcessFinish: "+jsonArray.length() );

                            // If any question fails to parse, the exception skips
                            // setTransactionSuccessful. endTransaction then rolls back the delete
                            // and all writes, and the outer catch shows the error dialog instead
                            // of opening the test.
                            sqLiteDatabase.beginTransaction();
                            try {
                            // All rows carrying this test's id are removed first, so questions
                            // dropped from the test on the server do not stay behind.
                            sqLiteDatabase.delete("TAllQuestionData", "test_id=?", new String[]{jsonObject1.getString(JsonKeys.recordIdKey)});

                            // store or refresh every question of the test locally
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                contentValues.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                contentValues.put("MainCategory", jsonObject2.getString(JsonKeys.categoryId));
                                contentValues.put("SubCategory", jsonObject2.getString(JsonKeys.subcategoryIdKey));
                                contentValues.put("Title", jsonObject2.getString(JsonKeys.title));
                                contentValues.put("Title_guj", jsonObject2.getString(JsonKeys.gujTitle));
                                contentValues.put("Title_hindi", jsonObject2.getString(JsonKeys.hindiTitle));
                                contentValues.put("opt_A", jsonObject2.getString(JsonKeys.optionA));
                                contentValues.put("opt_A_guj", jsonObject2.getString(JsonKeys.gujOptionA));
                                contentValues.put("opt_A_hindi", jsonObject2.getString(JsonKeys.hindiOptionA));
                                contentValues.put("opt_B", jsonObject2.getString(JsonKeys.optionB));
                                contentValues.put("opt_B_guj", jsonObject2.getString(JsonKeys.gujOptionB));
                                contentValues.put("opt_B_hindi", jsonObject2.getString(JsonKeys.hindiOptionB));
                                contentValues.put("opt_C", jsonObject2.getString(JsonKeys.optionC));
                                contentValues.put("opt_C_guj", jsonObject2.getString(JsonKeys.gujOptionC));
                                contentValues.put("opt_C_hindi", jsonObject2.getString(JsonKeys.hindiOptionC));
                                contentValues.put("opt_D", jsonObject2.getString(JsonKeys.optionD));
                                contentValues.put("opt_D_guj", jsonObject2.getString(JsonKeys.gujOptionD));
                                contentValues.put("opt_D_hindi", jsonObject2.getString(JsonKeys.hindiOptionD));
                                contentValues.put("description", jsonObject2.getString(JsonKeys.description));
                                contentValues.put("description_guj", jsonObject2.getString(JsonKeys.gujDescriptionLabelKey));
                                contentValues.put("description_hindi", jsonObject2.getString(JsonKeys.hindiDescription));
                                contentValues.put("year", jsonObject2.getString(JsonKeys.year));
                                contentValues.put("levelNum", jsonObject2.getInt(JsonKeys.level));
                                contentValues.put("date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                // Clears any saved answer, so retaking the test starts with no
                                // answers filled in.
                                contentValues.put("userAnsGiven", "");
                                contentValues.put("status", jsonObject2.getString(JsonKeys.status));
                                contentValues.put("test_id", jsonObject1.getString(JsonKeys.recordIdKey));
                                // The upsert matches on Id alone. For example, a question with Id
                                // 17 already stored under another test is updated in place and its
                                // test_id is moved to this test. An insert happens only when the
                                // update touched 0 rows.
                                if (sqLiteDatabase.update("TAllQuestionData", contentValues, "Id=?", new String[]{jsonObject2.getString(JsonKeys.idKey)}) == 0) {
                                    sqLiteDatabase.insertWithOnConflict("TAllQuestionData", null, contentValues, 4);
                                }
                            }
                            sqLiteDatabase.setTransactionSuccessful();
                            } finally {
                                sqLiteDatabase.endTransaction();
                            }

                            Intent intent = new Intent(context,NewModuleTestActivity.class);

                            intent.putExtra("test", 1);
                            // The test id is sent as an int, while the question count and marking
                            // are sent as the strings the server returned.
                            intent.putExtra(AppConstants.testid, jsonObject1.getInt("id"));
                            intent.putExtra(AppConstants.testnm, jsonObject1.getString("test_name"));
                            intent.putExtra(AppConstants.no_of_question, jsonObject1.getString("no_of_question"));
                            intent.putExtra(AppConstants.marking, jsonObject1.getString("marking"));
                            // Category and subcategory travel under the start and
                            // end keys. The receiving activity must read them under those
                            // same keys.
                            intent.putExtra(AppConstants.start, selectedCategory);
                            intent.putExtra(AppConstants.end, selectedSubCategory);
                            context.startActivity(intent);
                        } else if (jsonObject.getInt(AppConstants.status)==2){
                            CommonUtils.redirectToLogin(context);
                        } else if (jsonObject.getInt(AppConstants.status) == 0) {
                            CommonUtils.showMessageDialog(context, "" + jsonObject.getString(AppConstants.msg));
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                        // Any failure in this block, whether JSON or database, ends here and shows
                        // a generic message dialog.
                        CommonUtils.showMessageDialog(context, "Something Went Wrong Please Try Again Leter");
                    }
                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("usertest_detailError", response);
                }
        }
    }

    @Override
    public void deliverResultWithTag(int serviceCode, boolean isSuccess, String response, String tag) {

    }

    /**
     * Must be called before a delete reply arrives, because a successful local delete calls the
     * listener directly.
     */
    public void setDeleteListener(OnTestDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Deletes the UserTest row whose id equals deleteTestId. The listener is called with true only
     * when exactly 1 row is removed. With 0 or several rows removed, no callback is made.
     */
    private void deleteLocalTest() {
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();

        String whereClause;
        boolean result;


        whereClause = "id=" + deleteTestId;
        Log.e("TAG", "deleteFromTable: "+deleteTestId );
        result = (database.delete("UserTest", whereClause, null) == 1);
        if (result){
            deleteListener.onDeleteResult(true);
        }
    }

    /**
     * Lets the hosting screen react after a test's local row has been removed, for example by
     * reloading its list.
     */
    public interface OnTestDeleteListener {
        public void onDeleteResult(boolean delete);
    }
}

/*
 * Shows two lists of tests on tabs that swap which RecyclerView is visible: tests published for
 * everyone and the user's own tests. Both lists come from server requests sent with request id 47
 * and a tag, "admin" or "user". deliverResultWithTag parses each reply on a new thread and writes
 * each test into the local AdminTest or UserTest table. It then swaps the new items into the
 * matching list on the UI thread. Admin tests are fetched on every resume, and user tests when the
 * view is created and again after a test is deleted. Tab clicks need a network connection; offline
 * they only show a dialog.
 */
package com.ixdetix.english.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.TestListAdapter;
import com.ixdetix.english.adapter.UserTestAdapter;
import com.ixdetix.english.base.BaseFragment;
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

public class TestQuizFragment extends BaseFragment implements ApiResponseHandler {

    private TextView allQuizTab, myQuizTab;

    /**
     * Owned by myTestAdapter. It is changed only on the UI thread, in the delete listener or in
     * the runnable posted after parsing.
     */
    public LinkedList<PointsInfo> myTests = new LinkedList<>();
    /**
     * Owned by adminTestAdapter and replaced as a whole on the UI thread after each admin reply.
     */
    public LinkedList<PointsInfo> adminTests = new LinkedList<>();
    private RecyclerView adminTestList, myTestList;
    private TestListAdapter adminTestAdapter;
    private UserTestAdapter myTestAdapter;
    private LinearLayout noDataLayout;
    /**
     * Both are set on the worker thread in deliverResultWithTag, not in the lifecycle methods.
     */
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the admin list and the AdminTest rows are refreshed each time
        // the fragment comes back.
        fetchAdminTests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testquiz, container, false);
        allQuizTab = (TextView) view.findViewById(R.id.txt_allquiz);
        myQuizTab = (TextView) view.findViewById(R.id.txt_myquiz);
        ImageView btnFree = (ImageView) view.findViewById(R.id.btn_free);
        ImageView btnPremium = (ImageView) view.findViewById(R.id.btn_premium);

        adminTestList = (RecyclerView) view.findViewById(R.id.rvAdminTest);
        myTestList = (RecyclerView) view.findViewById(R.id.rvMytest);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nodata_found);

        adminTestList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adminTestList.setLayoutManager(layoutManager);
        adminTestAdapter = new TestListAdapter(getActivity(), adminTests, 0);
        adminTestList.setAdapter(adminTestAdapter);
        // It starts hidden, and only a click on the my-quiz tab ever shows it.
        noDataLayout.setVisibility(View.GONE);

        myTestList.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        myTestList.setLayoutManager(layoutManager2);
        myTestAdapter = new UserTestAdapter(getActivity(), myTests, 1);
        myTestList.setAdapter(myTestAdapter);

        // The fragment opens on the admin tab.
        myTestList.setVisibility(View.GONE);
        adminTestList.setVisibility(View.VISIBLE);

        // User tests are fetched only here and after a delete; resuming does not refresh this
        // list.
        fetchUserTests();
        myTestAdapter.setDeleteListener(new UserTestAdapter.OnTestDeleteListener() {
            @Override
            public void onDeleteResult(boolean isTestDeleted) {
                if (isTestDeleted){
                    // The list is emptied here so the deleted test leaves the view before the
                    // new response arrives.
                    myTests.clear();
                    fetchUserTests();
                    // Notifies right after the clear, so the emptied list shows at once, before
                    // the asynchronous fetch returns.
                    myTestAdapter.notifyDataSetChanged();

                }
            }
        });
        allQuizTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the no-data panel before the network check, so it is hidden even when
                // offline.
                noDataLayout.setVisibility(View.GONE);
                if (CommonUtils.isNetworkConnected(getContext())) {
                    // The selected tab gets an 18sp dark label and the other tab a 13sp white one.
                    allQuizTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    myQuizTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    allQuizTab.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                    myQuizTab.setTextColor(getActivity().getResources().getColor(R.color.white));
                    myTestList.setVisibility(View.GONE);
                    adminTestList.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.showNoInternetDialog(getContext());
                }

            }
        });
        myQuizTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(getContext())) {
                    // The panel depends on myTests at the moment of the click; a reply that
                    // arrives later does not update it.
                    if (myTests.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                    allQuizTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    myQuizTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    myQuizTab.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                    allQuizTab.setTextColor(getActivity().getResources().getColor(R.color.white));
                    myTestList.setVisibility(View.VISIBLE);
                    adminTestList.setVisibility(View.GONE);
                } else {
                    CommonUtils.showNoInternetDialog(getContext());
                }


            }
        });


        return view;
    }


    private void fetchAdminTests() {

        HashMap<String, String> params = new HashMap<>();
        // Both requests use request id 47 with empty params, and only the tag passed last tells
        // their replies apart.
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "admintest_list", "POST", params, 47, getActivity(), this, "admin");
    }

    private void fetchUserTests() {

        HashMap<String, String> params = new HashMap<>();
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "usertest_list", "POST", params, 47, getActivity(), this, "user");
    }


    /**
     * Both requests of this fragment go through the tagged call, and this callback does nothing.
     */
    @Override
    public void deliverResult(int requestId, boolean success, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String response, String flag) {
        // Any tag other than "user" is handled as an admin reply.
        if (requestId == 47) {
            if (success) {
                Log.e("tag", "onProcessFinish: " + success);
                if (AppConstants.defaultFlag) {
                    Log.e("usertest_listResponce", response.toString());
                }
                // Parsing and database writes run off the UI thread, and every view change inside
                // is posted back with runOnUiThread.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // If the fragment has been detached, getActivity() returns null. The
                            // exception that follows ends in the outer catch, which only logs.
                            dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
                            database = dbHelper.getWritableDatabase();
                            JSONObject jObject = new JSONObject(response);
                            Log.e("tag", "onProcessFinish: " + jObject.getInt(AppConstants.status));
                            // Status 1 fills a list and status 2 sends the user to login. Status 0
                            // or any other value changes nothing.
                            if (jObject.getInt(AppConstants.status) == 1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hidden on any successful reply, for admin and user tests
                                        // alike.
                                        noDataLayout.setVisibility(View.GONE);
                                    }
                                });
                                // One ContentValues is reused for every row. Each put overwrites
                                // the same keys, and the object is cleared only after the loop.
                                ContentValues contentValues = new ContentValues();
                                JSONArray testArray = jObject.getJSONArray(JsonKeys.results);
                                Log.e("TAGG", "onProcessFinish: " + testArray.length());
                                // This branch has no per-item try, so one item with a missing or
                                // bad field ends the whole parse in the outer catch. Rows written
                                // before it stay in UserTest, but the list on screen is not
                                // replaced.
                                if (flag.equals("user")) {
                                    final LinkedList<PointsInfo> userItems = new LinkedList<>();
                                    for (int i = 0; i < testArray.length(); i++) {
                                        JSONObject testObj = testArray.getJSONObject(i);
                                        PointsInfo testInfo = new PointsInfo();
                                        testInfo.setId(testObj.getInt(JsonKeys.idKey));
                                        testInfo.setTestName(testObj.getString(JsonKeys.testName));
                                        testInfo.setLastUpdatedDate(testObj.getString(JsonKeys.lastUpdatedDate));
                                        userItems.add(testInfo);

                                        contentValues.put("id", testObj.getInt(JsonKeys.idKey));
                                        contentValues.put("test_name", testObj.getString(JsonKeys.testName));
                                        contentValues.put("last_updated_date", testObj.getString(JsonKeys.lastUpdatedDate));


                                        // Updates by id first and inserts only when no row
                                        // matched. An id 12 already stored gives a count of 1 and
                                        // no insert; a new id 13 gives 0 and is inserted.
                                        // CONFLICT_IGNORE drops an insert that breaks a constraint
                                        // instead of throwing.
                                        int updateCount = database.update("UserTest", contentValues, "id=?", new String[]{testObj.getString(JsonKeys.idKey)});
                                        if (updateCount == 0) {
                                            database.insertWithOnConflict("UserTest", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                                        }

                                    }
                                    // Items are built in a local list and swapped in on the UI
                                    // thread, so the adapter never sees a half-filled list.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myTests.clear();
                                            myTests.addAll(userItems);
                                            myTestAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    final LinkedList<PointsInfo> adminItems = new LinkedList<>();
                                    for (int i = 0; i < testArray.length(); i++) {
                                        // Each admin item has its own try. An item whose fields
                                        // fail to read is logged and skipped, while the rest are
                                        // still stored and shown.
                                        try {
                                            JSONObject testObj = testArray.getJSONObject(i);
                                            PointsInfo testInfo = new PointsInfo();
                                            testInfo.setId(testObj.getInt(JsonKeys.idKey));
                                            testInfo.setTestName(testObj.getString(JsonKeys.testNameKey));
                                            testInfo.setStartTime(testObj.getString(JsonKeys.testStartTime));
                                            testInfo.setEndTime(testObj.getString(JsonKeys.testEndTime));
                                            testInfo.setLastUpdatedDate(testObj.getString(JsonKeys.lastUpdatedDate));
                                            // is_premium arrives as a string. It is parsed to an
                                            // int for the model and stored as the string in the
                                            // table.
                                            testInfo.setPremium(Integer.parseInt(testObj.getString(JsonKeys.isPremium)));
                                            testInfo.setDuration(testObj.getString(JsonKeys.duration));
                                            testInfo.setCourseFree(testObj.getInt(JsonKeys.isCourseFree));
                                            // Progress goes only into the model; no AdminTest
                                            // column receives it.
                                            testInfo.setProgress(testObj.getInt(JsonKeys.isProgress));
                                            adminItems.add(testInfo);

                                            contentValues.put("id", testObj.getInt(JsonKeys.idKey));
                                            contentValues.put("test_name", testObj.getString(JsonKeys.testNameKey));
                                            contentValues.put("last_updated_date", testObj.getString(JsonKeys.lastUpdatedDate));
                                            contentValues.put("test_start_time", testObj.getString(JsonKeys.testStartTime));
                                            contentValues.put("test_end_time", testObj.getString(JsonKeys.testEndTime));
                                            contentValues.put("is_premium", testObj.getString(JsonKeys.isPremium));
                                            contentValues.put("test_time", testObj.getString(JsonKeys.duration));
                                            contentValues.put("is_course_free", testObj.getInt(JsonKeys.isCourseFree));
                                            // Same update-then-insert as for user tests, with the
                                            // extra admin columns.
                                            int updateCount = database.update("AdminTest", contentValues, "id=?", new String[]{testObj.getString(JsonKeys.idKey)});
                                            if (updateCount == 0) {
                                                database.insertWithOnConflict("AdminTest", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                                            }

                                        } catch (Exception e) {
                                            Log.e("TAG", "onProcessFinish: " + e.getMessage());
                                        }
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adminTests.clear();
                                            adminTests.addAll(adminItems);
                                            adminTestAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                contentValues.clear();
                            } else if (jObject.getInt(AppConstants.status) == 2) {
                                CommonUtils.redirectToLogin(getActivity());
                            } else if (jObject.getInt(AppConstants.status) == 0) {

                            }

                        } catch (Exception e) {
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException", e.toString());
                            }
                        }
                    }
                });
                thread.start();

            } else {
                // A failed request only logs, and both lists keep what they had.
                Log.e("tag", "onProcessFinish: " + success);
                if (AppConstants.defaultFlag) {
                    Log.e("usertest_listError", response);
                }
            }

        }
    }
}

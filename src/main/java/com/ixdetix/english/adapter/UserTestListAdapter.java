/*
 * Lists the user's own tests. Tapping a row fetches that test's questions, stores them in
 * TAllQuestionData and opens NewModuleTestActivity. Each row shows only the title; the start,
 * counter and option views are hidden. requestTestDetail sends the apiCode 49 request, and
 * deliverResult handles its reply. An apiCode 80 reply confirms a delete on the server;
 * deleteUserTest then removes the UserTest row whose id is in testId and tells the
 * OnDeleteListener.
 */
package com.ixdetix.english.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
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

public class UserTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    private Context context;
    private LinkedList<PointsInfo> tests;
    private String startTime;
    private String endTime;
    /**
     * Opened once in the constructor and fetched again in deleteUserTest before each delete.
     */
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The id of the UserTest row that deleteUserTest removes. It is joined straight into the where
     * clause.
     */
    private int testId;
    /**
     * May be null; deleteUserTest checks it before calling.
     */
    private OnDeleteListener listener;

    /**
     * The only call in this class passes true, after exactly one row has been deleted.
     */
    public interface OnDeleteListener {
        void onDeleted(boolean isDeleted);
    }

    /**
     * A writable database is opened at construction, so creating the adapter touches the database
     * right away.
     */
    public UserTestListAdapter(Context context, LinkedList<PointsInfo> tests, int mode) {
        this.context = context;
        this.tests = tests;
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Builds the clause by joining the text, so testId 42 gives "id=42". delete returns the number
     * of rows removed, and the listener fires only when that number is exactly 1. Zero rows, or
     * more than one, notify no one.
     */
    private void deleteUserTest() {
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
        Log.e("TAG", "deleteFromTable: " + testId );
        int res = database.delete("UserTest", "id" + "=" + testId, null);
        if (res == 1 && listener != null)
            listener.onDeleted(true);
    }
    /**
     * pos must be a valid index into tests. The test id is posted as a string under test_id with
     * apiCode 49, so deliverResult can route the reply.
     */
    private void requestTestDetail(int pos) {
        HashMap<String, String> params = new HashMap<>();

        params.put("test_id", tests.get(pos).getTestId() + "");

        ApiClient.sendAuthorizedRequestWithCallback(
                ApiConfig.baseUrl + "usertest_detail",
                "POST",
                params,
                49,
                context,
                this);
    }

    @Override
    public int getItemCount() {
        return tests == null ? 0 : tests.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        UserTestViewHolder holder = (UserTestViewHolder) viewHolder;

        // Reset on every bind and set nowhere else in this class, so the intent always carries
        // empty start and end strings.
        startTime = "";
        endTime = "";

        final PointsInfo item = tests.get(position);

        holder.titleView.setText(tests.get(position).getTitle());

        // Every row hides the start time, and this holder has no end-time view to set.
        holder.startView.setVisibility(View.GONE);
        holder.counterView.setVisibility(View.GONE);

        // The option button in the shared layout is hidden for every row.
        holder.optionButton.setVisibility(View.GONE);


        // Unlike the premium flow, a tap sends the request at once, with no connectivity or access
        // check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestTestDetail(position);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_freevideo, parent, false);

        return new UserTestViewHolder(view);
    }


    /**
     * Dispatches on apiCode: 80 is a delete confirmation and 49 is a test detail. In the reply,
     * status 1 means success and 0 means failure. For 49, status 2 goes to login. A parse error is
     * caught and logged in debug builds; for 49 it also rolls the stored questions back and tells
     * the user.
     */
    @Override
    public void deliverResult(int apiCode, boolean status, String response) {

        // A failed request only logs in debug builds. Status 1 shows a toast and deletes locally,
        // status 0 shows a failure toast, and any other status does nothing. A parse error shows
        // nothing to the user.
        if (apiCode == 80) {
            if (status) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        Toast.makeText(context, "Test Delete Succesfully", Toast.LENGTH_LONG).show();
                        // The success toast appears before the local delete, so it shows even if
                        // no UserTest row matches testId.
                        deleteUserTest();
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        Toast.makeText(context, "Something Went Wrong Please Try Again Leter", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("usertest_detailError", response);
                }
            }
        }


        // Same storage flow as in TestListAdapter, but each question also stores MainCategory,
        // SubCategory and levelNum, and no timer values are read.
        if (apiCode == 49) {
            if (status) {

                if (AppConstants.defaultFlag) {
                    Log.e("usertest_detailResponce", response.toString());
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        SQLiteDatabase localDbConn = AngelDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();

                        // Reused for every question. Each pass puts the full key set, so nothing
                        // leaks from one question into the next.
                        ContentValues values = new ContentValues();

                        JSONObject jsonResult = jsonObject.getJSONObject("results");

                        Log.e("TAG", "onProcessFinish: " + jsonResult );

                        JSONArray jsonArray = jsonResult.getJSONArray("question_list");

                        Log.e("TAG", "onProcessFinish: " + jsonArray.length() );

                        // The delete and all upserts commit together. A throw from any JSON read
                        // skips setTransactionSuccessful, so endTransaction rolls everything back.
                        localDbConn.beginTransaction();
                        try {
                        // Removes the test's existing questions, so only those in this reply
                        // remain under its id.
                        localDbConn.delete("TAllQuestionData",
                                "test_id=?", new String[]{jsonResult.getString(JsonKeys.recordIdKey)});

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            values.put("Id", object.getInt(JsonKeys.idKey));
                            values.put("MainCategory", object.getString(JsonKeys.categoryId));
                            values.put("SubCategory", object.getString(JsonKeys.subcategoryIdKey));
                            values.put("Title", object.getString(JsonKeys.title));
                            values.put("Title_guj", object.getString(JsonKeys.gujTitle));
                            values.put("Title_hindi", object.getString(JsonKeys.hindiTitle));

                            values.put("opt_A", object.getString(JsonKeys.optionA));
                            values.put("opt_A_guj", object.getString(JsonKeys.gujOptionA));
                            values.put("opt_A_hindi", object.getString(JsonKeys.hindiOptionA));

                            values.put("opt_B", object.getString(JsonKeys.optionB));
                            values.put("opt_B_guj", object.getString(JsonKeys.gujOptionB));
                            values.put("opt_B_hindi", object.getString(JsonKeys.hindiOptionB));

                            values.put("opt_C", object.getString(JsonKeys.optionC));
                            values.put("opt_C_guj", object.getString(JsonKeys.gujOptionC));
                            values.put("opt_C_hindi", object.getString(JsonKeys.hindiOptionC));

                            values.put("opt_D", object.getString(JsonKeys.optionD));
                            values.put("opt_D_guj", object.getString(JsonKeys.gujOptionD));
                            values.put("opt_D_hindi", object.getString(JsonKeys.hindiOptionD));

                            values.put("description", object.getString(JsonKeys.description));
                            values.put("description_guj", object.getString(JsonKeys.gujDescriptionLabelKey));
                            values.put("description_hindi", object.getString(JsonKeys.hindiDescription));

                            values.put("year", object.getString(JsonKeys.year));
                            // Read with getInt, so a non-numeric level throws and rolls back the
                            // whole batch.
                            values.put("levelNum", object.getInt(JsonKeys.level));
                            values.put("date", object.getString(JsonKeys.lastUpdatedDate));
                            values.put("userAnsGiven", "");
                            values.put("status", object.getString(JsonKeys.status));
                            values.put("test_id", jsonResult.getString(JsonKeys.recordIdKey));


                            // Matches on question Id alone, so a question stored under another
                            // test id is moved here. An insert runs only when no row was updated,
                            // and CONFLICT_IGNORE skips a conflicting row without throwing.
                            long res = localDbConn.update("TAllQuestionData", values,
                                    "Id=?", new String[]{object.getString(JsonKeys.idKey)});


                            if (res == 0) {
                                localDbConn.insertWithOnConflict("TAllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        localDbConn.setTransactionSuccessful();
                        } finally {
                            localDbConn.endTransaction();
                        }


                        // Built after the transaction ends. Unlike TestListAdapter, it carries no
                        // timer extras.
                        Intent intent = new Intent(context, NewModuleTestActivity.class);

                        intent.putExtra("test", 1);
                        intent.putExtra(AppConstants.testid, jsonResult.getInt("id"));
                        intent.putExtra(AppConstants.testnm, jsonResult.getString("test_name"));
                        intent.putExtra(AppConstants.no_of_question, jsonResult.getString("no_of_question"));
                        intent.putExtra(AppConstants.marking, jsonResult.getString("marking"));


                        intent.putExtra(AppConstants.start, startTime);
                        intent.putExtra(AppConstants.end, endTime);
                        context.startActivity(intent);

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        CommonUtils.showMessageDialog(context, "" + jsonObject.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                    CommonUtils.showMessageDialog(context, "Something Went Wrong Please Try Again Leter");
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("usertest_detailError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int apiCode, boolean status, String response, String tag) {

    }

    /**
     * Caches the row's views for binding. It has no end-time or premium-icon fields.
     */
    public static class UserTestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView startView;
        public ImageView optionButton;
        public TextView counterView;

        public UserTestViewHolder(View view) {
            super(view);
            // Every id here must exist in row_freevideo, because onBindViewHolder uses these views
            // without null checks.
            optionButton = view.findViewById(R.id.option_button);
            titleView = view.findViewById(R.id.freevideo_title);
            startView = view.findViewById(R.id.freevideo_start);
            counterView = view.findViewById(R.id.counter_freevideo);
            LinearLayout rowLayout = view.findViewById(R.id.freevideo_row);
            CardView cardView = view.findViewById(R.id.cardView_freevideo);
        }
    }
}

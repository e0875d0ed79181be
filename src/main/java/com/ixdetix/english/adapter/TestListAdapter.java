/*
 * Shows a list of tests as rows and, on a tap, fetches the chosen test's questions from the
 * server, stores them locally and opens the test screen. onBindViewHolder fills each row from a
 * PointsInfo and attaches a click listener. The listener checks connectivity and premium access,
 * then calls requestTestDetail, which posts the test id. The reply comes back to this same adapter
 * through deliverResult with apiCode 49. deliverResult replaces the test's rows in
 * TAllQuestionData inside one transaction, then starts NewModuleTestActivity with the test's name,
 * question count, marking, timer and start/end times. The click handler and deliverResult share
 * the startTime and endTime fields.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.PointsInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ApiResponseHandler {
    private Context context;
    /**
     * The caller's list is kept by reference, so the rows reflect whatever that list holds when
     * they are bound.
     */
    private LinkedList<PointsInfo> tests;
    // mode 1 hides the start and end times
    private int mode = 0;
    /**
     * Written on every tap and read by deliverResult only as the default times for the intent.
     */
    private String startTime;
    private String endTime;

    public TestListAdapter(Context context, LinkedList<PointsInfo> tests, int mode) {
        this.context = context;
        this.tests = tests;
        this.mode = mode;

    }

    /**
     * pos must be a valid index into tests. The id is sent as a string, so test id 17 goes out as
     * "17". apiCode 49 is how deliverResult recognises the reply.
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
        // A null list shows zero rows instead of throwing.
        return tests == null ? 0 : tests.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TestViewHolder holder = (TestViewHolder) viewHolder;


        // The click listener captures this position, so a tap reads whatever item sits at that
        // index in tests at the moment of the tap.
        final PointsInfo item = tests.get(position);
        // Both branches set a colour because holders are recycled. statusFlag 1 gives light gray
        // and any other value gives white, so a reused row never keeps the previous item's colour.
        if(tests.get(position).getStatusFlag() == 1){
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        }else{
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.titleView.setText(tests.get(position).getTitle());
        if (mode == 1) {
            holder.startView.setVisibility(View.GONE);
            holder.endView.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE on every bind, so the times show no matter what
            // state the view was in before.
            holder.startView.setText("Start Time : " + tests.get(position).getStartTime());
            holder.startView.setVisibility(View.VISIBLE);
            holder.endView.setText("End Time : " + tests.get(position).getEndTime());
            holder.endView.setVisibility(View.VISIBLE);
        }

        // The icon is always shown. Only premiumFlag chooses it: 1 gives ic_premium and anything
        // else gives ic_free, even when freeFlag is 1.
        holder.premiumIcon.setVisibility(View.VISIBLE);
        if (item.getPremiumFlag() == 1)
            holder.premiumIcon.setImageResource(R.drawable.ic_premium);
        else
            holder.premiumIcon.setImageResource(R.drawable.ic_free);

        // The counter view in the shared row layout is hidden for every test.
        holder.counterView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These fields only back up the times: deliverResult takes the times of the test
                // whose id the reply names, so a second tap before the first reply cannot mix
                // them up.
                if (mode == 1) {
                    startTime = "";
                    endTime = "";
                } else {
                    startTime = tests.get(position).getStartTime();
                    endTime = tests.get(position).getEndTime();
                }

                // When offline, only a dialog appears and no request is sent, although the times
                // were already stored above.
                if (!CommonUtils.isNetworkConnected(context)) {
                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                } else {

                    int isPremium = item.getPremiumFlag();
                    int isFree = item.getFreeFlag();
                    // A test with premiumFlag 1 or freeFlag 1 needs userPremium to be 1. For
                    // example, premium 0 and free 1 for a non-premium user shows the subscription
                    // dialog. Only when both flags are 0 is the request sent with no check.
                    if (isPremium == 1 || isFree == 1 ) {
                        if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1)
                            requestTestDetail(position);
                        else {
                            new SubscriptionHelper(context).showPremiumDialog(context,
                                    "This test is only for premium users");
                        }
                    } else {
                        requestTestDetail(position);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_freevideo, parent, false);

        return new TestViewHolder(view);
    }

    @Override
    public void deliverResult(int apiCode, boolean status, String response) {
        // Replies with any other apiCode are ignored. A failed request only logs the response in
        // debug builds, and the user sees nothing.
        if (apiCode == 49) {
            if (status) {

                if (AppConstants.defaultFlag) {
                    Log.e("usertest_detailResponce", response.toString());
                }

                // Parse errors are logged only in debug builds and shown as a message.
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Status 1 is success, 2 sends the user to login and 0 shows the server's msg.
                    // Any other status does nothing.
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        SQLiteDatabase localDbConn = AngelDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();

                        JSONObject jsonResult = jsonObject.getJSONObject("results");

                        // Both timer values are read before the database is touched, so a missing
                        // key throws here and nothing is deleted.
                        String timerMinute = jsonResult.getString("test_time_minute");
                        String timerSecond = jsonResult.getString("test_time_second");


                        // One ContentValues is reused for every question. Each pass puts the same
                        // full set of keys, so no value carries over from the previous question.
                        ContentValues values = new ContentValues();

                        Log.e("TAG", "onProcessFinish: " + jsonResult.toString() );

                        JSONArray jsonArray = jsonResult.getJSONArray("question_list");
                        // The delete and every upsert commit together. If any JSON read inside
                        // throws, setTransactionSuccessful is skipped, endTransaction rolls back,
                        // and the outer catch shows the error dialog.
                        localDbConn.beginTransaction();
                        try {
                        // Clearing the test's old rows first means questions no longer in
                        // question_list do not remain under this test id.
                        localDbConn.delete("TAllQuestionData",
                                "test_id=?", new String[]{jsonResult.getString(JsonKeys.recordIdKey)});

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            values.put("Id", object.getInt(JsonKeys.idKey));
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
                            values.put("date", object.getString(JsonKeys.lastUpdatedDate));
                            // The stored answer is reset to an empty string, so each download
                            // starts the test unanswered.
                            values.put("userAnsGiven", "");
                            values.put("status", object.getString(JsonKeys.status));
                            values.put("test_id", jsonResult.getString(JsonKeys.recordIdKey));


                            // The update matches on question Id only, so a question already stored
                            // under another test is moved to this one. For example, Id 5 stored
                            // with test_id 3 becomes test_id 7 when test 7's reply lists it.
                            long res = localDbConn.update("TAllQuestionData", values,
                                    "Id=?", new String[]{object.getString(JsonKeys.idKey)});


                            if (res == 0) {
                                // Runs only when no row has this Id. With CONFLICT_IGNORE, a
                                // constraint conflict skips the row instead of throwing.
                                localDbConn.insertWithOnConflict("TAllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }

                        }
                        localDbConn.setTransactionSuccessful();
                        } finally {
                            localDbConn.endTransaction();
                        }

                        // The intent is built only after the transaction has ended, so the new
                        // activity sees the committed questions.
                        Intent intent = new Intent(context, NewModuleTestActivity.class);
                        Log.e("TAG", "onProcessFinish: " + timerSecond + timerMinute );
                        intent.putExtra("test", 1);
                        intent.putExtra(AppConstants.testid, jsonResult.getInt("id"));
                        intent.putExtra(AppConstants.testnm, jsonResult.getString("test_name"));
                        intent.putExtra(AppConstants.no_of_question, jsonResult.getString("no_of_question"));
                        intent.putExtra(AppConstants.marking, jsonResult.getString("marking"));
                        intent.putExtra(AppConstants.secondTimer, timerSecond);
                        intent.putExtra(AppConstants.min, timerMinute);
                        // The field values are used unless a list entry's testId equals the
                        // reply's id; if several match, the last one wins. For example, tap test
                        // 12 and then test 15 before 12's reply arrives: the fields hold 15's
                        // times, but the loop picks 12's. In mode 1 the loop never overrides, so
                        // both stay empty.
                        String start = startTime, end = endTime;
                        for (PointsInfo test : tests) {
                            if (mode != 1 && test.getTestId() == jsonResult.getInt("id")) {
                                start = test.getStartTime();
                                end = test.getEndTime();
                            }
                        }
                        intent.putExtra(AppConstants.start, start);
                        intent.putExtra(AppConstants.end, end);

                        context.startActivity(intent);


                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        CommonUtils.showMessageDialog(context, jsonObject.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                    // Any exception from parsing, database work or starting the activity ends here
                    // with this generic dialog.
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
     * Caches the row's views, so binding does no lookups.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView startView;
        public TextView endView;
        public ImageView premiumIcon;
        public TextView counterView;
        public LinearLayout rowLayout;

        public TestViewHolder(View view) {
            super(view);

            // Every id here must exist in row_freevideo, because onBindViewHolder uses these views
            // without null checks.
            premiumIcon = view.findViewById(R.id.premium);
            titleView = view.findViewById(R.id.freevideo_title);
            startView = view.findViewById(R.id.freevideo_start);
            counterView = view.findViewById(R.id.counter_freevideo);
            rowLayout = view.findViewById(R.id.freevideo_row);
            CardView cardView = view.findViewById(R.id.cardView_freevideo);
            endView = view.findViewById(R.id.freevideo_end);

        }
    }
}

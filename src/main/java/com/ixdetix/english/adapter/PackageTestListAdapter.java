/*
 * Lists the tests of a course package. When a user with access taps one, it fetches that test's
 * questions from the server, stores them in the local SQLite database and opens
 * NewModuleTestActivity. A tap checks the network and premium rights, saves the tapped test's
 * times and id, and posts a request whose reply returns to this adapter through deliverResult with
 * request code 49. The reply handler replaces the stored questions for that test in one
 * transaction, then builds the launch intent from the reply and the start and end times of the
 * matching row. Users without access get a dialog that leads to BuyPackageActivity.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    private Context context;
    private List<CourseResponse.CourseDetail.UserTest> tests;
    /**
     * Opened once in the constructor; deliverResult fetches its own writable database from the
     * same helper instead of using this field.
     */
    private SQLiteDatabase database;
    private AngelDatabaseHelper dbHelper;
    /**
     * selectedSubject holds the start time of the last tapped test and selectedTopic its end time;
     * both serve as fallbacks for the launch intent.
     */
    private String selectedSubject;
    private String selectedTopic;
    private int selectedTestId;
    /**
     * A premiumStatus of 1 unlocks every test in the list. Price and courseId go to the purchase
     * screen, and courseId also goes to the test screen.
     */
    private int premiumStatus, price;
    private int courseId;

    public PackageTestListAdapter(Context context, List<CourseResponse.CourseDetail.UserTest> tests, int premiumStatus, Integer courseId, int price) {
        this.context = context;
        Log.e("TAG", "PackageTestListAdapter: " +price);

        this.tests = tests;
        dbHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
        this.price = price;
        this.courseId = courseId;
        this.premiumStatus = premiumStatus;
    }

    /**
     * Posts the tapped test's id as "test_id" to usertest_detail with authorisation and this
     * adapter as the callback. Request code 49 is what routes the reply to its case in
     * deliverResult.
     */
    private void requestTestDetail(int pos) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("test_id", "" + tests.get(pos).getId());
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "usertest_detail",
                "POST", postParams, 49, context, this);
    }


    /**
     * Builds a title-less dialog showing the given message, hides its premium button and relabels
     * OK as "Buy Now". That button opens BuyPackageActivity with the adapter's courseId and price,
     * not values from the tapped row.
     */
    public void showPremiumDialog(Context context, String error) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(error);

        Button btn_Premium = (Button) dialog.findViewById(R.id.btn_Premium);
        btn_Premium.setVisibility(View.GONE);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setText("Buy Now");
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent premium = new Intent(context, BuyPackageActivity.class);
                premium.putExtra("CourseId", courseId);
                premium.putExtra("price", price);
                context.startActivity(premium);
            }
        });
        // The window background is made transparent and its animations are taken from
        // R.style.DialogTheme before showing.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return tests == null ? 0 : tests.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position) {
        FreeVideoHolder holder = (FreeVideoHolder) holder2;
        // A progress flag of 1 gives a light gray row and anything else white. Both branches set
        // the colour so a recycled row does not keep the previous one.
        if (tests.get(position).getIsProgress() == 1) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.titleView.setText(tests.get(position).getTestName());
        // The start, end, premium and counter views of the shared row layout are always hidden in
        // this list.
        holder.startView.setVisibility(View.GONE);
        holder.endView.setVisibility(View.GONE);
        holder.premiumIcon.setVisibility(View.GONE);
        holder.counterView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order. With no network, a message is shown and nothing else
                // happens. Otherwise, package premium status 1 or a stored userPremium of 1 grants
                // access. Anything else shows the purchase dialog.
                if (!CommonUtils.isNetworkConnected(context)) {
                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                } else if (premiumStatus == 1 || SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                    // These fields only back up the start and end times: deliverResult takes the
                    // times of the test whose id the reply names, so a second tap before the
                    // response arrives cannot mix them up.
                    selectedSubject = tests.get(position).getTestStartTime();
                    selectedTopic = tests.get(position).getTestEndTime();
                    selectedTestId = tests.get(position).getId();
                    requestTestDetail(position);
                } else {
                    showPremiumDialog(context, "This Test is Only for Premium User");
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_freevideo, parent, false);
        return new FreeVideoHolder(view);
    }

    /**
     * One holder per row; the card view is looked up but not kept.
     */
    public static class FreeVideoHolder extends RecyclerView.ViewHolder {

        public TextView titleView, startView, endView, counterView;
        public ImageView premiumIcon;
        public LinearLayout rowLayout;

        public FreeVideoHolder(View v) {

            super(v);
            this.premiumIcon = (ImageView) v.findViewById(R.id.premium);
            this.titleView = (TextView) v.findViewById(R.id.freevideo_title);
            this.startView = (TextView) v.findViewById(R.id.freevideo_start);
            this.counterView = (TextView) v.findViewById(R.id.counter_freevideo);
            this.rowLayout = (LinearLayout) v.findViewById(R.id.freevideo_row);
            CardView cardView = (CardView) v.findViewById(R.id.cardView_freevideo);
            this.endView = (TextView) v.findViewById(R.id.freevideo_end);
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean status, String response, String tag) {

    }

    /**
     * A false status means the request failed, and it is only logged. A successful reply is parsed
     * as JSON and its status field decides the outcome: 1 stores the questions and opens the test,
     * 2 redirects to login, 0 shows the server's msg, and any other value does nothing.
     */
    @Override
    public void deliverResult(int requestCode, boolean status, String response) {

        switch (requestCode) {

            case 49:
                if (status) {
                    if (AppConstants.defaultFlag)
                        Log.e("usertest_detailResponce", response.toString());
                    try {
                        final JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            //-----------------------------TEST INSERT--------------------//

                            JSONArray array;
                            String testTimeMinute, testTimeSecond;
                            // One ContentValues is reused for every question. Each pass overwrites
                            // the same set of keys, so no value carries over from one question to
                            // the next.
                            SQLiteDatabase database = AngelDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
                            ContentValues values = new ContentValues();
                            JSONObject result = jsonObject.getJSONObject("results");
                            testTimeMinute = result.getString("test_time_minute");
                            testTimeSecond = result.getString("test_time_second");
                            Log.e("TAG", "onProcessFinish: " + result);

                            array = result.getJSONArray("question_list");
                            Log.e("TAG", "onProcessFinish: " + array.length());
                            // The delete and all writes share one transaction. If a JSON lookup
                            // throws inside the loop, endTransaction runs without
                            // setTransactionSuccessful and the delete is rolled back, so the old
                            // questions stay. The exception then reaches the outer catch.
                            database.beginTransaction();
                            try {
                            // Clears the rows stored under this test id first, so questions
                            // dropped from the test on the server do not linger locally.
                            database.delete("TAllQuestionData", "test_id=?", new String[]{result.getString(JsonKeys.recordIdKey)});
                            for (int i = 0; i < array.length(); i++) {
                                Log.e("TAG", "JsonException: Loop - " + i + "Test Case 0");

                                JSONObject object = array.getJSONObject(i);
                                values.put("Id", object.getInt(JsonKeys.idKey));
                                values.put("MainCategory", object.getString(JsonKeys.categoryId));
                                values.put("SubCategory", object.getString(JsonKeys.subcategoryIdKey));
                                values.put("Title", object.getString(JsonKeys.title));
                                values.put("Title_guj", object.getString(JsonKeys.gujTitle));
                                values.put("Title_hindi", object.getString(JsonKeys.hindiTitle));
                                values.put("opt_A", object.getString(JsonKeys.optionA));
                                values.put("opt_A_guj", object.getString(JsonKeys.gujOptionA));
                                values.put("opt_A_hindi", object.getString(JsonKeys.hindiOptionA));
                                Log.e("TAG", "JsonException: Loop - " + i + "Test Case 1");

                                values.put("opt_B", object.getString(JsonKeys.optionB));
                                values.put("opt_B_guj", object.getString(JsonKeys.gujOptionB));
                                values.put("opt_B_hindi", object.getString(JsonKeys.hindiOptionB));
                                values.put("opt_C", object.getString(JsonKeys.optionC));
                                values.put("opt_C_guj", object.getString(JsonKeys.gujOptionC));
                                values.put("opt_C_hindi", object.getString(JsonKeys.hindiOptionC));
                                values.put("opt_D", object.getString(JsonKeys.optionD));
                                values.put("opt_D_guj", object.getString(JsonKeys.gujOptionD));
                                Log.e("TAG", "JsonException: Loop - " + i + "Test Case 2");

                                values.put("opt_D_hindi", object.getString(JsonKeys.hindiOptionD));
                                values.put("description", object.getString(JsonKeys.description));
                                values.put("description_guj", object.getString(JsonKeys.gujDescriptionLabelKey));
                                values.put("description_hindi", object.getString(JsonKeys.hindiDescription));
                                values.put("year", object.getString(JsonKeys.year));
                                Log.e("TAG", "JsonException: Loop - " + i + "Test Case 3");
                                values.put("levelNum", object.getString(JsonKeys.level));
                                Log.e("TAG", "JsonException: Loop - " + i + "Test Case 4");
                                values.put("date", object.getString(JsonKeys.lastUpdatedDate));
                                // Any previously stored answer for the question is cleared on
                                // every download.
                                values.put("userAnsGiven", "");
                                values.put("status", object.getString(JsonKeys.status));
                                // Every row is tagged with the test id from the results object,
                                // not from the question itself.
                                values.put("test_id", result.getString(JsonKeys.recordIdKey));
                                // Upsert by question Id: an update is tried first, and a new row
                                // is inserted only if none matched. Only this test's rows were
                                // deleted, so a question already stored under another test id is
                                // updated here and re-tagged with this test's id.
                                int num = database.update("TAllQuestionData", values, "Id=?", new String[]{object.getString(JsonKeys.idKey)});

                                if (num == 0)
                                    database.insertWithOnConflict("TAllQuestionData", null, values, 4);
                            }
                            database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                            // The "test" extra is fixed at 0. The id, name, question count,
                            // marking and timer minute and second come from the reply's results
                            // object.
                            Intent intent = new Intent(context, NewModuleTestActivity.class);
                            intent.putExtra("test", 0);

                            Log.e("TAG", "JsonException: " + selectedTopic + "  " + selectedSubject);
                            intent.putExtra(AppConstants.testid, result.getInt("id"));
                            intent.putExtra(AppConstants.testnm, result.getString("test_name"));
                            intent.putExtra(AppConstants.no_of_question, result.getString("no_of_question"));
                            Log.e("TAG", "JsonException: Test Case 2");

                            intent.putExtra(AppConstants.marking, result.getString("marking"));
                            // The times start from the values saved at tap time, then are replaced
                            // by those of the list row whose id equals the reply's id. If several
                            // rows share that id the last one wins; with no match, the saved
                            // values stay.
                            String startTime = selectedSubject, endTime = selectedTopic;
                            for (CourseResponse.CourseDetail.UserTest test : tests) {
                                if (test.getId() == result.getInt("id")) {
                                    startTime = test.getTestStartTime();
                                    endTime = test.getTestEndTime();
                                }
                            }
                            intent.putExtra(AppConstants.start, startTime);
                            intent.putExtra(AppConstants.min, testTimeMinute);
                            intent.putExtra(AppConstants.secondTimer, testTimeSecond);
                            intent.putExtra(AppConstants.end, endTime);
                            intent.putExtra("package_id", courseId);
                            Log.e("TAG", "JsonException: Test Case 3");
                            context.startActivity(intent);
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(context);
                        } else if (jsonObject.getInt(AppConstants.status) == 0) {
                            CommonUtils.showMessageDialog(context, jsonObject.getString(AppConstants.msg));
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                        // Any JSON or database exception in this case, including a missing key in
                        // one question, ends here with a generic message, and no test is opened.
                        CommonUtils.showMessageDialog(context, "Something Went Wrong Please Try Again Leter");
                    }
                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("usertest_detailError", response.toString());
                }

                break;
        }
    }
}

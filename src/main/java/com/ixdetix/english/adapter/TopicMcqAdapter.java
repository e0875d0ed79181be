/*
 * Lists MCQ topics with their progress and, on a tap, downloads that topic's questions into the
 * local AllQuestionData table before opening FullMcqQuestionListActivity for it. A tap calls
 * fetchQuestions, which sends the row position as the request tag. deliverResultWithTag receives
 * that tag back as extraData and parses it to find the tapped RatingItem again. On status 1, a
 * background thread inserts each returned question, posts a true BooleanListener on TagBus under
 * tag "1", saves the topic number in SharedPrefs and starts the list activity. The success, error,
 * status 0 and status 2 paths dismiss the shared progress dialog that the tap showed.
 */
package com.ixdetix.english.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.RatingItem;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMcqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    private Context context;
    private LinkedList<RatingItem> topics;
    /**
     * One non-cancelable dialog is shared by all rows, so the screen stays blocked while a fetch
     * runs.
     */
    private ProgressDialog progressDialog;

    public TopicMcqAdapter(Context context, LinkedList<RatingItem> topics) {
        this.context = context;
        this.topics = topics;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait....");
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        RatingItem topic = topics.get(position);
        Log.e("TAGGG", "onBindViewHolder: " + topics.get(position).getLabel() + " - " + topics.get(position).getRating());
        topicViewHolder.bindTopic(topic, position);

        // The click handler captures this bind's topic and position; deliverResultWithTag later
        // uses the position to find the same topic again.
        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped topic's question count is stored in AppController2 as the question
                // list's total, and the dialog is shown before the request. Each branch of
                // deliverResultWithTag dismisses it.
                AppController2.getInstance().totalRecords = topic.getRating();
                progressDialog.show();
                fetchQuestions(position, topic.getCount());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_topicwisemcq,
                        parent, false);
        return new TopicViewHolder(view);

    }

    /**
     * Posts the topic's getCount value as sub_category_id to getQuestionAll under request id 23.
     * The row index goes as the tag string, so row 4 is sent as "4" and comes back as extraData.
     */
    private void fetchQuestions(int pos, int subCategory) {
        Log.e("TAG", "callGetDataApi: " + subCategory);

        HashMap<String, String> params = new HashMap<>();
        params.put("sub_category_id", "" + subCategory);
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "getQuestionAll", "POST", params, 23, context, this, String.valueOf(pos));
    }

    /**
     * Left empty because this adapter only makes tagged requests.
     */
    @Override
    public void deliverResult(int requestId, boolean responseAvailable, String rawResponse) {

    }

    @Override
    public void deliverResultWithTag(int requestId, boolean responseAvailable, String rawResponse, String extraData) {
        // Only replies to request 23 are handled.
        if (requestId == 23) {
            if (responseAvailable) {

                boolean isDebug = AppConstants.defaultFlag;

                try {

                    final JSONObject json = new JSONObject(rawResponse);

                    // Status 1 means the question list is present; status 2 sends the user to
                    // login, and status 0 shows a no-data toast.
                    if (json.getInt(AppConstants.status) == 1) {

                        // The inserts run on a new thread, keeping JSON parsing and database
                        // writes off the thread that delivered the reply; json is final so the
                        // thread can read it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    //insert question data here
                                    SQLiteOpenHelper myDB = AngelDatabaseHelper.getInstance(context.getApplicationContext());

                                    // A writable handle from the helper's shared instance,
                                    // obtained with the application context.
                                    SQLiteDatabase db = myDB.getWritableDatabase();

                                    // One ContentValues object is reused for every question, and
                                    // each put replaces the previous question's value for that
                                    // key.
                                    ContentValues contentValues = new ContentValues();

                                    // A missing results array, or a missing or malformed field in
                                    // any question, throws and ends the loop in the catch below.
                                    // Questions inserted before that point stay in the table.
                                    final JSONArray results = json.getJSONArray(JsonKeys.results);

                                    for (int resultCount = 0; resultCount < results.length(); resultCount++) {

                                        JSONObject result = results.getJSONObject(resultCount);

                                        // Id is the question's server id taken from the reply.
                                        contentValues.put("Id", result.getInt(JsonKeys.idKey));
                                        contentValues.put("MainCategory", result.getString(JsonKeys.categoryId));

                                        //set question title english and Language
                                        contentValues.put("Title", result.getString(JsonKeys.title));
                                        contentValues.put("Title_guj", result.getString(JsonKeys.gujTitle));
                                        contentValues.put("Title_hindi", result.getString(JsonKeys.hindiTitle));

                                        //set SubCategory ID
                                        try {
                                            // SubCategory is the tapped topic's getCount value,
                                            // the same id sent in the request, not a field of the
                                            // reply. If this lookup throws, the error is logged
                                            // and the row is still inserted.
                                            contentValues.put("SubCategory", "" + topics.get(Integer.parseInt(extraData)).getCount());
                                        } catch (Exception e1) {
                                            Log.e("TAGRR", "run:  1" + e1.getMessage());
                                        }

                                        //set options english and Language
                                        contentValues.put("opt_A", result.getString(JsonKeys.optionA));
                                        contentValues.put("opt_A_guj", result.getString(JsonKeys.gujOptionA));
                                        contentValues.put("opt_A_hindi", result.getString(JsonKeys.hindiOptionA));
                                        contentValues.put("opt_B", result.getString(JsonKeys.optionB));
                                        contentValues.put("opt_B_guj", result.getString(JsonKeys.gujOptionB));
                                        contentValues.put("opt_B_hindi", result.getString(JsonKeys.hindiOptionB));
                                        contentValues.put("opt_C", result.getString(JsonKeys.optionC));
                                        contentValues.put("opt_C_guj", result.getString(JsonKeys.gujOptionC));
                                        contentValues.put("opt_C_hindi", result.getString(JsonKeys.hindiOptionC));
                                        contentValues.put("opt_D", result.getString(JsonKeys.optionD));
                                        contentValues.put("opt_D_guj", result.getString(JsonKeys.gujOptionD));
                                        contentValues.put("opt_D_hindi", result.getString(JsonKeys.hindiOptionD));

                                        //description related
                                        contentValues.put("description", result.getString(JsonKeys.description));
                                        contentValues.put("description_guj", result.getString(JsonKeys.gujDescriptionLabelKey));
                                        contentValues.put("description_hindi", result.getString(JsonKeys.hindiDescription));

                                        contentValues.put("year", result.getString(JsonKeys.year));

                                        // levelNum and IsPremium are read as ints, so a
                                        // non-numeric value for either throws like any other bad
                                        // field.
                                        contentValues.put("levelNum", result.getInt(JsonKeys.level));
                                        contentValues.put("date", result.getString(JsonKeys.lastUpdatedDate));

                                        contentValues.put("status", result.getString(JsonKeys.status));
                                        contentValues.put("IsPremium", result.getInt(JsonKeys.isPremium));
                                        // Every inserted question starts with read set to 0.
                                        contentValues.put("read", 0);

                                        //insert user answer if given
                                        if (!result.isNull(JsonKeys.attendedQuestion) && !result.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                            contentValues.put("userAnsGiven", result.getString(JsonKeys.attendedQuestion));
                                            contentValues.put("update_status", "1");
                                        } else {
                                            contentValues.put("userAnsGiven", "");
                                            contentValues.put("update_status", "0");
                                        }

                                        // With CONFLICT_IGNORE, a row that conflicts with a table
                                        // constraint is skipped and the stored row is kept as it
                                        // is. The returned id is -1 for a skipped row.
                                        long Pid = db.insertWithOnConflict("AllQuestionData", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                                        Log.e("TAGR", "P Count : " + Pid);
                                    }
                                    // Cleared once, after every question has been written.
                                    contentValues.clear();

                                    progressDialog.dismiss();

                                    // A BooleanListener holding true is posted on TagBus under tag
                                    // "1" once the download has been stored.
                                    BooleanListener booleanListener = new BooleanListener();
                                    booleanListener.onResult(true);
                                    tagbus.TagBus.getDefault().post(booleanListener, "1");
                                    // Saves the 1-based number of the tapped topic, so row 0 is
                                    // stored as 1.
                                    SharedPrefs.putInt(context, AppConstants.userTopic, Integer.parseInt(extraData) + 1);
                                    Intent intent = new Intent(context, FullMcqQuestionListActivity.class);
                                    // subCatId is the same id the questions were saved under as
                                    // SubCategory. The title is the trimmed label, and isFree
                                    // carries the topic's getPosition value.
                                    intent.putExtra(AppConstants.subCatId, topics.get(Integer.parseInt(extraData)).getCount());
                                    intent.putExtra(AppConstants.title, topics.get(Integer.parseInt(extraData)).getLabel().trim());
                                    intent.putExtra(AppConstants.isFree, topics.get(Integer.parseInt(extraData)).getPosition());
                                    context.startActivity(intent);

                                } catch (Exception e) {
                                    // A failure anywhere in the thread, from opening the database
                                    // to reading JSON, is logged and only closes the dialog; no
                                    // activity is opened.
                                    Log.e("TAGRR", e.getMessage());
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }).start();

                    } else if (json.getInt(AppConstants.status) == 2) {
                        // For status 2, CommonUtils.redirectToLogin handles the navigation, and
                        // the dialog is then closed.
                        CommonUtils.redirectToLogin(context);
                        progressDialog.dismiss();
                    } else if (json.getInt(AppConstants.status) == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON or has no status closes the dialog; the error
                    // is logged only when AppConstants.defaultFlag is set.
                    progressDialog.dismiss();
                    if (isDebug) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                // When no response is available, the dialog closes and nothing is opened.
                progressDialog.dismiss();
                if (AppConstants.defaultFlag)
                    Log.e("UpdateDataLevelError", rawResponse);
            }
        }
    }


    /**
     * Keeps the title, row number and two progress views; the row layout and card are looked up
     * but not kept.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView title, counter, progressPercent, progressCount;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.topicMcq_title);
            counter = itemView.findViewById(R.id.counter_topicMcq);

            LinearLayout row = itemView.findViewById(R.id.topicMcq_row);
            CardView cardView = itemView.findViewById(R.id.cardView_topicMcq);
            progressPercent = itemView.findViewById(R.id.progress_per);
            progressCount = itemView.findViewById(R.id.progress_count);
        }


        private void bindTopic(RatingItem topic, int position) {
            // The counter shows the 1-based position, so row 0 reads "1".
            counter.setText("" + (position + 1));
            title.setText("" + topic.getLabel());

            // The percentage is getTotal over getRating in integer arithmetic, so 7 of 20 gives 35
            // and 7 of 30 gives 23 (700/30, truncated). A getRating of 0 shows 0% instead of
            // dividing by zero.
            int progressPer = topic.getRating() == 0 ? 0 : (topic.getTotal() * 100) / topic.getRating();
            progressPercent.setText(progressPer + "%");
            progressCount.setText(topic.getTotal() + "/" + topic.getRating());
        }

    }

}

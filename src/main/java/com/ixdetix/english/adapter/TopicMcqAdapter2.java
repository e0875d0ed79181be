/*
 * Lists question topics with the share of questions attempted. Tapping a row, when online, shows a
 * blocking progress dialog, records the topic's total in AppController2 and requests all questions
 * of that subcategory, tagging the request with the row position. On a status 1 reply,
 * deliverResultWithTag writes each question into the local AllQuestionData table on a background
 * thread. It then posts a BooleanListener on TagBus and opens FullMcqQuestionListActivity for the
 * tagged row. Status 2 sends the user to login and status 0 shows a "No Data Found" toast. The
 * progress dialog is shared by all rows and closed by the reply handling.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMcqAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    private List<CourseResponse.QuestionCategory> topics = new ArrayList<>();
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Passed on to the question list screen under AppConstants.isFree.
     */
    private int categoryId;

    public TopicMcqAdapter2(Context context, List<CourseResponse.QuestionCategory> topics, int categoryId) {
        this.context = context;
        this.topics = topics;
        this.categoryId = categoryId;
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user, so only the reply handling closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait....");
    }

    /**
     * The row position travels as the request tag, as a string, so the reply can find its topic
     * again. Request id 23 routes the reply to deliverResultWithTag.
     */
    private void fetchQuestions(int pos, int subCategory) {
        String url = ApiConfig.baseUrl + "getQuestionAll";
        HashMap<String, String> param = new HashMap<>();

        param.put("sub_category_id", subCategory + "");
        ApiClient.sendRequestWithTagAsync(url, "POST", param,
                23, context, this, String.valueOf(pos));
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike in the other adapters, there is no null check here.
        return topics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        topicViewHolder.titleText.setText(topics.get(position).getTitle());
        topicViewHolder.counterText.setText(position + 1 + "");

        // Captured as a final copy so the click listener below can use it.
        final int subCategory = topics.get(position).getSubCategoryId();
        int progress = 0;
        if (topics.get(position).getTotalCount() > 0) {
            // Integer division rounds down: 7 attempted of 9 gives 700 / 9 = 77%. A total of 0
            // skips the division and shows 0%.
            progress = (topics.get(position).getAttemptedCount() * 100) / topics.get(position).getTotalCount();
        }
        topicViewHolder.progressPercentText.setText(progress + "%");
        topicViewHolder.progressCountText.setText(topics.get(position).getAttemptedCount() + "/" + topics.get(position).getTotalCount());
        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(context)) {
                    progressDialog.show();
                    // The total is stored globally before the request, for later screens to read.
                    AppController2.getInstance().totalRecords = topics.get(position).getTotalCount();
                    fetchQuestions(position, subCategory);
                } else {
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });
    }

    @Override
    public void deliverResult(int id, boolean isComplete, String result) {

    }

    @Override
    public void deliverResultWithTag(int id, boolean isComplete, String result, final String tag) {
        // Only request id 23, the question download, is handled.
        if (id == 23) {
            Log.e("TAG", "rres" + result);
            if (isComplete) {
                try {
                    // Declared final so the background thread below can read the parsed reply.
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // Store the downloaded questions locally, then open the question list
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The helper is obtained from the application context, so it
                                    // does not hold on to the screen's context.
                                    SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
                                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                                    long count;
                                    // A single ContentValues is reused for every question. Each
                                    // put overwrites the previous row's value for that column. If
                                    // the SubCategory put below fails, the previous row's
                                    // SubCategory stays in place.
                                    ContentValues cv = new ContentValues();
                                    JSONObject object;

                                    JSONArray jArray = jsonObject.getJSONArray(JsonKeys.results);

                                    // A missing key in any question makes getString or getInt
                                    // throw. The catch below then ends the loop, and questions
                                    // already inserted stay in the table.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        object = jArray.getJSONObject(i);
                                        cv.put("Id", object.getInt(JsonKeys.idKey));
                                        cv.put("MainCategory", object.getString(JsonKeys.categoryId));
                                        cv.put("Title", object.getString(JsonKeys.title));
                                        cv.put("Title_guj", object.getString(JsonKeys.gujTitle));
                                        cv.put("Title_hindi", object.getString(JsonKeys.hindiTitle));
                                        try {
                                            // SubCategory is taken from the tapped topic, found by
                                            // parsing the tag back into a position, rather than
                                            // from the reply.
                                            cv.put("SubCategory", topics.get(Integer.parseInt(tag)).getSubCategoryId() + "");
                                        } catch (Exception e) {
                                            Log.e("TAGRR", "run:  1" + e.getMessage());
                                        }
                                        cv.put("opt_A", object.getString(JsonKeys.optionA));
                                        cv.put("opt_A_guj", object.getString(JsonKeys.gujOptionA));
                                        cv.put("opt_A_hindi", object.getString(JsonKeys.hindiOptionA));
                                        cv.put("opt_B", object.getString(JsonKeys.optionB));
                                        cv.put("opt_B_guj", object.getString(JsonKeys.gujOptionB));
                                        cv.put("opt_B_hindi", object.getString(JsonKeys.hindiOptionB));
                                        cv.put("opt_C", object.getString(JsonKeys.optionC));
                                        cv.put("opt_C_guj", object.getString(JsonKeys.gujOptionC));
                                        cv.put("opt_C_hindi", object.getString(JsonKeys.hindiOptionC));
                                        cv.put("opt_D", object.getString(JsonKeys.optionD));
                                        cv.put("opt_D_guj", object.getString(JsonKeys.gujOptionD));
                                        cv.put("opt_D_hindi", object.getString(JsonKeys.hindiOptionD));
                                        cv.put("description", object.getString(JsonKeys.description));
                                        cv.put("description_guj", object.getString(JsonKeys.gujDescriptionLabelKey));
                                        cv.put("description_hindi", object.getString(JsonKeys.hindiDescription));
                                        cv.put("year", object.getString(JsonKeys.year));
                                        cv.put("levelNum", object.getInt(JsonKeys.level));
                                        cv.put("date", object.getString(JsonKeys.lastUpdatedDate));
                                        cv.put("status", object.getString(JsonKeys.status));
                                        cv.put("IsPremium", object.getInt(JsonKeys.isPremium));
                                        // Every stored question starts with read set to 0.
                                        cv.put("read", 0);
                                        // An answer the user already gave is stored with
                                        // update_status "1". A null or empty answer is stored as
                                        // an empty string with update_status "0".
                                        if (!object.isNull(JsonKeys.attendedQuestion) && !object.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                            cv.put("userAnsGiven", object.getString(JsonKeys.attendedQuestion));
                                            cv.put("update_status", "1");
                                        } else {
                                            cv.put("userAnsGiven", "");
                                            cv.put("update_status", "0");
                                        }

                                        // With CONFLICT_IGNORE, a question that conflicts with a
                                        // stored row is skipped and the stored row is kept
                                        // unchanged.
                                        count = db.insertWithOnConflict("AllQuestionData", null,
                                                cv, SQLiteDatabase.CONFLICT_IGNORE);
                                        Log.e("TAGR", "P Count : " + count);

                                    }
                                    cv.clear();
                                    progressDialog.dismiss();

                                    // A listener holding true is posted on TagBus under tag "1"
                                    // before the question list screen opens.
                                    BooleanListener listener = new BooleanListener();
                                    listener.onResult(true);
                                    tagbus.TagBus.getDefault()
                                            .post(listener, "1");
                                    Intent intent = new Intent(context, FullMcqQuestionListActivity.class);
                                    // The subcategory and trimmed title of the tapped topic, the
                                    // category id and the course id are passed to the next screen.
                                    intent.putExtra(AppConstants.subCatId, topics.get(Integer.parseInt(tag)).getSubCategoryId());
                                    intent.putExtra(AppConstants.title, topics.get(Integer.parseInt(tag)).getTitle().trim() + "");
                                    intent.putExtra(AppConstants.isFree, categoryId);
                                    intent.putExtra("package_id", AppController2.getInstance().selectedCourse.getCourseId());

                                    context.startActivity(intent);

                                } catch (Exception e) {
                                    Log.e("TAGRR", e.getMessage());
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        thread.start();


                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                        progressDialog.dismiss();
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                progressDialog.dismiss();
                if (AppConstants.defaultFlag)
                    Log.e("UpdateDataLevelError", result);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_topicwisemcq, parent, false);
        return new TopicMcqAdapter2.TopicViewHolder(v);
    }

    /**
     * Keeps the title, counter and the two progress text views of a topic row.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, counterText;
        public TextView progressCountText, progressPercentText;

        public TopicViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.topicMcq_title);
            counterText = (TextView) view.findViewById(R.id.counter_topicMcq);
            LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.topicMcq_row);
            CardView cardView = (CardView) view.findViewById(R.id.cardView_topicMcq);
            progressCountText = (TextView) view.findViewById(R.id.progress_count);
            progressPercentText = (TextView) view.findViewById(R.id.progress_per);

        }
    }
}

/*
 * Shows one forum question with its answers and lets the user post a new answer. onCreate reads
 * the question id from the intent, shows a progress dialog and requests the detail under code 71.
 * The reply fills the header views, rebuilds the answers list and refreshes the adapter that was
 * given that same list. Posting uses code 72 and needs questionIdText, which only a successful
 * detail reply sets, so the send icon does nothing until the first load has finished. A successful
 * post clears the input, sets AppConstants.isFlag1 and reloads the detail, which is how the new
 * answer appears.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.AnswerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ChapterInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetail extends BaseActivity implements ApiResponseHandler {
    private CircularImageView userImage;
    private TextView nameText, dateText, questionText, countText;
    private ImageView sendImage;
    private EditText commentInput;
    private RecyclerView answerList;
    /**
     * The same list object is passed to AnswerAdapter and is refilled in place, not replaced,
     * before notifyDataSetChanged is called.
     */
    private List<ChapterInfo> answers = new ArrayList<>();
    private AnswerAdapter answerAdapter;
    /**
     * Server-side question id taken from the detail reply; it stays empty until then, which keeps
     * submitAnswer from sending.
     */
    private String questionIdText = "";
    /**
     * Id from the intent extra, used for every detail request; it stays 0 if the extra is missing.
     */
    private int questionId;
    private ProgressDialog progressDialog;

    /**
     * Sends only when the input is non-empty and a question has loaded. The text is not trimmed,
     * so input of only spaces is still posted.
     */
    private void submitAnswer() {
        if (!commentInput.getText().toString().equals("")) {
            if (!questionIdText.equals("")) {

                HashMap<String, String> map = new HashMap<>();
                // Uses the id from the server reply, not the intent id, so the answer is attached
                // to the question actually shown.
                map.put("question", "" + questionIdText);
                map.put("answer", "" + commentInput.getText().toString());
                // Code 72 routes the reply to the answer-posting branch of deliverResult.
                ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "addForumAnswer", "POST", map, 72, this, this);
            }
        }
    }

    private void loadForumDetail(int id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("question_id", "" + id);
        // Each call is a full reload, and the code-71 handler replaces everything shown with the
        // new reply.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getForumDetail", "POST", map, 71, this, this);

    }

    private void setupAnswerList() {
        // The adapter is created here over the shared answers list; it must exist before the first
        // reply, which calls notifyDataSetChanged on it.
        answerList.setHasFixedSize(true);
        answerList.setLayoutManager(new LinearLayoutManager(this));
        answerList.setNestedScrollingEnabled(false);
        answerAdapter = new AnswerAdapter(this, answers);
        answerList.setAdapter(answerAdapter);


    }

    private void bindViews() {
        userImage = findViewById(R.id.userImage);
        nameText = findViewById(R.id.name);
        dateText = findViewById(R.id.date);
        questionText = findViewById(R.id.question);
        countText = findViewById(R.id.count);
        answerList = findViewById(R.id.recycle_answer);
        commentInput = findViewById(R.id.et_comment);
        sendImage = findViewById(R.id.img_send);
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Comment");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // questionId is read here, not later in onCreate, so setupToolbar must run before
        // loadForumDetail or the request would carry 0.
        if (getIntent().hasExtra(AppConstants.questionId)) {
            questionId = getIntent().getExtras().getInt(AppConstants.questionId, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_comment_detail);
        setupToolbar();
        bindViews();
        // The dialog is dismissed only in the code-71 branch, so it covers the first load; reloads
        // after posting call dismiss again on an already closed dialog.
        progressDialog = new ProgressDialog(CommentDetail.this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();
        setupAnswerList();
        Log.e("TAG 123", "onCreate: " + questionId);
        loadForumDetail(questionId);

        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param statusCode   ={request code of the call}
     * @param isSuccess    ={true if response is success}
     * @param responseJson ={Response in Json format}
     */
    @Override
    public void deliverResult(int statusCode, boolean isSuccess, String responseJson) {

        if (statusCode == 71) {
            // Dismissed before the result is checked, so a failed load does not leave the dialog
            // on screen.
            progressDialog.dismiss();
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("Request_getForumDetail", responseJson.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // Clearing first keeps a reload after posting from duplicating answers,
                        // because the list is rebuilt from the fresh reply instead of added to.
                        answers.clear();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("results");
                        // Stored as text so submitAnswer can check for emptiness and send it
                        // unchanged.
                        questionIdText = String.valueOf(jsonObject1.getInt("id"));
                        nameText.setText(jsonObject1.getString("username"));
                        dateText.setText(jsonObject1.getString("date_time"));
                        // No animation, and the launcher icon is shown both while loading and when
                        // the photo fails; thumbnail(0.5f) first shows a half-size load of the
                        // same image.
                        BaseRequestOptions<RequestOptions> options = new RequestOptions();
                        options.dontAnimate();
                        options.placeholder(R.mipmap.ic_launcher);
                        options.error(R.mipmap.ic_launcher);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(CommentDetail.this).load(jsonObject1.getString("profile_photo"));
                        requestBuilder.thumbnail(0.5f);
                        requestBuilder.apply(options).into(userImage);
                        questionText.setText(jsonObject1.getString("question"));
                        // The count shown is the server's answercount field, not the number of
                        // entries parsed below.
                        countText.setText("" + jsonObject1.getInt("answercount"));

                        // Each entry becomes one ChapterInfo; an empty answerdata array leaves the
                        // list empty after the clear above.
                        JSONArray answerdata = jsonObject1.getJSONArray("answerdata");
                        for (int i = 0; i < answerdata.length(); i++) {
                            JSONObject objResults = answerdata.getJSONObject(i);
                            ChapterInfo info = new ChapterInfo();
                            info.setAnswerId(objResults.getInt("answer_id"));
                            info.setUserId(objResults.getInt("user_id"));
                            info.setQuestionId(objResults.getInt("question_id"));
                            info.setAnswer(objResults.getString("answer"));
                            info.setDateTime(objResults.getString("date_time"));
                            info.setUsername(objResults.getString("username"));
                            info.setProfilePhoto(objResults.getString("profile_photo"));
                            info.setLastUpdatedDate(objResults.getString("last_updated_date"));
                            answers.add(info);
                        }
                        answerAdapter.notifyDataSetChanged();


                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("Request_getForumDetail", responseJson);
                }
            }
        }

        if (statusCode == 72) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("Request_addForumAnswer", responseJson.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // Sets the static AppConstants.isFlag1 that the app shares; this class
                        // never reads it back.
                        AppConstants.isFlag1 = true;
                        commentInput.setText("");
                        // Reloads with the intent id so the new answer and updated count come from
                        // the server.
                        loadForumDetail(questionId);

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("Request_addForumAnswer", responseJson);
                }
            }
        }

    }

    /**
     * Left empty, so tagged results are ignored here.
     */
    @Override
    public void deliverResultWithTag(int statusCode, boolean isSuccess, String responseJson, String tag) {

    }


}

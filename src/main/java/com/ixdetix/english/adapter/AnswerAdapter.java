/*
 * Shows a list of forum answers, each row with the answer text, date, author name and an avatar
 * loaded through Glide, and lets the signed-in user delete only their own answers. A delete goes
 * through three steps. The row's delete icon gets a DeleteClickListener, which asks for
 * confirmation. DeleteConfirmListener then stores the row in pendingDeletePos and calls
 * deleteAnswer. When the server replies, deliverResult removes that stored row. The adapter holds
 * the caller's list by reference, so removals here also change the caller's list.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ChapterInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount
     * allows for that.
     */
    List<ChapterInfo> answers = new ArrayList<>();
    Context context;
    /**
     * Row index of the delete waiting for a server reply, or -1 when none is waiting. It is set by
     * DeleteConfirmListener and read in deliverResult. Only one index is held, so a second
     * confirmation before the first reply replaces it.
     */
    int pendingDeletePos = -1;

    public AnswerAdapter(Context context, List<ChapterInfo> answers) {
        this.context = context;
        this.answers = answers;
    }

    /**
     * The given id is sent under AppConstants.answer_id. Request id 1 routes the reply to the id ==
     * 1 branch of deliverResult.
     */
    void deleteAnswer(String questionId) {
        Log.e("TAG", "deleteData: " + questionId);
        String requestUrl = ApiConfig.baseUrl + "ForumAnswerDelete";
        HashMap<String, String> param = new HashMap<>();
        param.put(AppConstants.answer_id, questionId);
        ApiClient.sendAuthorizedRequestWithCallback(requestUrl, "POST", param,
                1, context, this);

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return answers == null ? 0 : answers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns AnswerViewHolder instances.
        AnswerViewHolder subViewHolder = (AnswerViewHolder) holder;
        subViewHolder.answerText.setText(answers.get(position).getChapterTitle());
        // Concatenating with an empty string turns the value into text; a null value would display
        // as "null".
        subViewHolder.dateText.setText("" + answers.get(position).getChapterSubtitle());
        subViewHolder.userNameText.setText(answers.get(position).getChapterImage());
        // The launcher icon shows while the avatar loads and stays if loading fails; fitCenter
        // scales the image to fit the view.
        BaseRequestOptions<RequestOptions> settings = new RequestOptions();
        settings.fitCenter();
        settings.placeholder(R.mipmap.ic_launcher);
        settings.error(R.mipmap.ic_launcher);
        RequestBuilder<Drawable> load = Glide.with(context)
                .load(answers.get(position).getChapterDescription());
        load.thumbnail(0.5f);
        load.apply(settings)
                .into(subViewHolder.userImage);
        // The stored user id is compared as text with the row's getPageCount value, so an id of
        // "42" matches a getPageCount of 42.
        String id = SharedPrefs.getString2(context, AppConstants.user_id);
        // Only the author of an answer may delete it
        if (id.equals("" + answers.get(position).getPageCount())) {
            subViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            // The listener captures this row's position at bind time. The whole list is rebound
            // after a delete, so positions are refreshed then.
            subViewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            // Rows are recycled, so a delete icon shown for an earlier row must be hidden again
            // here.
            subViewHolder.deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_answer, parent, false);
        return new AnswerViewHolder(v);
    }

    @Override
    public void deliverResult(int id, boolean isComplete, String result) {
        // Only request id 1, the delete call, is handled; replies with other ids are ignored.
        if (id == 1) {
            if (isComplete) {
                if (AppConstants.defaultFlag)
                    Log.e("question_suggestion", result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 means the delete succeeded: a global flag is raised, the pending
                    // row is removed, the marker is reset and the whole list is redrawn. Status 2
                    // sends the user to login. Any other status leaves the list unchanged.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        AppConstants.isFlag1 = true;
                        answers.remove(pendingDeletePos);
                        pendingDeletePos = -1;
                        notifyDataSetChanged();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                // On a failed request the row stays and pendingDeletePos keeps its value.
                if (AppConstants.defaultFlag)
                    Log.e("question_suggestion", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int id, boolean isComplete, String result, String tag) {

    }

    /**
     * Looks up each row's views once so that binding does not repeat the findViewById calls.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameText, answerText, dateText;
        public CircularImageView userImage;
        public ImageView deleteIcon;

        public AnswerViewHolder(View view) {
            super(view);
            userNameText = (TextView) view.findViewById(R.id.userName);
            userImage = (CircularImageView) view.findViewById(R.id.userimage);
            answerText = (TextView) view.findViewById(R.id.answer);
            deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);
            dateText = (TextView) view.findViewById(R.id.date);
        }
    }
}

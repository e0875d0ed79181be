/*
 * Lists forum posts in a RecyclerView with a progress footer, paged loading and an optional delete
 * flow. A null entry in the list stands for the footer row. On the first bind a scroll listener is
 * attached. It calls the load-more listener once the end comes into view while scrolling down,
 * then blocks further calls until resetLoading runs. When deleteMode is 1, each row shows a delete
 * button whose confirm dialog queues the forum in pendingDeleteForums and posts a delete request;
 * deliverResult takes the oldest queued forum and removes it if the server reports status 1.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.CommentDetail;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ContentInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * The caller's list is used directly: the delete path removes from it, so the caller sees the
     * removal too, and null entries in it render as the footer.
     */
    private List<ContentInfo> forums = new ArrayList<>();


    private OnLoadMoreListener listener;
    RecyclerView recyclerView;
    /**
     * Set when onLoadMore is fired and cleared only by resetLoading, so the caller must reset it
     * after each page arrives or no further page is requested.
     */
    private boolean loading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, firstVisibleItem, visibleItemCount, firstCompletelyVisibleItem;
    Context context;
    /**
     * Only the value 1 shows delete buttons; any other value hides them.
     */
    private int deleteMode = 0;
    /**
     * Made visible when a successful delete leaves the list empty; nothing in this adapter hides
     * it again.
     */
    private RelativeLayout emptyView;
    /**
     * Forums whose delete requests are awaiting a reply, in the order the requests were sent.
     */
    final List<ContentInfo> pendingDeleteForums = new ArrayList<>();
    private boolean scrollListenerAdded = false;

    public ForumAdapter(Context context, List<ContentInfo> forumList, RecyclerView questionsRecycler, int deleteMode, RelativeLayout emptyView) {
        this.loading = false;
        this.emptyView = emptyView;
        this.context = context;
        this.forums = forumList;
        this.deleteMode = deleteMode;
        recyclerView = questionsRecycler;
    }

    /**
     * Request id 1 is the tag deliverResult checks to recognise delete replies; the reply comes
     * back through this adapter's ApiResponseHandler methods.
     */
    final void deleteForum(String questionId){
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.question_id, questionId);
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "ForumQuestionDelete",
                "POST", params, 1, context, this);
    }


    public void refresh() {
        // Rebinds the current rows in place; it reports no inserted or removed items, so a change
        // in size needs another notify call.
        notifyItemRangeChanged(0, forums.size());
    }

    @Override
    public void deliverResult(int requestId, boolean success, String result) {
        if (requestId == 1) {
            // Every reply with id 1, whether it succeeded or failed, takes one entry off the
            // front, which keeps the queue lined up with the requests still outstanding. If A and
            // then B are confirmed, the first reply is paired with A. With an empty queue the
            // reply is handled with no forum to remove.
            ContentInfo deletedForum = pendingDeleteForums.isEmpty() ? null : pendingDeleteForums.remove(0);
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("question_suggestion", result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when the key is missing or not a number; the catch below logs
                    // that and leaves the list untouched.
                    if (jsonObject.getInt(AppConstants.status) == 1){
                        // The forum is removed by identity, so earlier removals do not shift it.
                        if (deletedForum != null)
                            forums.remove(deletedForum);
                        // Full refresh, because the index of the removed row is not tracked.
                        notifyDataSetChanged();
                        // Only the change to zero rows is handled here.
                        if(forums.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                        Log.e("TAG", "onProcessFinish: " + forums.size() );

                    }

                    else if (jsonObject.getInt(AppConstants.status) == 2) {
                        // Status 2 sends the user to the login screen instead of changing the
                        // list.
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }

            } else {
                if (AppConstants.defaultFlag)
                    Log.e("question_suggestion", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String result, String tag) {

    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return forums == null ? 0 : forums.size();
    }

    // 2: loading footer, 1: forum row
    @Override
    public int getItemViewType(int position) {
        // Null entries become footers: a list of 10 posts with a null at the end shows a spinner
        // as row 11.
        return (forums.get(position) == null ? 2 : 1);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast expects a LinearLayoutManager; any other manager type throws ClassCastException
        // here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The flag keeps the listener from being added on every bind; otherwise each added
        // listener would fire its own onLoadMore per scroll.
        if (!scrollListenerAdded) {
        scrollListenerAdded = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstVisibleItem is given the total item count here, not a visible position.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = recyclerView.getChildCount();
                firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // dy > 0 while scrolling down
                if (dy > 0 && !loading) {
                    // With visibleThreshold 1 and 20 items, the test 20 <= last + 1 first holds
                    // when the last visible position reaches 19, the final row.
                    if (firstVisibleItem <= ( lastVisibleItem + visibleThreshold)) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        // Set even when no listener is registered, so scroll-triggered loading
                        // stays blocked until resetLoading.
                        loading = true;
                    }
                }
            }
        });
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer only spins; it carries no data.
            footerViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof ForumViewHolder) {
            ForumViewHolder forumViewHolder = (ForumViewHolder) holder;
            ContentInfo model = forums.get(position);
            forumViewHolder.bind(model, position, context);
            if(deleteMode == 1){
                forumViewHolder.deleteButton.setVisibility(View.VISIBLE);

                // A new listener is made on each bind and carries the position and the model; the
                // delete path uses the model.
                forumViewHolder.deleteButton.setOnClickListener(new ForumDeleteClickListener(ForumAdapter.this, position, model));
            }else{
                forumViewHolder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type codes match getItemViewType: 2 inflates the footer layout and 1 the forum row;
        // any other code returns null.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_footer, parent, false);
            return new FooterViewHolder(view);
        } else if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_allforms, parent, false);
            return new ForumViewHolder(view);
        }
        return null;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listFooter_progressBar);
        }
    }

    public static class ForumViewHolder extends RecyclerView.ViewHolder {

        public CircularImageView avatar;
        public TextView categoryText, nameText, dateText, questionText, answerCountText;
        LinearLayout commentLayout;
        public ImageView deleteButton;

        public ForumViewHolder(View v) {
            super(v);
            avatar = (CircularImageView) v.findViewById(R.id.userImage);
            categoryText = (TextView) v.findViewById(R.id.catagoriies);
            nameText = (TextView) v.findViewById(R.id.name);
            dateText = (TextView) v.findViewById(R.id.date);
            deleteButton = v.findViewById(R.id.ivDelete);
            questionText = (TextView) v.findViewById(R.id.question);
            commentLayout = (LinearLayout) v.findViewById(R.id.comment);
            answerCountText = (TextView) v.findViewById(R.id.answercount);
        }

        private void bind(final ContentInfo forum, final int position, final Context context) {

            nameText.setText(forum.getUserName());
            dateText.setText(forum.getDate());
            categoryText.setText(forum.getCategory());
            questionText.setText(forum.getQuestion());
            answerCountText.setText(""+forum.getAnswerCount());
            // Placeholder and error both use the launcher icon, so rows with no avatar or a failed
            // load still show an image.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fitCenter();
            options.placeholder(R.mipmap.ic_launcher);
            options.error(R.mipmap.ic_launcher);

            RequestBuilder<Drawable> builder = Glide.with(context).load(forum.getAvatarUrl());
            // thumbnail(0.5f) first shows a half-size version of the same image while the full one
            // loads.
            builder.thumbnail(0.5f);
            builder.apply(options).into(avatar);

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentDetail.class);
                    // The forum id goes to the comment screen under the questionId key.
                    intent.putExtra(AppConstants.questionId, forum.getForumId());
                    context.startActivity(intent);
                }
            });

        }

    }

    /**
     * Call after a page has been added, so the next scroll near the end can request more.
     */
    public void resetLoading(){
        loading = false;
    }

}

/**
 * Opens the delete confirmation for one forum row; it is package-private and reads the adapter's
 * context and pending queue directly.
 */
class ForumDeleteClickListener implements View.OnClickListener{
    final ForumAdapter forumAdapter;
    final int position;
    final ContentInfo forum;

    ForumDeleteClickListener(ForumAdapter forumAdapter, int position, ContentInfo forum) {
        this.forumAdapter = forumAdapter;
        this.position = position;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogAlert = new
                AlertDialog.Builder(forumAdapter.context);
        dialogAlert.setIcon(R.mipmap.ic_launcher);
        dialogAlert.setMessage("Are you sure you want to delete forums ?");
        dialogAlert.setPositiveButton("Yes", new ForumDeleteConfirmListener(this));
        // A null listener makes Cancel simply close the dialog.
        dialogAlert.setNegativeButton(forumAdapter.context.getString(android.R.string.cancel), null);
        Dialog dialog = dialogAlert.create();
        // The window exists once create has run, so the animation style is set between create and
        // show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }
}

class ForumDeleteConfirmListener implements DialogInterface.OnClickListener{
    final ForumDeleteClickListener clickListener;

    ForumDeleteConfirmListener(ForumDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before the request because deliverResult removes this forum on success.
        clickListener.forumAdapter.pendingDeleteForums.add(clickListener.forum);
        // The id is sent as a string, and the reply is handled later in deliverResult.
        clickListener.forumAdapter.deleteForum(""+clickListener.forum.getForumId());
    }
}

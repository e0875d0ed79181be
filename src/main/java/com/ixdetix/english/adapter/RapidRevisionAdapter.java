/*
 * Shows a paged, expandable list of revision questions held as UserProfile entries, where a null
 * entry stands for a loading footer row. A single scroll listener, attached on the first bind,
 * calls OnLoadMoreListener when the user scrolls down near the end. It then blocks further calls
 * until the caller invokes finishLoading, so the caller must append items, notify the adapter, and
 * call finishLoading in that order. Tapping a row collapses any other expanded row and toggles
 * this one. Each row can also share a trimmed question text or post a suggestion, whose reply
 * comes back in deliverResult under request id 76.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class RapidRevisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    /**
     * The list's RecyclerView must use a LinearLayoutManager, because onBindViewHolder casts its
     * layout manager to that type.
     */
    RecyclerView recyclerView;
    /**
     * In onScrolled, firstVisibleItem holds the adapter's total item count, not a position, and
     * lastVisibleItem holds the last visible position.
     */
    private int lastVisibleItem, firstVisibleItem, lastCompletelyVisibleItem, visibleItemCount;
    /**
     * A null entry is a placeholder for the footer progress row, not a question.
     */
    LinkedList<UserProfile> questions = new LinkedList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when a load is triggered and cleared only by finishLoading. Until the caller clears it,
     * no further onLoadMore calls happen.
     */
    private boolean loading = false;
    /**
     * Ensures the scroll listener is attached once per adapter, even though the attach code sits
     * in onBindViewHolder, which runs for every row.
     */
    private boolean scrollListenerAdded = false;
    /**
     * How many positions before the end a downward scroll may stop and still trigger loading.
     */
    private int visibleThreshold = 1;
    Context context;

    public RapidRevisionAdapter(Context context, LinkedList<UserProfile> questions, RecyclerView recyclerView) {
        this.context = context;
        this.questions = questions;
        this.recyclerView = recyclerView;

    }

    /**
     * Posts question_id, the message and a fixed grammar_id of "0" to the question_suggestion
     * endpoint as an authorized request. The request id 76 routes the reply to the matching case
     * in deliverResult.
     */
    private void postSuggestion(int question_id, String suggestion) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("question_id", "" + question_id);
        params.put("message", "" + suggestion);
        params.put("grammar_id","0");
        String url = ApiConfig.baseUrl + "question_suggestion";
        ApiClient.sendAuthorizedRequestWithCallback(url, "POST", params, 76, context, this);

    }

    private void showToast(String msg) {
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebinds every current row in place, which re-evaluates each row's expanded state and premium
     * lock without changing the list's structure.
     */
    public void refreshAll() {
        notifyItemRangeChanged(0, questions.size());
    }

    public void finishLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty rather than failing.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 (footer) marks null entries and type 1 marks questions; onCreateViewHolder relies
        // on these two values.
        return questions.get(position) == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, final int position) {

        // The cast fails with ClassCastException if the RecyclerView uses another layout manager
        // type.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!scrollListenerAdded) {
        scrollListenerAdded = true;
        // Without the flag, each bind would add another listener, and one scroll would then fire
        // onLoadMore several times.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = recyclerView.getChildCount();
                lastCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Only downward scrolls (dy > 0) can trigger loading.
                if (dy > 0) {
                    // With 20 items, a last visible position of 19 gives 20 <= 20 and triggers a
                    // load, while position 18 gives 20 <= 19 and does not.
                    if (!loading && (firstVisibleItem <= lastVisibleItem + visibleThreshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so loading stays
                        // blocked until finishLoading is called.
                        loading = true;
                    }
                }
            }
        });
        }

        // Footer rows only need their progress bar set to indeterminate; they have no data to
        // bind.
        if (holderBase instanceof FooterViewHolder) {
            ((FooterViewHolder) holderBase).progressBar.setIndeterminate(true);
        } else if (holderBase instanceof RapidRevisionViewHolder) {
            final RapidRevisionViewHolder holder = (RapidRevisionViewHolder) holderBase;
            final UserProfile question = questions.get(position);
            holder.bind(question, position, context);
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty field is rejected, so text made only of spaces is
                    // still sent.
                    if (holder.suggestionInput.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Suggestion Box should not be empty !", Toast.LENGTH_LONG).show();
                    } else {
                        // The question's category id is what goes out as the question_id
                        // parameter.
                        postSuggestion(question.getCategoryId(), holder.suggestionInput.getText().toString());
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                        // Line breaks and <p> tags are stripped before HTML parsing so the shared
                        // text comes out as one plain line.
                        String shareMessage = Html.fromHtml(question.getToken().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")).toString();
                        // Texts shorter than 52 characters are kept whole; longer ones are cut to
                        // their first 50. For example, a 60-character text keeps 50 characters,
                        // and a 51-character text stays at 51.
                        if (shareMessage == null || shareMessage.length() < 52 || shareMessage.equals("")) {
                        } else {
                            shareMessage = shareMessage.substring(0, 50);
                        }
                        // An ellipsis and the app's share string are always appended, even when
                        // the text was not cut.
                        shareMessage = shareMessage + "..." + context.getString(R.string.app_share_content) + "https://play.google.com/store/apps/details?id=com.ixdetix.english\n\n";
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        context.startActivity(Intent.createChooser(intent, "Choose one"));
                    } catch (Exception ignored) {
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Collapses every other active row and refreshes only those rows. After a
                        // click, only the tapped row can be expanded.
                        for (int i = 0; i < questions.size(); i++) {
                            UserProfile question = questions.get(i);
                            if (position != i) {
                                if (question.isActive()) {
                                    question.setActive(false);
                                    notifyItemChanged(i);
                                }
                            }
                        }

                        // Toggling rather than setting lets a second tap on an open row collapse
                        // it.
                        question.setActive(!question.isActive());
                        notifyItemChanged(position);
                        // The tapped row is scrolled to the top with a 20-pixel offset, so its
                        // expanded content starts in view.
                        layoutManager.scrollToPositionWithOffset(position, 20);

                    } catch (Exception e) {
                        // Errors from the collapse, toggle or scroll steps are only logged, and
                        // the click ends quietly.
                        Log.e("TAGG", "onClick: " + e.getMessage());
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rapidrevision, parent, false);
            return new RapidRevisionViewHolder(view);
        }
        // getItemViewType only yields 1 or 2, so this line is reached only for other view types.
        return null;
    }

    public static class RapidRevisionViewHolder extends RecyclerView.ViewHolder {

        public TextView title, rightAnswerText, userAnswerText, description, englishTitle, otherLangTitle;
        RelativeLayout collapseView, premiumLayout,nonPremiumLayout;
        ImageView arrow, sendButton, shareButton;
        EditText suggestionInput;
        LinearLayout userAnswerRow, rightAnswerRow;


        public RapidRevisionViewHolder(View v) {
            super(v);
            suggestionInput = (EditText) v.findViewById(R.id.et_suggestion);
            sendButton = (ImageView) v.findViewById(R.id.img_send);
            shareButton = (ImageView) v.findViewById(R.id.img_share);
            arrow = (ImageView) v.findViewById(R.id.arrow);

            CardView card_faqs = (CardView) v.findViewById(R.id.card_faqs);
            collapseView = (RelativeLayout) v.findViewById(R.id.collapseView);
            title = (TextView) v.findViewById(R.id.title);
            userAnswerRow = (LinearLayout) v.findViewById(R.id.liner_user_ans_review_row);
            rightAnswerRow = (LinearLayout) v.findViewById(R.id.liner_right_ans_review_row);


            englishTitle = (TextView) v.findViewById(R.id.txtTitle_Eng_faqs);
            otherLangTitle = (TextView) v.findViewById(R.id.txtTitle_otherLang_faqs);
            userAnswerText = (TextView) v.findViewById(R.id.user_ans_review_row);
            rightAnswerText = (TextView) v.findViewById(R.id.right_ans_faqs);
            description = (TextView) v.findViewById(R.id.description_review_row);
            premiumLayout = (RelativeLayout) v.findViewById(R.id.yesPremium);
            nonPremiumLayout = (RelativeLayout) v.findViewById(R.id.nonePremium);

        }

        /**
         * Shows or hides the details from the item's active flag and rotates the arrow to match.
         * It then fills the question texts from the UserProfile fields and picks the premium lock
         * or the open layout.
         */
        private void bind(UserProfile question, int position, Context context) {
            boolean isVisible = question.isActive();
            collapseView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            CommonUtils.rotateArrow(isVisible, arrow);

            title.setText("Question - " + (position + 1));
            // In this list the user's-answer row is always hidden; only the right answer and
            // description show.
            userAnswerRow.setVisibility(View.GONE);
            rightAnswerRow.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);

            // Token and email hold the question in English and in the other language, with line
            // breaks and <p> tags stripped before HTML parsing. The sort key, extra and thumb URL
            // fields carry the right answer, user answer and description HTML.
            englishTitle.setText(Html.fromHtml(question.getToken().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
            otherLangTitle.setText(Html.fromHtml(question.getEmail().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
            rightAnswerText.setText(Html.fromHtml(question.getSortKey()));
            userAnswerText.setText(Html.fromHtml(question.getExtra()));
            description.setText(Html.fromHtml(question.getThumbUrl()));

            // Tapping the locked layout starts the subscription flow through SubscriptionHelper.
            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 new SubscriptionHelper(context).loadSubscription();
                }
            });

           //0-free,1-premium
            if(question.getLevel() == 1 && SharedPrefs.getInt2(context,AppConstants.userPremium) == 0) {
                // The lock shows only for level-1 questions while the stored premium value is 0.
                // Every other case, including level-1 questions for premium users, shows the open
                // layout.
                premiumLayout.setVisibility(View.VISIBLE);
                nonPremiumLayout.setVisibility(View.GONE);
            }else {
                premiumLayout.setVisibility(View.GONE);
                nonPremiumLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row for null list entries, showing only a progress bar while more items load.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listFooter_progressBar);
        }
    }

    /**
     * Handles the reply to the suggestion post sent with request id 76. Other ids fall through to
     * the default case and are ignored.
     */
    @Override
    public void deliverResult(int requestId, boolean successful, String response) {
        switch (requestId) {
            //question_suggestion

            case 76:
                if (successful) {
                    if (AppConstants.defaultFlag) Log.e("question_suggestion", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 confirms the suggestion with a toast, and status 2 sends the
                        // user to login. Any other status produces no visible result.
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            showToast("Your Suggestion Susscefully sended !");
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(context);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                    }
                } else {
                    if (AppConstants.defaultFlag) Log.e("question_suggestion", response);
                }
                break;

            default:
                break;


        }
    }

    /**
     * No request in this adapter uses the tagged callback, so its body is empty.
     */
    @Override
    public void deliverResultWithTag(int requestId, boolean successful, String response, String tag) {

    }
}

/*
 * Shows a paged, expandable review list of answered questions held as UserProfile entries, where a
 * null entry is a footer row with a progress bar. Like the revision list, it attaches one scroll
 * listener on the first bind and calls OnLoadMoreListener on a downward scroll near the end. After
 * each load it waits for finishLoading before calling again. Tapping a row collapses any other
 * expanded row and toggles the tapped one. Each question shows its English and other-language
 * text, the right answer, the description and, when it differs from the name field, the user's
 * answer.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.utils.CommonUtils;

import java.util.LinkedList;

public class ReviewQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView recyclerView;
    /**
     * firstVisibleItem is filled with the total item count in onScrolled, and lastVisibleItem with
     * the last visible position.
     */
    private int lastVisibleItem, firstVisibleItem,lastCompletelyVisibleItem, visibleItemCount;
    LinkedList<UserProfile> questions = new LinkedList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Blocks repeated onLoadMore calls from the moment one fires until the caller invokes
     * finishLoading.
     */
    private boolean loading = false;
    private int visibleThreshold = 1;
    /**
     * Keeps the scroll listener from being attached again on each row bind.
     */
    private boolean scrollListenerAdded = false;


    public ReviewQuestionAdapter(Context context, LinkedList<UserProfile> questions, RecyclerView recyclerView) {
        this.questions = questions;
        this.recyclerView = recyclerView;
    }

    public void refreshAll() {
        // Rebinds all current rows in place, so changed active flags or texts show without a
        // structural change.
        notifyItemRangeChanged(0,questions.size());
    }

    public void finishLoading(){
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer (type 2) and any question is type 1, matching the branches in
        // onCreateViewHolder.
        return questions.get(position) == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {

        // The RecyclerView must use a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!scrollListenerAdded) {
        scrollListenerAdded = true;
        // Attached once per adapter; one listener per bind would fire onLoadMore many times on
        // each scroll.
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

                if (dy > 0) {
                    // With 30 items and the last visible position at 29, 30 <= 30 triggers a load;
                    // at 28, 30 <= 29 does not.
                    if (!loading && (firstVisibleItem <= lastVisibleItem + visibleThreshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even without a listener, so no more loads are attempted until
                        // finishLoading resets it.
                        loading = true;
                    }
                }
            }
        });
        }

        // Footer rows just show an indeterminate progress bar.
        if(holderBase instanceof ReviewQuestionAdapter.FooterViewHolder){
            ((ReviewQuestionAdapter.FooterViewHolder) holderBase).progressBar.setIndeterminate(true);
        }else if (holderBase instanceof ReviewQuestionAdapter.ReviewViewHolder){
            final ReviewQuestionAdapter.ReviewViewHolder holder = (ReviewQuestionAdapter.ReviewViewHolder) holderBase;
            final UserProfile question = questions.get(position);
            holder.bind(question,position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The collapse step and the toggle step have separate try blocks, so a failure
                    // while collapsing other rows still lets the tapped row toggle.
                    try {
                        for (int i = 0; i < questions.size(); i++) {
                            UserProfile question = questions.get(i);
                            if (position != i) {
                                if (question.isActive()) {
                                    question.setActive(false);
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TAGG", "onClick: " + e.getMessage());
                    }


                    try {
                        // After the loop, only the tapped row can be active; tapping an expanded
                        // row collapses it.
                        question.setActive(!question.isActive());
                        notifyItemChanged(position);
                        // Brings the tapped row to the top with a 20-pixel offset.
                        layoutManager.scrollToPositionWithOffset(position, 20);

                    } catch (Exception e) {
                        Log.e("TAG", "onClick: " + e.getMessage());
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer, parent, false);
            return new ReviewQuestionAdapter.FooterViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mcq_review, parent, false);
            return new ReviewQuestionAdapter.ReviewViewHolder(view);
        }
        // Reached only for view types other than the 1 and 2 that getItemViewType produces.
        return null;
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        public TextView title,rightAnswerText, userAnswerText,description,englishTitle,otherLangTitle;
        RelativeLayout collapseView;
        ImageView arrow;
        LinearLayout userAnswerRow,rightAnswerRow;

        public ReviewViewHolder(View v) {
            super(v);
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

        }

        /**
         * Sets the expanded state and arrow from the active flag and fills all texts as HTML. It
         * then decides whether the user's-answer row is worth showing.
         */
        private void bind(UserProfile question, int position) {
            boolean isVisible = question.isActive();
            collapseView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            CommonUtils.rotateArrow(isVisible, arrow);

            title.setText("Question - " + (position + 1));
            // Every row starts with all answer rows visible, so a recycled row that hid them
            // earlier is reset.
            userAnswerRow.setVisibility(View.VISIBLE);
            rightAnswerRow.setVisibility(View.VISIBLE);

            description.setVisibility(View.VISIBLE);

            // Line breaks and <p> tags are removed from both question texts before HTML parsing.
            englishTitle.setText(Html.fromHtml(question.getToken().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
            otherLangTitle.setText(Html.fromHtml(question.getEmail().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
            rightAnswerText.setText(Html.fromHtml(question.getSortKey()));
            userAnswerText.setText(Html.fromHtml(question.getExtra()));
            description.setText(Html.fromHtml(question.getThumbUrl()));

            // The user's answer is hidden when it matches the name field ignoring case or is
            // empty. For example, an extra of "went" with a name of "Went" hides the row, and "go"
            // against "went" shows it.
            if(question.getExtra().equalsIgnoreCase(question.getName()) || question.getExtra().equalsIgnoreCase("") || question.getExtra().equalsIgnoreCase(null) || question.getExtra().isEmpty()){
                userAnswerRow.setVisibility(View.GONE);
            }else{
                userAnswerRow.setVisibility(View.VISIBLE);
                rightAnswerRow.setVisibility(View.VISIBLE);
                description.setVisibility(View.VISIBLE);
            }

            if(question.getExtra()!=null){
                if(question.getExtra().equalsIgnoreCase("")){

                }
            }

        }


    }
    /**
     * Row shown for null entries while the next page of questions loads.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listFooter_progressBar);
        }
    }

}

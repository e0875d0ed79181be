/*
 * Lists levels in a RecyclerView, labels each Free or Premium, and downloads a level's questions
 * before opening its study, test or review screen. A row's popup menu records the row in
 * selectedPosition, shows the shared progress dialog and posts the level number to getQuestionAll
 * with request tag 23. The menu choice "1", "2" or "3" travels with the request as its tag string.
 * deliverResultWithTag parses the reply, stores the questions in AllQuestionData on a worker
 * thread, then calls openNextActivity, which reads selectedPosition again and blocks Premium
 * levels unless the stored userPremium is 1. A scroll listener separately raises load-more
 * requests, guarded by the loading flag that setLoaded clears.
 */
package com.ixdetix.english.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.PlayStudyActivity;
import com.ixdetix.english.activity.ReviewTestActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ProgressDetail;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {

    Context context;
    private String logTag = "tag";
    /**
     * Null entries in this list are drawn as footer rows with a spinner, as chosen by
     * getItemViewType.
     */
    LinkedList<ProgressDetail> levels = new LinkedList<>();
    private RecyclerView recyclerView;
    /**
     * Load more fires when the last visible row is within this many rows of the end of the list.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount, visibleItemCount, firstVisibleItem;
    /**
     * True from the moment load more fires until setLoaded is called, so one stretch of scrolling
     * asks only once.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private Activity activity;
    /**
     * One dialog is shared by fetching and routing. It is shown before each fetch and dismissed on
     * request failure, status 0 or 2, a storage error, or when routing starts.
     */
    ProgressDialog progressDialog;
    /**
     * Set by the row click and read later by openNextActivity and the review check, so it always
     * names the row whose menu was opened last.
     */
    int selectedPosition=0;

    public LevelAdapter(Context context, LinkedList<ProgressDetail> levels, RecyclerView recyclerView, Activity activity) {

        this.context = context;
        this.levels = levels;
        this.recyclerView = recyclerView;
        this.activity = activity;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait ....");
        // The listener is attached only for a LinearLayoutManager, because the visible-position
        // lookups below need one.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Refreshed on every scroll event, before the threshold check reads them.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = recyclerView.getChildCount();
                    firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // Ask for more items when scrolling down near the end of the list
                    if (dy > 0) {
                        // Example: with 20 items and row 19 last visible, 20 <= 19 + 1 fires. With
                        // row 17 last visible, 20 <= 18 does not.
                        if ((!loading) && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {

                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so nothing further fires
                            // until setLoaded.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * The level is sent as a string form field. Tag 23 is what deliverResultWithTag checks, and
     * title comes back as its last argument, which chooses the screen to open.
     */
    final void fetchQuestions(int level, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", level + "");
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "getQuestionAll","POST",params,23,activity,this,title);
    }

    @Override
    public void deliverResult(int requestCode, boolean is_success, String response) {

    }

    @Override
    public void deliverResultWithTag(int requestTag, boolean is_success, final String response, final String pkgName) {
        Log.e(logTag, "onProcessFinish: " + response);
        // Replies with any other tag are ignored.
        if (requestTag == 23) {
            if (is_success) {
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelResponce", response.toString());
                }
                try {
                    final JSONObject json = new JSONObject(response);
                    // Status 1 stores the questions, 2 sends the user to login, and 0 reports that
                    // nothing was found.
                    if (json.getInt(AppConstants.status) == 1) {
                        // Store the downloaded questions, then open the chosen screen
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SQLiteDatabase db;
                                try {
                                    SQLiteOpenHelper helper = AngelDatabaseHelper.getInstance(context.getApplicationContext());
                                    db = helper.getWritableDatabase();
                                    // One ContentValues is reused for every question. Each pass
                                    // puts every key again, including userAnsGiven in both
                                    // branches, so no value from the previous question carries
                                    // over.
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray=json.getJSONArray(JsonKeys.results);
                                    for(int i=0;i<jsonArray.length();i++) {
                                        Log.e(logTag, "run: " + i);
                                        JSONObject question = jsonArray.getJSONObject(i);
                                        values.put("Id", question.getInt(JsonKeys.idKey));
                                        values.put("MainCategory", question.getString(JsonKeys.categoryId));
                                        values.put("SubCategory", question.getString(JsonKeys.subcategoryIdKey));
                                        values.put("Title", question.getString(JsonKeys.title));
                                        values.put("Title_guj", question.getString(JsonKeys.gujTitle));
                                        values.put("Title_hindi", question.getString(JsonKeys.hindiTitle));
                                        values.put("opt_A", question.getString(JsonKeys.optionA));
                                        values.put("opt_A_guj", question.getString(JsonKeys.gujOptionA));
                                        values.put("opt_A_hindi", question.getString(JsonKeys.hindiOptionA));
                                        values.put("opt_B", question.getString(JsonKeys.optionB));
                                        values.put("opt_B_guj", question.getString(JsonKeys.gujOptionB));
                                        values.put("opt_B_hindi", question.getString(JsonKeys.hindiOptionB));
                                        values.put("opt_C", question.getString(JsonKeys.optionC));
                                        values.put("opt_C_guj", question.getString(JsonKeys.gujOptionC));
                                        values.put("opt_C_hindi", question.getString(JsonKeys.hindiOptionC));
                                        values.put("opt_D", question.getString(JsonKeys.optionD));
                                        values.put("opt_D_guj", question.getString(JsonKeys.gujOptionD));
                                        values.put("opt_D_hindi", question.getString(JsonKeys.hindiOptionD));

                                        values.put("description", question.getString(JsonKeys.description));
                                        values.put("description_guj", question.getString(JsonKeys.gujDescriptionLabelKey));
                                        values.put("description_hindi", question.getString(JsonKeys.hindiDescription));
                                        values.put("year", question.getString(JsonKeys.year));
                                        values.put("levelNum", question.getInt(JsonKeys.level));
                                        values.put("date", question.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", question.getString(JsonKeys.status));
                                        // Newly stored questions start with read set to 0.
                                        values.put("read", 0);
                                        String is_update = "0";
                                        // Example: an attendedQuestion that is null or "" stores
                                        // userAnsGiven "" with update_status "0". A value such as
                                        // "B" is stored as the answer with update_status "1".
                                        if(!question.isNull(JsonKeys.attendedQuestion) && !question.getString(JsonKeys.attendedQuestion).isEmpty())
                                        {
                                            values.put("userAnsGiven",question.getString(JsonKeys.attendedQuestion));
                                            is_update = "1";
                                        }
                                        else
                                        {
                                            values.put("userAnsGiven", "");
                                        }
                                        values.put("update_status",is_update);
                                        // With CONFLICT_IGNORE, a row that would break a
                                        // uniqueness constraint is skipped instead of raising an
                                        // error, and the existing row keeps its values.
                                        db.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                                        Log.e(logTag, "id: " + question.getString(JsonKeys.idKey));
                                    }

                                    values.clear();

                                    // Reached only after the whole loop succeeds, and it runs on
                                    // this worker thread.
                                    openNextActivity(pkgName);
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();
                    } else if (json.getInt(com.ixdetix.english.constants.AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                        progressDialog.dismiss();

                    } else if (json.getInt(com.ixdetix.english.constants.AppConstants.status) == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "No data found", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Also reached when the reply is not valid JSON or lacks the status key.
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                progressDialog.dismiss();
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelError", response);
                }
            }
        }

    }

    // "1" opens study, "2" the test and "3" the test review of the selected level
    private void openNextActivity(String pkgName) {
        // Rows whose getTotal() is 1 are the ones labelled Premium. For such a row, a user whose
        // stored userPremium is not 1 is sent to the subscription flow and no screen is started.
        // The level number extra is the row's getCompleted(), the same value sent as level in the
        // request.
        Log.e(logTag, "gotoNextActivity: TAG "+selectedPosition+"1");
        progressDialog.dismiss();
        Intent intent;
        if (pkgName.equals("1")) {
            if (levels.get(selectedPosition).getTotal() != 1) {
                intent = new Intent(context, PlayStudyActivity.class);
                intent.putExtra(AppConstants.levelName, levels.get(selectedPosition).getLabel());
                intent.putExtra(AppConstants.levelNum, levels.get(selectedPosition).getCompleted());
                intent.putExtra("path", 0);
            } else {
                if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                    intent = new Intent(context, PlayStudyActivity.class);
                    intent.putExtra("path", 0);
                    intent.putExtra(AppConstants.levelName, levels.get(selectedPosition).getLabel());
                    intent.putExtra(AppConstants.levelNum, levels.get(selectedPosition).getCompleted());
                } else {
                    new SubscriptionHelper(context).loadSubscription();
                    return;
                }
            }
            // Study and review also receive paperNum 20; the test screen does not.
            intent.putExtra(AppConstants.paperNum, 20);
            context.startActivity(intent);
        } else if (pkgName.equals("2")) {
            if (levels.get(selectedPosition).getTotal() == 1) {
                if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                    // userDay stores the 1-based row index, so the first row stores 1.
                    SharedPrefs.putInt(context, AppConstants.userDay, selectedPosition + 1);
                    intent = new Intent(context, TestActivity.class);
                } else {
                    new SubscriptionHelper(context).loadSubscription();
                    return;
                }
            } else {
                SharedPrefs.putInt(context, AppConstants.userDay, selectedPosition + 1);
                intent = new Intent(context, TestActivity.class);
            }
            intent.putExtra(AppConstants.levelName, levels.get(selectedPosition).getLabel());
            intent.putExtra(AppConstants.levelNum, levels.get(selectedPosition).getCompleted());
            context.startActivity(intent);
        } else if (pkgName.equals("3")) {
            if (levels.get(selectedPosition).getTotal() != 1) {
                intent = new Intent(context, ReviewTestActivity.class);
                intent.putExtra(AppConstants.levelName, levels.get(selectedPosition).getLabel());
                intent.putExtra(AppConstants.levelNum, levels.get(selectedPosition).getCompleted());
            } else {
                if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                    intent = new Intent(context, ReviewTestActivity.class);
                    intent.putExtra(AppConstants.levelNum, levels.get(selectedPosition).getCompleted());
                    intent.putExtra(AppConstants.levelName, levels.get(selectedPosition).getLabel());
                } else {
                    new SubscriptionHelper(context).loadSubscription();
                    return;
                }
            }
            intent.putExtra(AppConstants.paperNum, 20);
            context.startActivity(intent);
        }
    }

    /**
     * Notifies a range that starts at lastVisibleItem with a count equal to the whole list size,
     * for example start 9 and count 20.
     */
    public void notifyNewItems() {
        notifyItemRangeChanged(lastVisibleItem, levels.size());
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * The owner must call this after more items arrive, or the scroll listener will not request
     * again.
     */
    public void setLoaded() {
        Log.e(logTag, "setLoaded: set Loaded call");
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return levels == null ? 0 : levels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2 selects the footer layout and 1 a level row in onCreateViewHolder.
        return levels.get(position) == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int i) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (itemHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) itemHolder;
            footerViewHolder.progressBar.setIndeterminate(true);
        } else if (itemHolder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) itemHolder;
            viewHolder.titleText.setText(levels.get(i).getLabel());
            if(i<16)
                Log.e(logTag, "onBindViewHolder: "+new com.google.gson.Gson().toJson(levels.get(i)));
            // getTotal() of 1 marks the row Premium, matching the gate in openNextActivity.
            if (levels.get(i).getTotal() == 1) {
                viewHolder.typeText.setText("Premium");
                viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                viewHolder.typeText.setText("Free");
                viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.colorAccent2));
            }
            // getRank() of 1 takes precedence over getScore() of 1, and a row with neither stays
            // white.
            if (levels.get(i).getRank() == 1) {
                viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.text_five));
            } else if (levels.get(i).getScore() == 1) {
                viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent4));
            } else {
                viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            CommonUtils.setDotIcon(context,viewHolder.optionButton);
            // A new listener captures this bind's position and holder, so a recycled row gets a
            // listener for its new position.
            viewHolder.cardView.setOnClickListener(new OptionClickListener(this,i,viewHolder));
            viewHolder.itemView.setTag(itemHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer, parent, false);
            return new FooterViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mcq_level, parent, false);
            return new ItemViewHolder(v);
        }
        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView optionButton;
        public TextView titleText, typeText;
        public LinearLayout rowLayout;
        public CardView cardView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.option_button);
            titleText = itemView.findViewById(R.id.day_title);
            typeText = itemView.findViewById(R.id.type_display);
            rowLayout = itemView.findViewById(R.id.day_row);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.listFooter_progressBar);
        }
    }

    /**
     * Opens a row's popup menu and passes the chosen entry to fetchQuestions with the matching
     * screen code.
     */
    class OptionClickListener implements View.OnClickListener{
        final ItemViewHolder holder;
        final int position;
        final LevelAdapter adapter;

        OptionClickListener(LevelAdapter adapter, int i, ItemViewHolder viewHolder) {
            this.adapter = adapter;
            this.position = i;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Recorded before the menu opens, because the later reply is routed by
            // selectedPosition rather than by this listener's position.
            selectedPosition=position;
            // The context is wrapped in the PopupMenu style so the menu takes that theme; the menu
            // is anchored at the end edge of the row's option button.
            ContextThemeWrapper _ctw = new ContextThemeWrapper(adapter.context, R.style.PopupMenu);
            PopupMenu popupMenu = new PopupMenu(_ctw,holder.optionButton, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(this));

            popupMenu.show();
        }

        class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener{

            final OptionClickListener clickListener;

            PopupItemClickListener(OptionClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.play_study) {
                    // Stores the row as a 1-based number, so the third row stores 3.
                    AppConstants.lastPositionInt = clickListener.position + 1;
                    clickListener.adapter.progressDialog.show();
                    // The level sent is the row's getCompleted(), and "1" selects the study screen
                    // when the reply arrives.
                    clickListener.adapter.fetchQuestions(clickListener.adapter.levels.get(clickListener.position).getCompleted(), "1");
                } else if (item.getItemId() == R.id.give_test) {
                    AppConstants.lastPositionInt = clickListener.position + 1;
                    clickListener.adapter.progressDialog.show();
                    clickListener.adapter.fetchQuestions(clickListener.adapter.levels.get(clickListener.position).getCompleted(), "2");
                } else if (item.getItemId() == R.id.review_test) {
                    AppConstants.lastPositionInt = clickListener.position + 1;
                    // A level can only be reviewed after its test was given
                    if (clickListener.adapter.levels.get(clickListener.adapter.selectedPosition).getRank() == 1) {
                        // getRank() of 1 is the same value that colours the row in
                        // onBindViewHolder.
                        clickListener.adapter.progressDialog.show();
                        clickListener.adapter.fetchQuestions(clickListener.adapter.levels.get(clickListener.position).getCompleted(), "3");
                    } else {
                        CommonUtils.showMessageDialog(clickListener.adapter.context, "First Give the Test");
                    }
                }
                // Returns true for any entry, marking the click as handled.
                return true;
            }
        }
    }
}

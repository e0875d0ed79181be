/*
 * Shows a paged list of levels as cards, each labelled Premium or Free and tinted by its flags,
 * while a null entry renders as a spinner footer. A scroll listener asks the owner for more
 * entries once the last position comes into view. Tapping a card shows a blocking progress dialog
 * and posts that card's level number to the getQuestionAll endpoint, with the adapter position
 * sent as the request tag. deliverResultWithTag turns the tag back into a position and acts on the
 * response status. On status 1 a background thread writes each returned question into the
 * AllQuestionData table, then opens PlayStudyActivity for the level, or starts the subscription
 * flow when a non-premium user picks a premium level. Status 2 sends the user to login and status
 * 0 shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.PlayStudyActivity;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ProgressDetail;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    /**
     * One dialog shared by every row: each card tap shows it, and deliverResultWithTag dismisses
     * it as the response is handled.
     */
    ProgressDialog progressDialog;
    private String tag = "tag";
    /**
     * The constructor replaces this empty list with the caller's list, keeping the reference, so
     * entries the caller adds or removes appear once the adapter is notified.
     */
    private LinkedList<ProgressDetail> items = new LinkedList<>();
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private androidx.appcompat.app.AppCompatActivity activity;
    private RecyclerView recyclerView;
    /**
     * Becomes true when a load-more request is made; while it is true the scroll listener makes no
     * further requests.
     */
    private boolean isLoading;
    /**
     * Distance from the end at which the load-more check fires; with 1 it fires once the last
     * position is visible, as worked through in onScrolled.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed on every scroll event. Only firstVisibleItem, which holds the total item count,
     * and lastVisibleItem take part in the load-more check.
     */
    private int lastVisibleItem, firstVisibleItem, visibleItemCount, firstCompletelyVisibleItem;

    /**
     * Holder for null entries, made of a single spinner row.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.listFooter_progressBar);
        }
    }

    /**
     * Holder for a level card. The option button is hidden on creation, so the dot icon set during
     * binding does not show.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayTitle, typeDisplay;
        public LinearLayout dayRow;
        public ImageView optionButton;
        public CardView cardView;

        public DayViewHolder(final View view) {
            super(view);
            optionButton = view.findViewById(R.id.option_button);
            dayTitle = view.findViewById(R.id.day_title);
            typeDisplay = view.findViewById(R.id.type_display);
            dayRow = view.findViewById(R.id.day_row);
            optionButton.setVisibility(View.GONE);
            cardView = view.findViewById(R.id.cardView);
        }
    }

    /**
     * Sets up the shared dialog. The load-more scroll listener is added only when the RecyclerView
     * already has a LinearLayoutManager at this point; a layout manager set later gets no paging.
     */
    public DayAdapter(Context context, LinkedList<ProgressDetail> list, RecyclerView recyclerView, androidx.appcompat.app.AppCompatActivity activity) {
        this.context = context;
        this.items = list;
        this.recyclerView = recyclerView;
        this.activity = activity;
        progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so back presses cannot close the dialog while questions are fetched and
        // stored.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait....");
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                // Worked example for the check below: with 20 items and threshold 1, it fires when
                // lastVisibleItem is 19 (20 <= 20) but not at 18 (20 <= 19 is false). dy > 0
                // limits it to downward scrolls, so scrolling back up never asks for more.
                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int dy) {
                    super.onScrolled(recyclerView, i, dy);
                    firstVisibleItem = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    visibleItemCount = recyclerView.getChildCount();
                    firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Request more items once the end of the list is close while scrolling down
                    if (dy > 0 && !isLoading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so the check is blocked from
                        // then on either way.
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Sends the row's getCompleted value as the "level" form field. Request code 23 and the
     * position tag come back in deliverResultWithTag, which uses them to pick out this response
     * and find the tapped row.
     */
    private void loadLevelQuestions(int completed, int position) {
        HashMap hashMap = new HashMap();
        hashMap.put("level", "" + completed);
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "getQuestionAll", "POST", hashMap, 23, activity
                , this, String.valueOf(position));
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Type 2 marks a null entry and 1 any real entry. onCreateViewHolder builds holders by these
     * same two numbers.
     */
    @Override
    public int getItemViewType(int i) {
        return (items.get(i) == null) ? 2 : 1;
    }

    /**
     * A total of 1 labels the row Premium in colorAccent, and any other total labels it Free in
     * colorAccent2. The background checks rank before score, so an entry with both rank 1 and
     * score 1 gets text_five.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof DayViewHolder) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;
            dayViewHolder.dayTitle.setText((items.get(position)).getLabel());
            if ((items.get(position)).getTotal() == 1) {
                dayViewHolder.typeDisplay.setText("Premium");
                dayViewHolder.typeDisplay.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                dayViewHolder.typeDisplay.setText("Free");
                dayViewHolder.typeDisplay.setTextColor(context.getResources().getColor(R.color.colorAccent2));
            }
            if ((items.get(position)).getRank() == 1) {
                dayViewHolder.dayRow.setBackgroundColor(this.context.getResources().getColor(R.color.text_five));
            } else if ((items.get(position)).getScore() == 1) {
                dayViewHolder.dayRow.setBackgroundColor(context.getResources().getColor(R.color.colorAccent4));
            } else {
                dayViewHolder.dayRow.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            CommonUtils.setDotIcon(this.context, dayViewHolder.optionButton);
            // The listener captures the bound position, so the tap reads whatever entry sits at
            // that index when clicked. The same index is used again when the response arrives.
            dayViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.show();
                    loadLevelQuestions((items.get(position)).getCompleted(), position);
                }
            });
            dayViewHolder.itemView.setTag(holder);
        }
    }

    /**
     * Returns null for any type other than 1 or 2; getItemViewType only produces those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 2) {
            View inflate =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_footer, viewGroup, false);
            return new FooterViewHolder(inflate);
        } else if (i == 1) {
            return new DayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_mcq_level, viewGroup, false));
        } else {
            return null;
        }
    }

    /**
     * Untagged results are only logged; the level request always comes back through the tagged
     * path.
     */
    @Override
    public void deliverResult(int i, boolean b, String s) {
        Log.e(this.tag, "onProcessFinish: " + s);
    }

    /**
     * str2 is the position that loadLevelQuestions sent as the tag, parsed back to an int. Only
     * request code 23 is handled; z tells whether the request succeeded, and str holds the JSON
     * body.
     */
    @Override
    public void deliverResultWithTag(int i, boolean z, final String str, String str2) {
        final int position = Integer.parseInt(str2);
        if (i == 23) {
            if (z) {
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelResponce", str.toString());
                }
                Log.e("UpdateDataLevelResponce", str.toString());
                try {
                    final JSONObject json = new JSONObject(str);
                    // Status 1 stores the questions and opens the level. The database work runs on
                    // its own thread rather than on the thread delivering the response.
                    if (json.getInt(AppConstants.status) == 1) {
                        // Store the received questions locally, then open the level
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SQLiteOpenHelper instance = AngelDatabaseHelper.getInstance(context.getApplicationContext());
                                    SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                                    // One ContentValues is reused for every row. Each pass puts
                                    // the same set of keys, so every insert carries only the
                                    // current question's values.
                                    ContentValues contentValues = new ContentValues();
                                    Log.e(tag, "run: " + json.getString("msg"));
                                    JSONArray jSONArray = json.getJSONArray(JsonKeys.results);
                                    Log.e(tag, "run: " + jSONArray.length());
                                    int i = 0;
                                    while (i < jSONArray.length()) {
                                        Log.e(tag, "run: " + i);
                                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                                        contentValues.put("Id", Integer.valueOf(jSONObject.getInt(JsonKeys.idKey)));
                                        contentValues.put("MainCategory", jSONObject.getString(JsonKeys.categoryId));
                                        contentValues.put("SubCategory", jSONObject.getString(JsonKeys
                                                .subcategoryIdKey));
                                        contentValues.put("Title", jSONObject.getString(JsonKeys.title));
                                        contentValues.put("Title_guj", jSONObject.getString(JsonKeys.gujTitle));
                                        contentValues.put("Title_hindi", jSONObject.getString(JsonKeys.hindiTitle));
                                        contentValues.put("opt_A", jSONObject.getString(JsonKeys.optionA));
                                        contentValues.put("opt_A_guj", jSONObject.getString(JsonKeys.gujOptionA));
                                        contentValues.put("opt_A_hindi", jSONObject.getString(JsonKeys.hindiOptionA));
                                        contentValues.put("opt_B", jSONObject.getString(JsonKeys.optionB));
                                        contentValues.put("opt_B_guj", jSONObject.getString(JsonKeys.gujOptionB));
                                        contentValues.put("opt_B_hindi", jSONObject.getString(JsonKeys.hindiOptionB));
                                        contentValues.put("opt_C", jSONObject.getString(JsonKeys.optionC));
                                        contentValues.put("opt_C_guj", jSONObject.getString(JsonKeys.gujOptionC));
                                        contentValues.put("opt_C_hindi", jSONObject.getString(JsonKeys.hindiOptionC));
                                        contentValues.put("opt_D", jSONObject.getString(JsonKeys.optionD));
                                        contentValues.put("opt_D_guj", jSONObject.getString(JsonKeys.gujOptionD));
                                        contentValues.put("opt_D_hindi", jSONObject.getString(JsonKeys.hindiOptionD));
                                        contentValues.put("description", jSONObject.getString(JsonKeys.description));
                                        contentValues.put("description_guj", jSONObject.getString(JsonKeys
                                                .gujDescriptionLabelKey));
                                        contentValues.put("description_hindi", jSONObject.getString(JsonKeys
                                                .hindiDescription));
                                        contentValues.put("year", jSONObject.getString(JsonKeys.year));
                                        contentValues.put("levelNum",
                                                Integer.valueOf(jSONObject.getInt(JsonKeys.level)));
                                        contentValues.put("date", jSONObject.getString(JsonKeys.lastUpdatedDate));
                                        contentValues.put("status", jSONObject.getString(JsonKeys.status));
                                        // Each stored question starts as unread.
                                        contentValues.put("read", 0);
                                        // An answer that is JSON null or empty is stored as ""
                                        // with update_status "0"; any other answer is copied with
                                        // update_status "1".
                                        if (jSONObject.getString(JsonKeys.attendedQuestion) == null || jSONObject.isNull(JsonKeys.attendedQuestion) ||
                                                jSONObject.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                            contentValues.put("userAnsGiven", "");
                                            contentValues.put("update_status", "0");
                                        } else {
                                            contentValues.put("userAnsGiven", jSONObject.getString(JsonKeys
                                                    .attendedQuestion));
                                            contentValues.put("update_status", "1");
                                        }
                                        // Conflict flag 4 is SQLiteDatabase.CONFLICT_IGNORE: a
                                        // question that conflicts with a row already in the table
                                        // is skipped, and the existing row, including its stored
                                        // answer, stays as it was.
                                        writableDatabase.insertWithOnConflict("AllQuestionData", null,
                                                contentValues, 4);
                                        Log.e(tag, "id: " + jSONObject.getString(JsonKeys.idKey));
                                        i++;
                                    }
                                    contentValues.clear();
                                    // The dialog closes only after every question has been
                                    // inserted. No transaction wraps the loop, so if a row fails,
                                    // the earlier inserts stay and the catch below only closes the
                                    // dialog.
                                    progressDialog.dismiss();
                                    Intent intent;
                                    // A level with total 1 is premium, and a user whose premium
                                    // flag is not 1 gets the subscription flow with no activity
                                    // started. Both branches start PlayStudyActivity with the same
                                    // extras: path 0, the row label, its getCompleted value as
                                    // level number, and paper number 20.
                                    if ((items.get(position)).getTotal() == 1) {
                                        Log.e(tag, "onMenuItemClick: " + (items.get(position)).getLabel());
                                        Log.e(tag, "onMenuItemClick: " + (items.get(position)).getCompleted());
                                        if (SharedPrefs.getInt2(context, AppConstants.userPremium) != 1) {
                                            new SubscriptionHelper(context).loadSubscription();
                                            return;
                                        }
                                        intent = new Intent(context, PlayStudyActivity.class);
                                        intent.putExtra("path", 0);
                                        intent.putExtra(AppConstants.levelName, (items.get(position))
                                                .getLabel());
                                        intent.putExtra(AppConstants.levelNum, (items.get(position))
                                                .getCompleted());
                                        intent.putExtra(AppConstants.paperNum, 20);
                                        context.startActivity(intent);
                                    } else {
                                        Log.e(tag, "onMenuItemClick: " + (items.get(position)).getLabel
                                                ());
                                        Log.e(tag, "onMenuItemClick: " + (items.get(position))
                                                .getCompleted());
                                        Intent intent2 = new Intent(context, PlayStudyActivity.class);
                                        intent2.putExtra(AppConstants.levelName, (items.get(position))
                                                .getLabel());
                                        intent2.putExtra(AppConstants.levelNum, (items.get(position))
                                                .getCompleted());
                                        intent2.putExtra("path", 0);
                                        intent2.putExtra(AppConstants.paperNum, 20);
                                        context.startActivity(intent2);
                                    }
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if (json.getInt(AppConstants.status) == 2) {
                        // Status 2 closes the dialog and redirects to login.
                        progressDialog.dismiss();
                        CommonUtils.redirectToLogin(this.context);
                    } else if (json.getInt(AppConstants.status) == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // JSON parse errors or a missing status key end here. The dialog is closed,
                    // and the error is logged only when defaultFlag is set.
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                // Failed request: the dialog closes, and the body is logged only when defaultFlag
                // is set.
                progressDialog.dismiss();
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelError", str);
                }
            }
        }
    }
}

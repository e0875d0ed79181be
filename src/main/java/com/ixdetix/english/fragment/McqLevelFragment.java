/*
 * Shows a list of quiz levels and keeps it in step with both a server API and a local SQLite table
 * named McqLevelData. onCreateView builds the views and the RecyclerView, then fetchLevels sends
 * request 18. deliverResult parses that response on a worker thread, upserts every level in one
 * transaction, and on the UI thread replaces the contents of levelList, the list the LevelAdapter
 * renders. onResume reloads from the database through loadLevels only while
 * AppConstants.pendingFlag is set, and also registers the receiver that onPause unregisters. The
 * resume button reopens the level stored under userDay, or starts the subscription flow for a
 * premium level when the user is not premium.
 */
package com.ixdetix.english.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.adapter.LevelAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ProgressDetail;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiMarker;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DataSyncHelper;
import com.ixdetix.english.utils.ServiceLocator;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class McqLevelFragment extends BaseFragment implements ApiResponseHandler {
    /**
     * The same list object is handed to LevelAdapter in setupRecycler, so the adapter sees every
     * change made here. This class only clears and refills it and never reassigns it, which keeps
     * the adapter's reference valid.
     */
    private LinkedList<ProgressDetail> levelList = new LinkedList<>();
    private LinearLayoutManager layoutManager;
    private ImageView closeButton;
    private LevelAdapter levelAdapter;
    private RecyclerView recyclerView;
    private GifImageView loader;
    /**
     * Set in onAttach, which runs before onCreateView, so setupRecycler, the ProgressDialog and
     * fetchLevels always get a non-null context.
     */
    private Context context;
    /**
     * Created by registerReceiver during onCreateView. It is registered in onResume only while
     * pendingFlag is set, and unregistered in onPause.
     */
    private BroadcastReceiver levelReceiver;
    private SwipeRefreshLayout swipeRefresh = null;
    private ProgressDialog progressDialog;
    private LinearLayout progressLayout;
    private TextView resumeText;

    /**
     * Only builds the receiver and does not register it. Registration happens in onResume, which
     * needs this to have run first or it would pass a null receiver.
     */
    private void registerReceiver() {
        levelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(AppConstants.myUpdate)) {
                    // A myUpdate broadcast asks DataSyncHelper to refresh, but only when a
                    // DataSyncHelper instance already exists. Otherwise it is ignored.
                    if (DataSyncHelper.instance != null) {
                        DataSyncHelper.refresh();
                    }
                }

            }
        };
    }

    /**
     * Fills levelList with up to limit rows that have status 0, in Id order. It then picks which
     * adapter notifications to send from state and from lastId. For example, onResume passes 800
     * and update once levels exist, so the adapter gets refreshList followed by setLoaded.
     */
    private void loadLevels(int limit, String state) {
        final SQLiteDatabase db = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase();
        final Cursor levelCursor = db.rawQuery("SELECT Id,Number,Title,Title_guj,image,description_guj,is_Premium,isStudy,isTest FROM " + "McqLevelData" + " WHERE status = 0  ORDER BY Id ASC LIMIT 0,'" + limit + "'", null);
        // Reads at most one row, the status-0 level with the smallest Number. Its Id becomes
        // lastId below.
        final Cursor lastIdCursor = db.rawQuery("SELECT Id,Number FROM " + "McqLevelData" + " WHERE status = 0 ORDER BY Number ASC LIMIT 1", null);
        levelList.clear();
        int lastId = 0;
        // With no matching rows, levelList stays empty (it was cleared just above) and only the
        // global levelsLoaded flag is set.
        if (levelCursor.getCount() == 0 || levelCursor == null) {
            if (!AppController2.getInstance().levelsLoaded) {
                AppController2.getInstance().levelsLoaded = true;
            }
        } else if (levelCursor != null) {
            ProgressDetail levelModel;
            levelList.clear();
            while (levelCursor.moveToNext()) {
                levelModel = new ProgressDetail();
                // Column mapping, which deliverResult repeats from JSON: Id, Number into
                // setCompleted, Title into setLabel, the Gujarati title, image, Gujarati
                // description, is_Premium into setTotal, isStudy into setScore, and isTest into
                // setRank.
                levelModel.unusedNumber(levelCursor.getInt(0));
                levelModel.setCompleted(levelCursor.getInt(1));
                levelModel.setLabel(levelCursor.getString(2));
                levelModel.unusedText3(levelCursor.getString(3));
                levelModel.unusedText2(levelCursor.getString(4));
                levelModel.unusedText1(levelCursor.getString(5));
                levelModel.setTotal(levelCursor.getInt(6));
                levelModel.setScore(levelCursor.getInt(7));
                levelModel.setRank(levelCursor.getInt(8));
                levelList.add(levelModel);
            }
            Log.e("TAG", "getLevelData: " + levelList.size());
        }

        // Because the query is LIMIT 1, this loop runs at most once. lastId stays 0 when no
        // status-0 row exists.
        if (lastIdCursor.getCount() != 0 && lastIdCursor != null) {
            while (lastIdCursor.moveToNext()) {
                lastId = lastIdCursor.getInt(0);
            }
        }
        lastIdCursor.close();
        levelCursor.close();
        // With more than one level, state update calls refreshList. Any state other than new_ or
        // update notifies only when lastId differs from the Number held in the last item's
        // getCompleted. The new_ state always calls notifyNewItems and also does a full
        // notifyDataSetChanged when they differ. With zero or one level, it always does a full
        // notify.
        if (levelList.size() > 1) {
            if (!state.equalsIgnoreCase(AppConstants.new_)) {
                if (state.equalsIgnoreCase(AppConstants.update)) {
                    levelAdapter.refreshList();
                } else if (lastId != levelList.getLast().getCompleted()) {
                    levelAdapter.notifyNewItems();
                    levelAdapter.setLoaded();
                }
            } else {
                if (lastId != levelList.getLast().getCompleted()) {
                    levelAdapter.notifyDataSetChanged();
                    levelAdapter.notifyNewItems();
                    levelAdapter.setLoaded();
                }
                levelAdapter.notifyNewItems();
            }
        } else {
            levelAdapter.notifyDataSetChanged();
            levelAdapter.notifyNewItems();
        }
        // Runs on every path through the branches above, so the adapter always leaves its loading
        // state after a database load.
        levelAdapter.setLoaded();
        if (!AppController2.getInstance().levelsLoaded) {
            AppController2.getInstance().levelsLoaded = true;
        }
    }

    /**
     * Must run before fetchLevels, because deliverResult, loadLevels and hideProgress all
     * dereference levelAdapter. onCreateView keeps that order.
     */
    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        levelAdapter = new LevelAdapter(getActivity(), levelList, recyclerView, getActivity());
        recyclerView.setAdapter(levelAdapter);
    }

    /**
     * Safe to call from the worker thread in deliverResult, because the view change is posted to
     * the UI thread. It does nothing once the fragment is detached and getActivity returns null.
     */
    private void hideProgress() {
        if (getActivity() == null) return;
        // The Thread here is used only as a Runnable. runOnUiThread calls its run method on the UI
        // thread, and no separate thread is started.
        getActivity().runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                levelAdapter.setLoaded();
            }
        }));
    }

    @Override
    public void onPause() {
        // Swallowing IllegalArgumentException lets onPause still reach super.onPause when the
        // unregister call throws.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(levelReceiver);

        } catch (IllegalArgumentException e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is hidden on every resume, while a reload only happens when pendingFlag is
        // set. If loadLevels throws, the catch below logs the error and pendingFlag stays true, so
        // the next resume tries again.
        loader.setVisibility(View.GONE);
        try {
            if (AppConstants.pendingFlag) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(levelReceiver, new IntentFilter(AppConstants.myUpdate));
                // The limit of 800 caps the rows read. The state is new_ while nothing is
                // loaded yet, and update otherwise.
                loadLevels(800, levelList.size() == 0 ? AppConstants.new_ : AppConstants.update);
                // Clearing the flag means each time pendingFlag is set, only one onResume
                // reloads.
                AppConstants.pendingFlag = false;
            }
        } catch (Exception e) {
            Log.e("TAG", "onResume: " + e.getMessage());
        }
    }

    /**
     * minLevel is sent as the lastId parameter and maxLevel as limit, both as decimal strings.
     * onCreateView passes 0 and 600, which gives lastId "0" and limit "600". The id 18 is what
     * routes the reply to the handling branch of deliverResult.
     */
    public void fetchLevels(int minLevel, int maxLevel) {
        final HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.lastId, minLevel + "");
        params.put(AppConstants.limit, maxLevel + "");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getQuestionLevelAll2", "POST", params, 18, context, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void deliverResult(int id, boolean status, String response) {
        // Only request 18 is handled. A failed request 18 hides the progress layout, and any other
        // id just hides the progress layout too.
        if (id == 18) {
            if (status) {
                if (AppConstants.defaultFlag) {
                    Log.e("McqLevel", "tag" + response.toString());
                }
                // JSON parsing and database writes run off the UI thread. Every view or adapter
                // change is posted back with runOnUiThread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SQLiteDatabase db = null;
                        try {
                            db = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext()).getWritableDatabase();
                            db.beginTransaction();
                            JSONObject status = new JSONObject(response);
                            // Status 1 stores and shows the results, 2 sends the user to login,
                            // and 0 only hides the progress layout. Any other value leaves the
                            // progress layout visible, and the finally block ends the unmarked
                            // transaction.
                            if (status.getInt(AppConstants.status) == 1) {
                                ContentValues cValues = new ContentValues();
                                JSONArray mcqArray = status.getJSONArray(JsonKeys.results);
                                final LinkedList<ProgressDetail> parsedLevels = new LinkedList<>();
                                // Records how many levels the server returned before any of them
                                // is parsed. For example, 120 results set selectedIndex to 120
                                // even if parsing later fails.
                                AppConstants.selectedIndex = mcqArray.length();
                                for (int i = 0; i < mcqArray.length(); i++) {
                                    JSONObject mcqJsonObject = mcqArray.getJSONObject(i);
                                    ProgressDetail modelLevel = new ProgressDetail();
                                    modelLevel.unusedNumber(mcqJsonObject.getInt(JsonKeys.idKey));
                                    modelLevel.setCompleted(mcqJsonObject.getInt(JsonKeys.levelNumber));
                                    modelLevel.setLabel(mcqJsonObject.getString(JsonKeys.title));
                                    modelLevel.unusedText3(mcqJsonObject.getString(JsonKeys.gujLevelTitle));
                                    modelLevel.unusedText2(mcqJsonObject.getString(JsonKeys.image));
                                    modelLevel.unusedText1(mcqJsonObject.getString(JsonKeys.description));
                                    modelLevel.setTotal(mcqJsonObject.getInt(JsonKeys.isPremium));
                                    Log.e("TAG = Test", "run: " + (mcqJsonObject.getInt("isTest") ==1));
                                    // isTest and isStudy are reduced to 0 or 1 in the model: any
                                    // value other than 1 becomes 0. In the table, isTest is
                                    // reduced the same way, while isStudy is stored as received.
                                    if (mcqJsonObject.getInt("isTest")==1){
                                        modelLevel.setRank(1);
                                    }else {
                                        modelLevel.setRank(0);
                                    }
                                    if (mcqJsonObject.getInt("isStudy")==1){
                                        modelLevel.setScore(1);
                                    }else {
                                        modelLevel.setScore(0);
                                    }
                                    parsedLevels.add(modelLevel);
                                    Log.e("TAG", "linkedListLevel size" + levelList.size());
                                    // This notify is posted once per parsed item, while levelList
                                    // still holds its old contents. The new items only reach
                                    // levelList in the UI task after the loop.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            levelAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    // One ContentValues object is reused for every item. All the
                                    // same keys are put again on each pass, so no value from the
                                    // previous level carries over.
                                    cValues.put("Id", mcqJsonObject.getInt(JsonKeys.idKey));
                                    cValues.put("Number", mcqJsonObject.getInt(JsonKeys.levelNumber));
                                    cValues.put("Title", mcqJsonObject.getString(JsonKeys.title));
                                    cValues.put("Title_guj", mcqJsonObject.getString(JsonKeys.gujLevelTitle));
                                    cValues.put("Title_Hindi", mcqJsonObject.getString(JsonKeys.hindiLevelTitle));
                                    cValues.put("description", mcqJsonObject.getString(JsonKeys.description));
                                    cValues.put("description_guj", mcqJsonObject.getString(JsonKeys.gujDescriptionKey));
                                    cValues.put("description_hindi", mcqJsonObject.getString(JsonKeys.hindiDescriptionKey));
                                    cValues.put("image", mcqJsonObject.getString(JsonKeys.image));
                                    cValues.put("status", mcqJsonObject.getInt(JsonKeys.status));
                                    cValues.put("is_Premium", mcqJsonObject.getInt(JsonKeys.isPremium));
                                    cValues.put("Date", mcqJsonObject.getString(JsonKeys.lastUpdatedDate));
                                    cValues.put("isStudy", mcqJsonObject.getInt("isStudy"));
                                    int test_update;
                                    if (mcqJsonObject.getInt(JsonKeys.isTest) == 1) {
                                        test_update = 1;
                                        cValues.put("isTest", 1);
                                    } else {
                                        test_update = 0;
                                        cValues.put("isTest", 0);
                                    }
                                    // isTest_Update always mirrors the reduced isTest value.
                                    cValues.put("isTest_Update", test_update);
                                    // Update the existing row, insert it when it is not there yet
                                    int rowAffected = db.update("McqLevelData", cValues, "Id" + "=?", new String[]{mcqJsonObject.getString(JsonKeys.idKey)});
                                    if (rowAffected == 0) {
                                        // CONFLICT_IGNORE makes an insert that hits a constraint
                                        // skip the row silently instead of throwing and aborting
                                        // the whole transaction.
                                        db.insertWithOnConflict("McqLevelData", null, cValues, SQLiteDatabase.CONFLICT_IGNORE);
                                    }
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces the contents in place so the adapter's
                                        // reference stays valid. After the assignment below,
                                        // AppController2.mcqLevelList and levelList name the same
                                        // list.
                                        levelList.clear();
                                        levelList.addAll(parsedLevels);
                                        AppController2.getInstance().mcqLevelList.clear();
                                        AppController2.getInstance().mcqLevelList = levelList;

                                        levelAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(1);
                                        // The last call leaves the list scrolled to its first
                                        // item.
                                        recyclerView.scrollToPosition(0);
                                    }

                                });

                                // The UI update and hideProgress are queued before the commit. The
                                // list can therefore appear before setTransactionSuccessful and
                                // endTransaction finish on this thread.
                                hideProgress();
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                cValues.clear();
                            } else if (status.getInt(AppConstants.status) == 2) {
                                hideProgress();
                                CommonUtils.redirectToLogin(getActivity());
                            } else if (status.getInt(AppConstants.status) == 0) {
                                hideProgress();
                            }
                        } catch (Exception e) {
                            // Any JSON or database error lands here before
                            // setTransactionSuccessful. The finally block then ends the
                            // transaction and rolls back every upsert from this response.
                            hideProgress();
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException ---  ", e.toString());
                            }
                        } finally {
                            // Release a transaction that was not finished above
                            if (db != null && db.inTransaction()) {
                                db.endTransaction();
                            }
                        }
                    }

                }).start();
            } else {
                hideProgress();
            }
        } else {
            progressLayout.setVisibility(View.GONE);
            if (AppConstants.defaultFlag) {
                Log.e("McqLevelUpdateError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int id, boolean status, String response, String tag) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up first, and the progress layout is shown before the request is
        // sent. Its only hideProgress or direct hide comes from deliverResult.
        View rootView = inflater.inflate(R.layout.fragment_dailytask, container, false);
        recyclerView = rootView.findViewById(R.id.recycle_msg_list);
        resumeText = rootView.findViewById(R.id.tvResume);
        closeButton = rootView.findViewById(R.id.iv_close);
        RelativeLayout noDataLayout = rootView.findViewById(R.id.nodata);
        loader = rootView.findViewById(R.id.loader);
        progressLayout = rootView.findViewById(R.id.lyt_progress);
        RelativeLayout loadMoreLayout = rootView.findViewById(R.id.Rl_loadmore);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_msg_list);
        ApiMarker apiMarker = ServiceLocator.getClient().create(ApiMarker.class);
        progressLayout.setVisibility(View.VISIBLE);
        // The receiver is built and the adapter wired up before fetchLevels, because the response
        // path needs both.
        registerReceiver();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        setupRecycler();
        fetchLevels(0, 600);
        // Pull-to-refresh only stops the spinner and does not reload any levels.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
        Log.e("TAGG", "gotoNextActivity: " + SharedPrefs.getInt2(getActivity(), AppConstants.userDay));
        // A stored userDay of 0 means no level to resume, so both the resume text and its close
        // button stay hidden.
        if (SharedPrefs.getInt2(getActivity(), AppConstants.userDay) == 0) {
            resumeText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            resumeText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        resumeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int userDay = SharedPrefs.getInt2(getActivity(), AppConstants.userDay);

                // userDay is the 1-based level stored when its test was opened, so the level is at
                // index userDay - 1. Its premium flag (getTotal, filled from is_Premium) decides
                // whether a non-premium user sees the subscription flow instead of TestActivity.
                if (levelList.size() >= userDay) {
                    Intent intent;
                    // getTotal carries is_Premium, so 1 marks a premium level. For example, with
                    // userDay 3 and 50 levels, index 2 is checked. If it is premium and
                    // userPremium is not 1, SubscriptionHelper opens instead of TestActivity.
                    if (levelList.get(userDay - 1).getTotal() == 1) {
                        if (SharedPrefs.getInt2(getActivity(), AppConstants.userPremium) == 1) {
                            intent = new Intent(getActivity(), TestActivity.class);
                            intent.putExtra(AppConstants.levelName, levelList.get(userDay - 1).getLabel());
                            intent.putExtra(AppConstants.levelNum, levelList.get(userDay - 1).getCompleted());
                            getActivity().startActivity(intent);
                        } else {
                            new SubscriptionHelper(getActivity()).loadSubscription();
                        }
                    } else {
                        intent = new Intent(getActivity(), TestActivity.class);
                        intent.putExtra(AppConstants.levelName, levelList.get(userDay - 1).getLabel());
                        intent.putExtra(AppConstants.levelNum, levelList.get(userDay - 1).getCompleted());
                        getActivity().startActivity(intent);
                        // Writes back the same userDay value it read, and only on the non-premium
                        // branch.
                        SharedPrefs.putInt(getActivity(), AppConstants.userDay, userDay);
                    }
                }

                // Both controls hide after any tap, even when levelList is shorter than userDay
                // and nothing was opened.
                resumeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismisses the resume prompt for this view only and leaves userDay in SharedPrefs
                // unchanged.
                resumeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });
        return rootView;
    }
}

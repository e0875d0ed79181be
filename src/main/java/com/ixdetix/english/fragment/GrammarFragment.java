/*
 * Shows grammar content as two lists behind two tabs: categories, fetched with request code 28,
 * and subcategories, fetched with code 85. Both requests are sent from onCreateView, again on
 * every onResume and again on pull-to-refresh. deliverResult tells the replies apart by code and
 * clears the matching list before parsing, so a repeated reply replaces the earlier one. Two
 * progress dialogs are shown by refresh, by the download button and by a static flag read in
 * onResume. Runnables on dismissHandler close them after a delay, and onDestroyView cancels those
 * runnables and closes both dialogs.
 */
package com.ixdetix.english.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarCategoryAdapter;
import com.ixdetix.english.adapter.GrammarSubCategoryAdapter2;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.LevelSummary;
import com.ixdetix.english.model.RankItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarFragment extends BaseFragment implements ApiResponseHandler {


    /**
     * loadingDialog is shown by refresh and by the download button and is dismissed after 3
     * seconds. downloadDialog is shown when isFlag2 is set and is dismissed after 4 seconds. Both
     * are created in onCreateView before anything uses them.
     */
    ProgressDialog loadingDialog, downloadDialog;
    public Button downloadButton;
    private RecyclerView grammarCategoryList, grammarSubCategoryList;
    private GrammarCategoryAdapter categoryAdapter;
    private GrammarSubCategoryAdapter2 subCategoryAdapter;
    private TextView freeTab, premiumTab;
    /**
     * Set in onAttach and used by onRefresh for the network check and the no-internet dialog.
     */
    private Context context;
    private String logTag = "Grammer List";
    private LinearLayout downloadLayout;
    private SwipeRefreshLayout refreshLayout = null;
    private List<LevelSummary> categories = new ArrayList<>();
    private List<RankItem> subCategories = new ArrayList<>();
    /**
     * Holds the delayed dismissals, and onDestroyView removes every runnable still pending on it.
     */
    private final Handler dismissHandler = new Handler();


    /**
     * Dismisses loadingDialog 3000 ms after the call. Runnables posted by earlier calls still run,
     * so each call adds its own dismissal.
     */
    private void dismissDownloadDialogDelayed() {
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 3000);
    }

    /**
     * Sends a fixed category_id, and the reply arrives on deliverResult with code 85.
     */
    private void fetchSubCategories() {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("category_id", "42");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getGrammarSubCategoryList", "POST", parameters, 85, getActivity(), this);
    }

    /**
     * Sends no parameters, and the reply arrives on deliverResult with code 28.
     */
    private void fetchCategories() {
        final HashMap<String, String> parameters = new HashMap<>();

        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getGrammarCategoryAll", "POST", parameters, 28, getActivity(), this);
    }

    private void setupRecyclerViews() {
        grammarCategoryList.setHasFixedSize(true);
        grammarCategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // loadingDialog is handed to the category adapter, so it must exist before this runs, as
        // it does in onCreateView.
        categoryAdapter = new GrammarCategoryAdapter(getActivity(), categories, loadingDialog);
        grammarCategoryList.setAdapter(categoryAdapter);

        grammarSubCategoryList.setHasFixedSize(true);
        grammarSubCategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        subCategoryAdapter = new GrammarSubCategoryAdapter2(getActivity(), subCategories);
        grammarSubCategoryList.setAdapter(subCategoryAdapter);
    }


    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a connection, both lists are emptied and refetched while loadingDialog
                // shows for 3 seconds. The pull spinner keeps turning until any code-28 reply
                // stops it. Without a connection, the spinner stops at once and the no-internet
                // dialog appears.
                if (CommonUtils.isNetworkConnected(context)) {
                    loadingDialog.show();
                    dismissDownloadDialogDelayed();
                    subCategories.clear();
                    categories.clear();
                    subCategoryAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                    fetchCategories();
                    fetchSubCategories();
                } else {
                    refreshLayout.setRefreshing(false);
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });
    }

    /**
     * Dismisses downloadDialog 4000 ms after the call, and pairs with the show triggered by
     * isFlag2 in onResume.
     */
    private void dismissLoadingDialogDelayed() {
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadDialog.dismiss();
            }
        }, 4000);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pending dismiss runnables are dropped first so none runs after the view is gone. Then
        // both dialogs, which may still be showing, are closed.
        dismissHandler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        downloadDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are refetched on every resume. Each reply clears its list before filling it,
        // so repeated fetches do not duplicate rows.
        fetchCategories();
        fetchSubCategories();
        // isFlag2 and isFlag3 are one-shot flags. They are cleared here so later calls do not
        // repeat the dialog or the switch to the subcategory list.
        if (AppConstants.isFlag2) {
            downloadDialog.show();
            dismissLoadingDialogDelayed();
            AppConstants.isFlag2 = false;
        }

        if (AppConstants.isFlag3) {
            AppConstants.isFlag3 = false;
            grammarCategoryList.setVisibility(View.GONE);
            grammarSubCategoryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_grammar, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_grammar);
        TextView allQuestionButton = (TextView) rootView.findViewById(R.id.txt_allquiz);
        TextView myQuizButton = (TextView) rootView.findViewById(R.id.txt_myquiz);

        grammarCategoryList = (RecyclerView) rootView.findViewById(R.id.recycle_grammar);
        grammarSubCategoryList = (RecyclerView) rootView.findViewById(R.id.rvImage);

        downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_downloaddata);
        downloadButton = (Button) rootView.findViewById(R.id.btnDownload);
        freeTab = rootView.findViewById(R.id.txt_free);
        premiumTab = rootView.findViewById(R.id.txt_premium);


        // The category list is visible at start. The premium tab, or isFlag3 in onResume, switches
        // to the subcategory list.
        grammarSubCategoryList.setVisibility(View.GONE);
        grammarCategoryList.setVisibility(View.VISIBLE);
        // Both dialogs are built here as non-cancelable, before setupRecyclerViews needs
        // loadingDialog and before onResume can show downloadDialog.
        downloadDialog = new ProgressDialog(getActivity());
        downloadDialog.setCancelable(false);
        downloadDialog.setMessage("Loading....");

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait until grammar downloads");
        setupRecyclerViews();
        // setupRecyclerViews must run before these fetches, because the replies notify both
        // adapters.
        fetchSubCategories();
        setupRefresh();
        fetchCategories();

        // The selected tab is drawn at 18sp in colorPrimaryDark and the other at 13sp in white.
        // Each tab shows its own list and hides the other.
        freeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAGG", "GRAMMARE TEXT  : " + categories.size());
                freeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                freeTab.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                premiumTab.setTextColor(getActivity().getResources().getColor(R.color.white));
                premiumTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                grammarCategoryList.setVisibility(View.VISIBLE);
                grammarSubCategoryList.setVisibility(View.GONE);
            }
        });

        premiumTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAGG", "GRAMMAR IMGAE: " + subCategories.size());
                freeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                premiumTab.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                freeTab.setTextColor(getActivity().getResources().getColor(R.color.white));
                premiumTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                grammarSubCategoryList.setVisibility(View.VISIBLE);
                grammarCategoryList.setVisibility(View.GONE);

            }
        });
        // Empties both lists, hides the download layout and shows loadingDialog, which closes 3
        // seconds later.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories.clear();
                subCategories.clear();
                downloadLayout.setVisibility(View.GONE);


                loadingDialog.show();
                dismissDownloadDialogDelayed();

            }
        });

        return rootView;
    }

    @Override
    public void deliverResult(int requestCode, boolean recordFound, String responseaString) {

        // Every code-28 outcome stops the refresh spinner: success, status 2 (which also redirects
        // to login), other statuses, parse errors and a failed request. The list is cleared only
        // when recordFound is true, so a failed request leaves the old categories on screen.
        if (requestCode == 28) {
            if (recordFound) {
                if (AppConstants.defaultFlag) {
                    Log.e("GrammarMainCatResponce", responseaString.toString());
                }
                categories.clear();

                try {
                    JSONObject jsonObjLesson = new JSONObject(responseaString);
                    if (jsonObjLesson.getInt(AppConstants.status) == 1) {
                        JSONArray jsonArrayLesson = jsonObjLesson.getJSONArray(JsonKeys.results);

                        for (int i = 0; i < jsonArrayLesson.length(); i++) {
                            JSONObject jobUnits = jsonArrayLesson.getJSONObject(i);
                            LevelSummary lesson = new LevelSummary();
                            // The id becomes the level, the subcategory count becomes the question
                            // count and the total progress becomes the score. The unusedText and
                            // unusedNumber setters receive the image, position, colour, date and
                            // status.
                            lesson.setLevel(jobUnits.getInt(JsonKeys.idKey));
                            lesson.setTitle(jobUnits.getString(JsonKeys.categoryName));
                            lesson.unusedText1(jobUnits.getString(JsonKeys.categoryImage));

                            lesson.unusedNumber1(jobUnits.getInt(JsonKeys.position));
                            lesson.unusedText2(jobUnits.getString(JsonKeys.colorCode));
                            lesson.unusedText3(jobUnits.getString(JsonKeys.lastUpdatedDate));
                            lesson.unusedNumber2(jobUnits.getInt(JsonKeys.status));
                            lesson.setQuestionCount(jobUnits.getInt(JsonKeys.subCatCount));
                            lesson.setScore(jobUnits.getInt(JsonKeys.totalProgress));

                            categories.add(lesson);

                        }
                        categoryAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (jsonObjLesson.getInt(AppConstants.status) == 2) {
                        refreshLayout.setRefreshing(false);
                        CommonUtils.redirectToLogin(getActivity());
                    } else {
                        categoryAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    categoryAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                }
            } else {
                refreshLayout.setRefreshing(false);
                if (AppConstants.defaultFlag) Log.e("GrammarMainCatError", responseaString);
            }
        }

        // Code 85 fills subcategories the same way but never touches the refresh spinner. Status 2
        // redirects to login. Other statuses and parse errors notify the adapter with whatever was
        // parsed before the failure.
        if (requestCode == 85) {
            if (recordFound) {
                if (AppConstants.defaultFlag) {
                    Log.e("GrammarSubCatResponce", responseaString.toString());
                }
                subCategories.clear();
                try {
                    JSONObject jsonObjLesson = new JSONObject(responseaString);
                    if (jsonObjLesson.getInt(AppConstants.status) == 1) {
                        JSONArray jsonArrayLesson = jsonObjLesson.getJSONArray(JsonKeys.results);
                        for (int i = 0; i < jsonArrayLesson.length(); i++) {
                            JSONObject jobUnits = jsonArrayLesson.getJSONObject(i);
                            RankItem lesson = new RankItem();
                            // The id is stored as the rank, the category id as a decimal string in
                            // the description, the position as the score and is_progress as the
                            // level.
                            lesson.setRank(jobUnits.getInt(JsonKeys.idKey));
                            lesson.setLabel(jobUnits.getString(JsonKeys.subcategoryName));
                            lesson.unusedText3(jobUnits.getString(JsonKeys.subcategoryImage));
                            lesson.setDescription(String.valueOf(jobUnits.getInt(JsonKeys.categoryId)));
                            lesson.unusedText2(jobUnits.getString(JsonKeys.lastUpdatedDate));
                            lesson.unusedText1(jobUnits.getString(JsonKeys.colorCode));
                            lesson.unusedNumber(jobUnits.getInt(JsonKeys.status));
                            lesson.setScore(jobUnits.getInt(JsonKeys.position));
                            lesson.setLevel(jobUnits.getInt("is_progress"));
                            subCategories.add(lesson);

                        }
                        Log.e(logTag, "onProcessFinish: " + subCategories.size());
                        subCategoryAdapter.notifyDataSetChanged();
                        // After the new data is set, the list is scrolled to 1 and then to 0, so
                        // the last scroll lands on the first row.
                        grammarSubCategoryList.scrollToPosition(1);
                        grammarSubCategoryList.scrollToPosition(0);

                    } else if (jsonObjLesson.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getActivity());
                    } else {
                        subCategoryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    subCategoryAdapter.notifyDataSetChanged();
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e(logTag, "Request_GrammarMainSubCatList: TAG 124");
                    Log.e("GrammarSubCatError", responseaString);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean recordFound, String responseString, String tag) {

    }
}

/*
 * Lists quiz sub categories fetched from the server with request id 26 and offers a banner to
 * reopen a stored topic. deliverResult turns each JSON object into a RatingItem and refills the
 * categories list shared with TopicMcqAdapter. The banner and its close button show whenever the
 * stored userTopic value is not 0. A click on the banner looks that topic up in categories and
 * starts FullMcqQuestionListActivity. onResume fetches again and re-reads the stored value, so a
 * closed banner returns on the next resume.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.adapter.TopicMcqAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.RatingItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicWiseMcqFragment extends BaseFragment implements ApiResponseHandler {
    /**
     * Shared with TopicMcqAdapter and cleared and refilled only in deliverResult.
     */
    private LinkedList<RatingItem> categories = new LinkedList<>();
    private RecyclerView categoryList;
    private SwipeRefreshLayout swipeRefresh = null;
    private TopicMcqAdapter categoryAdapter;
    private TextView resumeView;
    private ImageView closeButton;
    /**
     * Kept from onAttach and used to start the question list activity from the banner click.
     */
    private Context context;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the fetch in onCreateView, the first display sends two requests, and each
        // reply clears and refills the list.
        fetchCategories();
        // A stored value of 0 means there is no topic to resume.
        if (SharedPrefs.getInt2(getActivity(), AppConstants.userTopic) == 0) {
            resumeView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            resumeView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    private void fetchCategories() {
        HashMap<String, String> params = new HashMap<>();
        // Uses the untagged call, so the reply comes to deliverResult; deliverResultWithTag does
        // nothing.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getQuizSubCategoryAll", "POST", params, 26, getActivity(), this);
    }

    private void setupRecycler() {
        categoryList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(layoutManager);
        // The adapter holds the categories list itself, so the notify calls in deliverResult
        // redraw from it.
        categoryAdapter = new TopicMcqAdapter(getActivity(), categories);
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topicwisemcqs, container, false);
        categoryList = (RecyclerView) view.findViewById(R.id.recycle_topicwise);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        resumeView = (TextView) view.findViewById(R.id.tvResume);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        setupRecycler();
        fetchCategories();
        setupSwipeRefresh();
        // The block below sets resumeView in both of its branches, so the state set here never
        // lasts.
        if (categories.size() == 0) {
            resumeView.setVisibility(View.GONE);
        } else {
            resumeView.setVisibility(View.VISIBLE);
        }

        if (SharedPrefs.getInt2(getActivity(), AppConstants.userTopic) == 0) {
            resumeView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            resumeView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        resumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored topic is 1-based
                int selectedPosition = SharedPrefs.getInt2(getActivity(), AppConstants.userTopic);
                if (selectedPosition < 1 || selectedPosition > categories.size()) {
                    return;
                }
                // A stored value of 3 reads categories.get(2). A click before the list holds that
                // many entries does nothing. The extras use RatingItem fields as filled in
                // deliverResult: count holds the id and position holds is_course_free.
                AppController2.getInstance().totalRecords = categories.get(selectedPosition - 1).getRating();
                // AppController2 now holds the topic's questions_count. The extras below carry its
                // id, its trimmed short name and its free flag.
                Intent subCategoryIntent = new Intent(context, FullMcqQuestionListActivity.class);
                subCategoryIntent.putExtra(AppConstants.subCatId, categories.get(selectedPosition - 1).getCount());
                subCategoryIntent.putExtra(AppConstants.title, categories.get(selectedPosition - 1).getLabel().trim());
                subCategoryIntent.putExtra(AppConstants.isFree, categories.get(selectedPosition - 1).getPosition());
                context.startActivity(subCategoryIntent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides them only until the next onResume, which shows both again while the stored
                // value is not 0.
                resumeView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });

        return view;
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it sends no request.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void deliverResult(int requestId, boolean success, String response) {
        if (requestId == 26) {
            if (success) {
                // The list is emptied before parsing, so a reply that fails to parse or has a
                // status other than 1 leaves it empty.
                categories.clear();
                categoryAdapter.notifyDataSetChanged();
                if (AppConstants.defaultFlag) {
                    Log.e("McqMainCategoryResponce", response.toString());
                }
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getInt(AppConstants.status) == 1) {
                        JSONArray categoryArray = jObject.getJSONArray(JsonKeys.results);

                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject categoryObject = categoryArray.getJSONObject(i);
                            RatingItem categoryInfo = new RatingItem();
                            // RatingItem fields hold other data: count holds the id, which
                            // TopicMcqAdapter sends as the sub category, position holds
                            // is_course_free, which it passes as isFree, code holds the long name
                            // and rating holds questions_count.
                            categoryInfo.setCount(categoryObject.getInt(JsonKeys.idKey));
                            categoryInfo.setLabel(categoryObject.getString(JsonKeys.shortName));
                            categoryInfo.setCode(categoryObject.getString(JsonKeys.longName));
                            // is_course_free is read into both position and courseFree.
                            categoryInfo.setPosition(categoryObject.getInt("is_course_free"));
                            categoryInfo.setLastUpdatedDate(categoryObject.getString(JsonKeys.lastUpdatedDate));
                            categoryInfo.setCreatedDate(categoryObject.getString(JsonKeys.createdDate));
                            categoryInfo.setRating(categoryObject.getInt("questions_count"));
                            categoryInfo.setCourseFree(categoryObject.getInt("is_course_free"));
                            categoryInfo.setTotal(categoryObject.getInt("total_progress"));
                            categories.add(categoryInfo);

                        }
                        // Scrolling to row 1 and then to row 0 leaves the list at its top after
                        // the refill.
                        swipeRefresh.setRefreshing(false);
                        categoryAdapter.notifyDataSetChanged();
                        categoryList.scrollToPosition(1);
                        categoryList.scrollToPosition(0);
                        categoryAdapter.notifyDataSetChanged();

                    } else if (jObject.getInt(AppConstants.status) == 2) {
                        // Sends the user to login with the list left empty.
                        CommonUtils.redirectToLogin(getActivity());
                    }
                } catch (Exception e) {
                    categoryAdapter.notifyDataSetChanged();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else {
                // A failed request leaves the list as it was, since the list is cleared only on
                // success.
                if (AppConstants.defaultFlag) {
                    Log.e("McqMainCategoryError", response);
                }
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String response, String flag) {

    }
}

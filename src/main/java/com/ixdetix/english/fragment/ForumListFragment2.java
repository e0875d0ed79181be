/*
 * Shows the user's forum questions in a paged RecyclerView that reloads from the server on resume
 * and on pull-to-refresh. Every request goes through fetchForumQuestions with request code 70.
 * deliverResult, the callback for that code, appends the parsed questions to forumQuestions, the
 * list given to ForumAdapter. When the adapter's load-more listener fires, a null loading row is
 * added and isLoading is set. The reply removes that row and clears the flag before parsing. Views
 * and the adapter are created in onCreateView, which runs before onResume uses the adapter.
 */
package com.ixdetix.english.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.ForumAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.ContentInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListFragment2 extends Fragment implements ApiResponseHandler {

    private RecyclerView forumList;
    private SwipeRefreshLayout refreshLayout;
    private ForumAdapter forumAdapter;
    private RelativeLayout noDataLayout;
    /**
     * Passed to ForumAdapter at setup, and every change here is followed by a notify call on that
     * adapter. A null entry stands for the loading row.
     */
    private List<ContentInfo> forumQuestions = new ArrayList<>();
    /**
     * Blocks a second page request while one is pending. It is set together with the loading row
     * and cleared when the reply arrives.
     */
    private boolean isLoading = false;


    /**
     * Sends lastId and limit as strings in a POST, and the reply arrives on deliverResult under
     * code 70. Refresh and resume pass 0 to start over, and load-more passes the id of the last
     * loaded question.
     */
    private void fetchForumQuestions(int lastId, int limit) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put(AppConstants.lastId, lastId + "");
        parameters.put(AppConstants.limit, limit + "");
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getMyForumQuestionAll", "POST", parameters, 70, getActivity(), this);
    }

    private void setupRecyclerView() {
        forumList.setHasFixedSize(true);
        forumList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built before any fetch, so deliverResult always has an adapter to notify.
        forumAdapter = new ForumAdapter(getActivity(), forumQuestions, forumList,1,noDataLayout);
        forumList.setAdapter(forumAdapter);

        forumAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Further end-of-list callbacks are ignored until deliverResult clears isLoading,
                // so only one page request and one loading row are pending at a time.
                if (!isLoading) {
                    // Placeholder item for the loading row
                    forumQuestions.add(null);
                    forumAdapter.notifyItemInserted(forumQuestions.size() - 1);
                    isLoading = true;


                    // The next page is keyed by the item at size - 2, which is the last question
                    // before the placeholder just added. With ids 12 and 7 followed by null, size
                    // is 3 and lastId is 7. Each page asks for up to 50 items.
                    if (forumQuestions.size() == 0) {
                        fetchForumQuestions(0, 50);
                    } else
                        fetchForumQuestions(forumQuestions.get(forumQuestions.size() - 2).getId(), 50);


                }
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once without waiting for the reply. The list is emptied and
                // notified before the fetch, because deliverResult only appends and the first page
                // would otherwise land after the old items.
                refreshLayout.setRefreshing(false);
                forumQuestions.clear();
                forumAdapter.notifyDataSetChanged();
                fetchForumQuestions(0, 50);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume reloads from the start. Because deliverResult appends, returning to this
        // screen without clearing would show every question twice.
        forumQuestions.clear();
        forumAdapter.notifyDataSetChanged();
        fetchForumQuestions(0, 50);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deliverResult(int requestCode, boolean recordFound, String responseaString) {

        if (requestCode == 70) {
            // Drops the loading row of onLoadMore when it is the trailing element. An empty list
            // has nothing to drop.
            if (forumQuestions.size() != 0 && forumQuestions.get(forumQuestions.size() - 1) == null) {
                forumQuestions.remove(forumQuestions.size() - 1);
                // Reports the old index, which equals the new size. With four items and null at
                // index 3, removal leaves size 3 and position 3 is reported.
                forumAdapter.notifyItemRemoved(forumQuestions.size());
            }
            isLoading = false;
            forumAdapter.resetLoading();
            // When recordFound is false the reply is only logged, and the list keeps its contents.
            if (recordFound) {
                if (AppConstants.defaultFlag)
                    Log.e("getForumQuestionMy", responseaString.toString());
                try {
                    JSONObject jsonObjLesson = new JSONObject(responseaString);
                    // Status 1 carries the questions in results, status 2 sends the user to login,
                    // and any other status shows the empty-state layout. A missing key in an item
                    // throws into the catch below, so items parsed before it stay in the list.
                    if (jsonObjLesson.getInt(AppConstants.status) == 1) {
                        noDataLayout.setVisibility(View.GONE);
                        JSONArray jsonArrayLesson = jsonObjLesson.getJSONArray(JsonKeys.results);
                        for (int i = 0; i < jsonArrayLesson.length(); i++) {
                            JSONObject jobUnits = jsonArrayLesson.getJSONObject(i);
                            ContentInfo post = new ContentInfo();
                            post.setId(jobUnits.getInt("id"));
                            post.setCategoryId(jobUnits.getInt("category_id"));
                            post.setUserId(jobUnits.getInt("user_id"));
                            post.setQuestion(jobUnits.getString("question"));
                            post.setDateTime(jobUnits.getString("date_time"));
                            post.setLastUpdatedDate(jobUnits.getString("last_updated_date"));
                            post.setUsername(jobUnits.getString("username"));
                            post.setAnswerCount(jobUnits.getInt("answercount"));
                            forumQuestions.add(post);
                            forumAdapter.resetLoading();
                            forumAdapter.refresh();
                            forumAdapter.notifyDataSetChanged();
                            isLoading = false;
                        }

                    } else if (jsonObjLesson.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getActivity());
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                }
            } else if (AppConstants.defaultFlag)
                Log.e("getForumQuestionMy", responseaString);
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean recordFound, String responseString, String tag) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_all_forums, container, false);

        forumList = (RecyclerView) rootView.findViewById(R.id.recycle_forums);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_forums);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.nodata);
        setupRecyclerView();
        // The first page is requested by onResume, which follows.
        setupRefresh();
        return rootView;
    }

}

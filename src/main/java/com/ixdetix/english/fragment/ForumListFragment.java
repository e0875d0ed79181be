/*
 * Shows a paged list of forum questions. onCreateView binds the views, installs the adapter with
 * its load-more listener, asks for the first page and then installs the pull-to-refresh listener.
 * Every request goes through getForumList with request code 69, and each reply comes back to
 * deliverResult. That method treats the reply as a next page when the list ends in the null
 * placeholder that onLoadMore appends, and as a first page otherwise. The shared list forumses and
 * the isLoading flag tie these paths together.
 */
package com.ixdetix.english.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.ForumAdapter;
import com.ixdetix.english.base.BaseFragment;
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

/**
 * Fragment listing all forum questions, with paging and pull-to-refresh.
 */
public class ForumListFragment extends BaseFragment implements ApiResponseHandler {

    /**
     * Handed to the adapter together with the list; nothing else in this class touches it.
     */
    private RelativeLayout nodata;
    /**
     * The same list object backs forumAdapter, so every change here must be followed by a notify
     * call. A trailing null means a next-page request is in flight.
     */
    private List<ContentInfo> forumses = new ArrayList<>();

    private ForumAdapter forumAdapter;
    /**
     * Set by onLoadMore and cleared in deliverResult, so at most one next-page request is pending
     * at a time.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout swipe;
    private RecyclerView mRecyclerView;
    public ForumListFragment() {
        // Required empty public constructor
    }

    /**
     * The last id and the limit go out as decimal strings. Request code 69 is how deliverResult
     * picks out the reply, and this fragment is passed as the callback that receives it.
     */
    private void getForumList(int lastItemId, int limitId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.lastId, "" + lastItemId);
        params.put(AppConstants.limit, "" + limitId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getForumQuestionAll", "POST", params, 69, getContext(), this);

    }

    /**
     * Must run before any reply arrives, because deliverResult calls forumAdapter; onCreateView
     * calls it before the first request.
     */
    private void recyclerViewList() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        forumAdapter = new ForumAdapter(getContext(), forumses, mRecyclerView, 0, nodata);
        mRecyclerView.setAdapter(forumAdapter);
        forumAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without this guard, a second scroll event would add a second placeholder and
                // send a duplicate request.
                if (!isLoading) {
                    // Placeholder item shows the loading row
                    forumses.add(null);
                    forumAdapter.notifyItemInserted(forumses.size() - 1);
                    isLoading = true;
                    if (forumses.size() == 0) {
                        getForumList(0, 50);
                    } else {
                        // Once the placeholder is added, the element before it is the last loaded
                        // question, and its id becomes lastId. For example, with 50 questions, the
                        // placeholder sits at index 50 and the id of item 49 is sent.
                        getForumList(forumses.get(forumses.size() - 2).getId(), 50);
                    }
                }
            }
        });

    }

    private void recyclerViewPullToRefresh() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the reply comes back.
                swipe.setRefreshing(false);
                // Because the list is emptied, the reply has no trailing placeholder, so
                // deliverResult handles it as a first page.
                forumses.clear();
                forumAdapter.notifyDataSetChanged();
                getForumList(0, 50);

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // When AppConstants.isFlag1 is set, the first page is reloaded once and the flag is
        // cleared so it does not repeat.
        if (AppConstants.isFlag1) {
            getForumList(0, 50);
            AppConstants.isFlag1 = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String result) {
        if (requestCode == 69) {
            // A reply to onLoadMore (its null placeholder last) is the next page; any other reply is
            // the first page.
            boolean nextPage = forumses.size() != 0 && forumses.get(forumses.size() - 1) == null;
            isLoading = false;
            // Both loading flags are cleared before parsing, so a failed or unparsable reply does
            // not stop later paging.
            forumAdapter.resetLoading();
            if (nextPage) {
                // The placeholder is removed before new items are appended, so the real items stay
                // contiguous and the removed position equals the new size.
                forumses.remove(forumses.size() - 1);
                forumAdapter.notifyItemRemoved(forumses.size());
            }
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("getForumQuestionAll", result.toString());
                try {
                    JSONObject rootObj = new JSONObject(result);
                    // A status of 1 fills the list and 2 sends the user to login; any other status
                    // is ignored.
                    if (rootObj.getInt(AppConstants.status) == 1) {
                        JSONArray jsonArray = rootObj.getJSONArray(JsonKeys.results);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            ContentInfo cm = new ContentInfo();
                            cm.setId(jsonObj.getInt("id"));
                            cm.setCategoryId(jsonObj.getInt("category_id"));
                            cm.setUserId(jsonObj.getInt("user_id"));
                            cm.setQuestion(jsonObj.getString("question"));
                            cm.setDateTime(jsonObj.getString("date_time"));
                            cm.setLastUpdatedDate(jsonObj.getString("last_updated_date"));
                            cm.setUsername(jsonObj.getString("username"));
                            cm.setAnswerCount(jsonObj.getInt("answercount"));
                            cm.setCategoryName(jsonObj.getString("category_name"));
                            cm.setProfilePhoto(jsonObj.getString("profile_photo"));

                            // First-page item i replaces list position i when that position exists;
                            // otherwise, and for a next page, it is appended. Positions past a
                            // first page are dropped after the loop.
                            if (!nextPage && forumses.size() > i)
                                forumses.set(i, cm);
                            else
                                forumses.add(cm);
                            forumAdapter.resetLoading();
                            forumAdapter.refresh();
                            forumAdapter.notifyDataSetChanged();
                            // isLoading is also cleared as soon as any reply arrives, so it does
                            // not stay set when the response has no items, fails, or has another status.
                            isLoading = false;
                        }
                        // Example: the list held 50 items and a refresh reply has 20. Positions 0
                        // to 19 were overwritten in the loop and positions 20 to 49 are removed
                        // here.
                        if (!nextPage && forumses.size() > jsonArray.length()) {
                            forumses.subList(jsonArray.length(), forumses.size()).clear();
                            forumAdapter.notifyDataSetChanged();
                        }
                    } else if (rootObj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getContext());
                    }
                } catch (Exception je) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", je.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("getForumQuestionAll", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String result, String tag) {
    }

    /**
     * The order matters: views are found, the adapter is set, the first page is requested, and
     * then the refresh listener is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View forum = inflater.inflate(R.layout.fragment_all_forums, container, false);
        swipe = forum.findViewById(R.id.refresh_forums);
        mRecyclerView = forum.findViewById(R.id.recycle_forums);
        nodata = forum.findViewById(R.id.nodata);
        recyclerViewList();
        getForumList(0, 50);
        recyclerViewPullToRefresh();

        return forum;
    }

}

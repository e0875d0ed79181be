/*
 * Shows a list of course packages fetched from the server, with pull-to-refresh and an empty-state
 * view. onCreateView reads the purchased-only flag from the arguments, builds the RecyclerView
 * around the packages list, sends the first request and wires the refresh listener. The reply
 * comes back through deliverResult under request code 101. That handler refills the same list in
 * place, notifies the adapter and switches between the list and the no-data layout, or sends the
 * user to login when the server reports status 2.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.PackageListAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CoursePackageFragment extends BaseFragment implements ApiResponseHandler {

    /**
     * The same instance is given to PackageListAdapter and refilled in place by deliverResult
     * before notifyDataSetChanged, so mutate it rather than assigning a new list.
     */
    private List<CourseResponse.CourseDetail> packages = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private PackageListAdapter adapter;
    private Context context;
    /**
     * Sent as purchased_only in every request; it comes from the isAll2 argument and is 0 when
     * that argument is absent.
     */
    private int purchasedOnly = 0;
    private RelativeLayout noDataLayout;

    public static CoursePackageFragment newInstance(int isAll2) {
        CoursePackageFragment fragment = new CoursePackageFragment();
        Bundle arg = new Bundle();
        arg.putInt("isAll2", isAll2);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so deliverResult can pass it to CommonUtils.redirectToLogin when the server answers
        // with status 2.
        this.context = context;
    }


    /**
     * Always asks for page 1 of Package courses, so each refresh replaces the whole list rather
     * than appending to it. Request code 101 is the value deliverResult switches on, so the two
     * must stay in step.
     */
    private void requestCourseList(){
        HashMap<String, String> values = new HashMap<>();
        values.put("page", "1");
        values.put("course_type", "Package");
        values.put("purchased_only", "" + purchasedOnly);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_list_new", "POST", values, 101, this.getContext(), this);
    }

    private void setupRecyclerView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PackageListAdapter(getContext(),packages);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The spinner is hidden at once rather than when the reply arrives. With no network only a
     * dialog is shown and the current list stays as it is.
     */
    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                if (CommonUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                    requestCourseList();
                } else {
                    CommonUtils.showNoInternetDialog(getActivity().getApplicationContext());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_forums, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_forums);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_forums);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata);

        // Read before requestCourseList so the first request already carries the right
        // purchased_only value.
        purchasedOnly = getArguments().getInt("isAll2", 0);
        // The adapter is created before the request is sent so deliverResult always has one to
        // notify.
        setupRecyclerView();
        requestCourseList();
        setupRefresh();

        return view;
    }


    @Override
    public void deliverResult(int apiCode, boolean success, String data) {
        switch (apiCode) {
            case 101: {
                if (success) {
                    if (AppConstants.defaultFlag) {
                        Log.e("affiliate_detail", data.toString());
                    }
                    try {

                        JSONObject jObjs = new JSONObject(data);
                        // Status 1 means a usable list, 2 sends the user to login, and any other
                        // value shows the empty state. A reply that is not valid JSON or lacks the
                        // status field throws and ends in the catch below.
                        if (jObjs.getInt(AppConstants.status) == 1) {
                            packages.clear();
                            Gson gson = new Gson();
                            com.ixdetix.english.model.CourseResponse courseResponse = gson.fromJson(data, com.ixdetix.english.model.CourseResponse.class);
                            // An empty data array leaves packages empty, which the size check
                            // below turns into the no-data view.
                            packages.addAll(courseResponse .getData());
                            adapter.notifyDataSetChanged();

                            if (packages.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (jObjs.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(context);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    // On a failed request only a log line is written; the list and the empty view
                    // keep their previous state.
                    if (AppConstants.defaultFlag) {
                        Log.e("UserPointDownError", data);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void deliverResultWithTag(int apiCode, boolean success, String data, String tag) {

    }
}

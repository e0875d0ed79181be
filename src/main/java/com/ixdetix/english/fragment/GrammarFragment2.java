/*
 * Builds a list screen from the grammar entries of AppController2's selected course, using
 * GrammarSubCategoryAdapter. onCreateView reads the list returned by getGrammar() and hands that
 * exact instance to the adapter. onResume, and the swipe listener when online, post a
 * course_detail request with request code 103. deliverResult handles that code: on status 1 it
 * parses course_detail with Gson, writes the course back to AppController2, and refills the
 * adapter's list before notifying it. The only state shared with other screens is selectedCourse
 * and pendingRefresh on the AppController2 singleton.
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

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarSubCategoryAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the grammar entries of the course held in AppController2.selectedCourse. The course is
 * refetched when pendingRefresh is "GRAMMAR".
 */
public class GrammarFragment2 extends BaseFragment implements ApiResponseHandler {
    /**
     * Starts empty, but onCreateView replaces it with the list returned by getGrammar(). The
     * adapter holds that same instance, so later updates must go through clear and addAll on it
     * rather than reassigning the field.
     */
    private List<CourseResponse.GrammarInfo> courseList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GrammarSubCategoryAdapter adapter;
    private Context context;

    private CourseResponse.CourseDetail courseDetail = new CourseResponse.CourseDetail();

    /**
     * Posts course_id as a string form field to course_detail. Request code 103 is what
     * deliverResult matches to recognise the reply, which arrives through this fragment's
     * ApiResponseHandler methods.
     */
    private void fetchCourseDetail(int courseId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", "" + courseId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_detail", "POST", params, 103, getContext(), this);
    }

    /**
     * Must run after onCreateView has assigned courseList, because the adapter is built around
     * whichever list instance the field holds at this moment.
     */
    private void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GrammarSubCategoryAdapter(context, courseList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * On a pull it stops the spinner at once, then refetches the selected course if online or
     * shows the no-internet dialog if not. It calls getActivity(), so it expects the fragment to
     * be attached.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                if (CommonUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                    fetchCourseDetail(AppController2.getInstance().selectedCourse.getId());
                } else {
                    CommonUtils.showNoInternetDialog(getActivity().getApplicationContext());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab named in pendingRefresh refetches. Clearing the flag right after the
        // request is sent keeps the next resume from fetching again.
        if (AppController2.getInstance().selectedCourse != null && AppController2.getInstance().pendingRefresh == "GRAMMAR") {
            fetchCourseDetail(AppController2.getInstance().selectedCourse.getId());
            AppController2.getInstance().pendingRefresh = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // 103 is the code fetchCourseDetail sends; replies with any other code are ignored here.
        if (requestCode == 103) {
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("package_details", response.toString());

                // Cleared only after a successful parse, so a failed parse keeps the current list.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status field picks the branch: 1 means the body carries course_detail,
                    // and any other value leaves the list and adapter untouched.
                    int status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Replaces the shared selectedCourse, so other screens reading
                        // AppController2 see the new data.
                        AppController2.getInstance().selectedCourse = gson.fromJson(jsonObject.get("course_detail").toString(), CourseResponse.CourseDetail.class);
                        courseDetail = AppController2.getInstance().selectedCourse;
                        courseList.clear();
                        // Refills the adapter's list instance from the new course, so
                        // notifyDataSetChanged redraws every row from the fresh data.
                        courseList.addAll(courseDetail.getGrammar());
                        adapter.notifyDataSetChanged();

                    } else {
                        int message = jsonObject.getInt(AppConstants.status);
                    }
                } catch (Exception e) {
                    // Any JSON or field error ends here and is only logged when defaultFlag is on.
                    if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag) Log.e("UserPointDownError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_forums, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_forums);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_forums);
        RelativeLayout nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        // selectedCourse must already be set before the view is created, since getGrammar() is
        // called on it without a null check.
        courseDetail = AppController2.getInstance().selectedCourse;
        courseList = courseDetail.getGrammar();
        // Disabling the layout turns off the pull gesture, so the listener from setupRefresh does
        // not start from a swipe while it stays disabled.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        // setupList must come after the courseList assignment so that the adapter and
        // deliverResult work on one list.
        setupList();
        setupRefresh();
        return view;
    }
}

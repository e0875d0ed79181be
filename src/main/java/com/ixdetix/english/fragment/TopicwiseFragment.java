/*
 * Lists the question categories of AppController2's selected course through a TopicMcqAdapter2.
 * onCreateView takes the category list from the selected course and passes the adapter a value
 * read from getIsPurchased(). When the refresh flag matches, onResume posts course_detail with
 * request code 103. deliverResult writes the parsed course back to AppController2 before refilling
 * the list. Unlike the other course tabs, no refresh listener is attached and the pull gesture is
 * disabled.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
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

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.TopicMcqAdapter2;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the question categories of the course held in AppController2.selectedCourse. The course is
 * refetched when pendingRefresh is "TOPICWISE".
 */
public class TopicwiseFragment extends Fragment implements ApiResponseHandler {
    /**
     * Replaced in onCreateView by the list returned by getQuestionCategories(), which the adapter
     * then holds.
     */
    private List<CourseResponse.QuestionCategory> topicList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicMcqAdapter2 adapter;

    private CourseResponse.CourseDetail courseDetail = new CourseResponse.CourseDetail();
    /**
     * Holds the value of getIsPurchased() from onCreateView and is passed to the adapter when it
     * is created; deliverResult does not update it.
     */
    private int courseId=0;

    /**
     * Sends course_id as a string field; the reply comes back through deliverResult under code
     * 103.
     */
    private void fetchCourseDetail(int courseId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", "" + courseId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_detail", "POST", params, 103, getContext(), this);
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with getActivity() as its context, so it expects the fragment to be attached.
        // topicList and courseId must be set first.
        adapter = new TopicMcqAdapter2(getActivity(), topicList,courseId);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches and clears pendingRefresh together, so a later resume does not repeat the
        // request.
        if (AppController2.getInstance().selectedCourse != null && AppController2.getInstance().pendingRefresh == "TOPICWISE") {
            fetchCourseDetail(AppController2.getInstance().selectedCourse.getId());
            AppController2.getInstance().pendingRefresh = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // Only replies with fetchCourseDetail's request code are handled.
        if (requestCode == 103) {
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("package_details", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Writing the parsed course back to AppController2 lets the other course
                        // tabs read the same refreshed data.
                        AppController2.getInstance().selectedCourse = gson.fromJson(jsonObject.get("course_detail").toString(), CourseResponse.CourseDetail.class);
                        courseDetail = AppController2.getInstance().selectedCourse;
                        // topicList is refilled in place because the adapter holds this instance.
                        // Cleared only after a successful parse, so a failed parse keeps the current list.
                        topicList.clear();
                        topicList.addAll(courseDetail.getQuestionCategories());
                        adapter.notifyDataSetChanged();

                    } else {
                        int message = jsonObject.getInt(AppConstants.status);
                    }

                } catch (Exception e) {
                    // A parse error still redraws, so the adapter shows whatever the list holds at
                    // that point.
                    adapter.notifyDataSetChanged();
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
        courseDetail = AppController2.getInstance().selectedCourse;
        // selectedCourse must be non-null here. The returned list is assigned as it is, and the
        // adapter is later built on it.
        topicList = courseDetail.getQuestionCategories();
        courseId=courseDetail.getIsPurchased();
        // The pull gesture is turned off and no refresh listener is set, so updates come only
        // through onResume.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setupList();
        return view;
    }
}

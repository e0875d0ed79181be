/*
 * Base of the course tabs, where each subclass picks its part of the course with itemsOf and
 * builds its adapter with createAdapter. onCreateView fills items from
 * AppController2.selectedCourse and attaches the adapter. onResume refetches the course as request
 * 103 when pendingRefresh equals this tab's key. deliverResult replaces the shared course and
 * refills the same items list, then notifies the adapter.
 */
package com.ixdetix.english.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A tab of PackageDetailsActivity (CourseDetailFragment, VideoCategoryFragment) that lists one
 * part of the course in AppController2.selectedCourse. The course is fetched again
 * (course_detail, 103) on resume when pendingRefresh holds the tab's key, which a screen opened
 * from the tab sets when it made progress.
 */
abstract class CourseTabFragment<T> extends BaseFragment implements ApiResponseHandler {
    /**
     * The one list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing current data.
     */
    protected final List<T> items = new ArrayList<>();
    /**
     * Compared with pendingRefresh, for example "TEST" for the test tab.
     */
    private final String refreshKey;
    /**
     * Set in onCreateView. onResume, the only place that sends request 103, follows onCreateView,
     * so it is in place before an answer arrives.
     */
    private RecyclerView.Adapter<?> adapter;

    CourseTabFragment(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    /** The tab's part of the course. */
    protected abstract List<T> itemsOf(CourseResponse.CourseDetail course);

    /** The adapter that shows items. */
    protected abstract RecyclerView.Adapter<?> createAdapter(CourseResponse.CourseDetail course);

    @Override
    public void onResume() {
        super.onResume();
        CourseResponse.CourseDetail course = AppController2.getInstance().selectedCourse;
        // A refresh is sent only when selectedCourse is present and pendingRefresh equals this
        // tab's key.
        if (course != null && refreshKey.equals(AppController2.getInstance().pendingRefresh)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("course_id", "" + course.getId());
            ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_detail", "POST", params, 103, getContext(), this);
            // Cleared as soon as the request is sent, whether or not it succeeds. A later resume
            // or another tab does not fetch again unless a screen sets the key anew.
            AppController2.getInstance().pendingRefresh = null;
        }
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String response) {
        // Only a successful answer to request 103 is handled; anything else leaves the list as it
        // is.
        if (requestCode != 103 || !success) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt(AppConstants.status) == 1) {
                CourseResponse.CourseDetail course = new Gson().fromJson(jsonObject.get("course_detail").toString(), CourseResponse.CourseDetail.class);
                // The shared course is replaced, so other screens now read the freshly fetched
                // copy.
                AppController2.getInstance().selectedCourse = course;
                items.clear();
                items.addAll(itemsOf(course));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String response, String tag) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_forums, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_forums);
        // Pull-to-refresh is turned off; onResume is the only path that refreshes.
        view.findViewById(R.id.refresh_forums).setEnabled(false);

        CourseResponse.CourseDetail course = AppController2.getInstance().selectedCourse;
        items.clear();
        items.addAll(itemsOf(course));
        // The adapter is built after items is filled, so it starts with the course's current part.
        adapter = createAdapter(course);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }
}

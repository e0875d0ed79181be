/*
 * Lists the past papers of AppController2's selected course by turning each PaperInfo into an
 * ExamEntry for PaperYearAdapter2. onCreateView builds the list from the selected course before it
 * creates the adapter. onResume refetches course_detail with request code 103 when pendingRefresh
 * is "PAPERS", and the swipe listener does the same when online. deliverResult writes the parsed
 * course back to AppController2 and rebuilds paperList in place, because the adapter keeps that
 * instance. Both paths use the same PaperInfo to ExamEntry mapping.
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
import com.ixdetix.english.adapter.PaperYearAdapter2;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.model.ExamResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PapersFragment extends BaseFragment implements ApiResponseHandler {
    /**
     * This is the adapter's list. It is created once and only cleared and refilled, never
     * reassigned, so the adapter keeps seeing updates.
     */
    private List<ExamResponse.ExamEntry> paperList = new ArrayList<>();

    /**
     * Raw papers of the current course, which the conversion loops read from.
     */
    private List<CourseResponse.PaperInfo> topics = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Context context;

    private CourseResponse.CourseDetail courseDetail = new CourseResponse.CourseDetail();

    /**
     * Created in setupList with the course name at that moment. A later refetch updates the rows
     * but does not pass a new name.
     */
    PaperYearAdapter2 paperAdapter;

    private void fetchCourseDetail(int courseId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", "" + courseId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_detail", "POST", params, 103, getContext(), this);
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // courseDetail must be assigned before this runs, because its name is read here.
        paperAdapter = new PaperYearAdapter2(context, paperList, courseDetail.getName());
        recyclerView.setAdapter(paperAdapter);
        paperAdapter.notifyDataSetChanged();
    }

    /**
     * A pull stops the spinner immediately, then refetches if online or shows the no-internet
     * dialog. It uses getActivity(), so it expects the fragment to be attached.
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
        // Refetches only when another screen has flagged the papers tab, then clears the flag so
        // the next resume does not fetch again.
        if (AppController2.getInstance().selectedCourse != null && AppController2.getInstance().pendingRefresh == "PAPERS") {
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
        // 103 matches the code fetchCourseDetail sends.
        if (requestCode == 103) {
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("package_details", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(AppConstants.status);
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Overwrites the shared selectedCourse, so other tabs that read
                        // AppController2 pick up the refreshed course.
                        AppController2.getInstance().selectedCourse = gson.fromJson(jsonObject.get("course_detail").toString(), CourseResponse.CourseDetail.class);
                        courseDetail = AppController2.getInstance().selectedCourse;
                        topics = courseDetail.getPapers();
                        paperList.clear();
                        // Each paper becomes one entry: id, premium and progress copy across, and
                        // the name fills both examName and examTitle. Two papers give two entries
                        // in the same order.
                        for (CourseResponse.PaperInfo info:topics) {
                            ExamResponse.ExamEntry entry=new ExamResponse.ExamEntry();
                            entry.examId=info.getId();
                            entry.examName=info.getName();
                            entry.examTitle=info.getName();
                            entry.premium=info.getPremium();
                            entry.progress=info.getProgress();
                            paperList.add(entry);
                        }

                        // Only the status 1 path notifies the adapter.
                        paperAdapter.notifyDataSetChanged();

                    } else {
                        int message = jsonObject.getInt(AppConstants.status);
                    }

                } catch (Exception e) {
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
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        // selectedCourse must be set before the view is created, since getPapers() is called on it
        // without a null check.
        courseDetail = AppController2.getInstance().selectedCourse;
        topics = courseDetail.getPapers();
        // Cleared first because the field outlives the view. If onCreateView runs again on the
        // same fragment, the entries would otherwise be added twice.
        paperList.clear();
        for (CourseResponse.PaperInfo info:topics) {
            ExamResponse.ExamEntry entry=new ExamResponse.ExamEntry();
            entry.examId=info.getId();
            entry.examName=info.getName();
            entry.examTitle=info.getName();
            entry.premium=info.getPremium();
            entry.progress=info.getProgress();
            paperList.add(entry);
        }

        // The list is filled before setupList, so the adapter starts with all papers and the
        // course name is already available.
        setupList();
        setupRefresh();
        return view;
    }
}

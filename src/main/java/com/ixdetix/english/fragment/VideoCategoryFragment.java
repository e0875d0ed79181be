package com.ixdetix.english.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.adapter.PackageVideoListAdapter;
import com.ixdetix.english.model.CategoryInfo;
import com.ixdetix.english.model.CourseResponse;

import java.util.List;

/**
 * "Videos" tab of PackageDetailsActivity: the video categories of the selected course with their
 * watch progress. OfflineVideoAdapter3 sets pendingRefresh to "VIDEO" to have the course fetched
 * again.
 */
public class VideoCategoryFragment extends CourseTabFragment<CategoryInfo> {

    public VideoCategoryFragment() {
        super("VIDEO");
    }

    @Override
    protected List<CategoryInfo> itemsOf(CourseResponse.CourseDetail course) {
        return course.getVideos();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(CourseResponse.CourseDetail course) {
        return new PackageVideoListAdapter(getContext(), items);
    }
}

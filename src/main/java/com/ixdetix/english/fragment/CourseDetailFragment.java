package com.ixdetix.english.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.adapter.PackageTestListAdapter;
import com.ixdetix.english.model.CourseResponse;

import java.util.List;

/**
 * "Test" tab of PackageDetailsActivity: the tests of the selected course. NewModuleTestActivity
 * sets pendingRefresh to "TEST" to have the course fetched again.
 */
public class CourseDetailFragment extends CourseTabFragment<CourseResponse.CourseDetail.UserTest> {

    public CourseDetailFragment() {
        super("TEST");
    }

    @Override
    protected List<CourseResponse.CourseDetail.UserTest> itemsOf(CourseResponse.CourseDetail course) {
        return course.getUserTests();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(CourseResponse.CourseDetail course) {
        // The buy button of the premium dialog charges the sale price when it is set and below
        // the price, as PackageDetailsActivity does; a missing price counts as 0.
        int price = course.getPrice() == null ? 0 : course.getPrice();
        int salePrice = course.getSalePrice() == null ? 0 : course.getSalePrice();
        return new PackageTestListAdapter(getContext(), items, course.getIsPurchased(), course.getId(),
                salePrice == 0 || salePrice >= price ? price : salePrice);
    }
}

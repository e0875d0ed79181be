/*
 * Shows two package lists, "All Packages" and "My Packages", as swipeable pages under a tab strip.
 * onCreate reads an optional start tab from the intent, then calls setupToolbar, initViews and
 * setupTabs in that order. setupTabs builds the tabs, the pager adapter and the listeners that
 * keep tabs and pages in step. Each page is a CoursePackageFragment created with its position, 0
 * or 1.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.fragment.CoursePackageFragment;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class PackageListActivity extends BaseActivity {

    /**
     * Page to open first. It defaults to 0, and onCreate overrides it from the defaultTabId intent
     * extra before setupTabs uses it.
     */
    private int selectedTab = 0;
    private FloatingActionButton fab;
    private PackageTabsAdapter tabsAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void initViews(){
        fab = (FloatingActionButton)findViewById(R.id.fab_add_forums);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
    }

    private void setupTabs(){
        TabLayout.Tab allPackagesTab = tabLayout.newTab();
        allPackagesTab.setText("All Packages");
        tabLayout.addTab(allPackagesTab);
        TabLayout.Tab myPackagesTab = tabLayout.newTab();
        myPackagesTab.setText("My Packages");
        tabLayout.addTab(myPackagesTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count is taken from the tab strip, so it is 2 and matches the two tabs added
        // above.
        tabsAdapter = new PackageTabsAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());
        CommonUtils.applyLatoFont(tabLayout, this);
        // A limit of 2 keeps both pages alive, so switching tabs never recreates either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabsAdapter);
        // This listener is added before setCurrentItem, so the initial page selection also
        // highlights the matching tab; the tab-selected listener below covers the other direction.
        // ViewPager clamps an out-of-range start index to the nearest valid page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(selectedTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.forums_toolbar);
        toolbar.setTitle("Packages");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forums);
        if(getIntent().hasExtra(AppConstants.defaultTabId)){
            selectedTab = getIntent().getExtras().getInt(AppConstants.defaultTabId);
        }
        setupToolbar();
        initViews();
        setupTabs();
        // The floating button in this layout is hidden on this screen.
        fab.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class PackageTabsAdapter extends FragmentPagerAdapter {

        private int tabCount;

        public PackageTabsAdapter(Context context, FragmentManager fm, int numTabs) {
            super(fm);
            this.tabCount = numTabs;
        }

        @Override
        public int getCount() {
            return this.tabCount;
        }

        /**
         * Positions 0 and 1 each get a new CoursePackageFragment with that position as its
         * argument. With getCount returning 2, the null branch is never reached.
         */
        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return CoursePackageFragment.newInstance(0);
                case 1:
                    return CoursePackageFragment.newInstance(1);
                default:
                    return null;
            }
        }

    }
}

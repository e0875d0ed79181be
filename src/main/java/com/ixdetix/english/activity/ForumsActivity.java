/*
 * Hosts two forum tabs, All Forums and My Forums, over a ViewPager, with a floating button that
 * opens AddForumsActivity. onCreate secures the window, sets the layout, then calls setupToolbar,
 * initViews and setupTabs in that order; setupTabs needs the tab layout and pager that initViews
 * finds. The tabs and pages are kept in step by one listener in each direction.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.TabPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class ForumsActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton addForumFab;


    /**
     * Created in setupTabs with the tab count, so it always holds as many pages as there are tabs.
     */
    private TabPagerAdapter pagerAdapter;

    private void initViews() {
        addForumFab = (FloatingActionButton) findViewById(R.id.fab_add_forums);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

    }


    /***
     * Adds the forum tabs and links them to the view pager.
     */

    private void setupTabs() {
        // Both tabs must be added before the adapter is built, because the adapter takes its page
        // count from getTabCount, which is 2 here.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("All Forums");
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("My Forums");
        tabLayout.addTab(tab2);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pagerAdapter = new TabPagerAdapter
                (this, getSupportFragmentManager(), tabLayout.getTabCount());
        CommonUtils.applyLatoFont(tabLayout, this);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
        // the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager selects the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tapping a tab moves the pager to the same position.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    protected void setupToolbar() {
        // Uses its own forums_toolbar id rather than the common toolbar used by other screens.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.forums_toolbar);
        myToolbar.setTitle("Forums");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_forums);
        setupToolbar();
        initViews();
        setupTabs();
        // Each tap starts a new AddForumsActivity on top of this screen.
        addForumFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ForumsActivity.this, AddForumsActivity.class));

            }
        });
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

    @Override
    protected void onResume() {
        super.onResume();
    }
}

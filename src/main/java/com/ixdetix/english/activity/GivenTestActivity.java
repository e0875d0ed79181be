/*
 * Shows a growing list of test levels read from the local McqLevelData table. loadTests fills
 * testList from SQLite and then tells the LevelAdapter how to refresh. onCreate runs it once for
 * 40 rows, and the load-more listener reruns it with a larger limit. onResume and a local myUpdate
 * broadcast also rerun it when AppConstants.pendingFlag is set. isLoading is shared between the
 * scroll listener and loadTests so that a second placeholder and load are not started. The adapter
 * must exist before any load, since every path through loadTests calls it.
 */
package com.ixdetix.english.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.LevelAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ProgressDetail;

import java.util.LinkedList;

import pl.droidsonroids.gif.GifImageView;

public class GivenTestActivity extends AppCompatActivity {


    private GifImageView loader;
    private RecyclerView recyclerView;
    private LevelAdapter testAdapter;
    private LinkedList<ProgressDetail> testList = new LinkedList<>();
    /**
     * True only while a load-more pass runs: set in the delayed runnable, cleared at the end of
     * loadTests, and checked before a new placeholder row is added.
     */
    private Boolean isLoading = false;
    /**
     * Created in initReceiver, registered in onResume only when pendingFlag is set, and
     * unregistered in onPause.
     */
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout refreshLayout = null;
    private Context context = this;


    /**
     * Rebuilds testList from the first limit rows of McqLevelData with status 0 and isTest 1,
     * sorted by Id, then picks an adapter update by value: new_ for a first or forced load, update
     * for reloading what is already shown, and anything else (old) for load-more. The list is
     * cleared first, so each call replaces rather than appends; a limit of 80 after 40 shown rows
     * reloads all 80.
     */
    private void loadTests(int limit, String value)
    {

        AngelDatabaseHelper helper = new AngelDatabaseHelper(context);

        SQLiteDatabase database = helper.getReadableDatabase();

        String projection = "SELECT Id,Number,Title,Title_guj,image,description_guj,is_Premium,isStudy,isTest FROM McqLevelData WHERE status = 0 AND isTest = 1  " +
                " ORDER BY Id ASC" + " LIMIT 0,'" + limit + "'";

        // Fetches the single status-0 row with the lowest Number; its Id becomes testCompletion,
        // which stays 0 when no such row exists.
        String projection1 = "SELECT Id,Number FROM McqLevelData WHERE status = 0 ORDER BY Number ASC" + " LIMIT 1";



        Cursor cursor = database.rawQuery(projection,null);
        Cursor cursor1 = database.rawQuery(projection1,null);

        testList.clear();

        int testCompletion = 0;

        if ((cursor.getCount() != 0) && (cursor != null)) {

            while (cursor.moveToNext()) {

                ProgressDetail detail = new ProgressDetail();
                // Columns are read by position in the SELECT list above, so reordering that list
                // changes which setter gets which value; column 1 (Number) is what getCompleted
                // later returns.
                detail.unusedNumber(cursor.getInt(0));
                detail.setCompleted(cursor.getInt(1));
                detail.setLabel(cursor.getString(2));
                detail.unusedText3(cursor.getString(3));
                detail.unusedText2(cursor.getString(4));
                detail.unusedText1(cursor.getString(5));
                detail.setTotal(cursor.getInt(6));
                detail.setScore(cursor.getInt(7));
                detail.setRank(cursor.getInt(8));


                testList.add(detail);

            }

        } else {

            // Reached when no test rows match; the flag is also set unconditionally after the
            // adapter update below.
            if (!AppController2.getInstance().testsEmptyFlag) {
                AppController2.getInstance().testsEmptyFlag = true;
            }
        }

        if ((cursor1.getCount() != 0) && (cursor1 != null)) {

            // keeps the Id of the last row returned
            while (cursor1.moveToNext()) {

                testCompletion = cursor1.getInt(0);

            }

        }

        cursor.close();
        cursor1.close();
        database.close();
        helper.close();

        if(testList.size() > 1)
        {
            if(value.equalsIgnoreCase(AppConstants.new_))
            {
                // Compares the Id from the second query with the Number of the last loaded entry;
                // when they are equal, the new_ branch only calls notifyNewItems and the load-more
                // branch makes no adapter call.
                if(testCompletion != testList.getLast().getCompleted())
                {
                    testAdapter.notifyDataSetChanged();
                    testAdapter.notifyNewItems();
                    testAdapter.setLoaded();
                }
                testAdapter.notifyNewItems();
            }

            else if(value.equalsIgnoreCase(AppConstants.update))
            {
                // Used by onResume for a non-empty list, which reloads as many rows as are already
                // shown.
                testAdapter.refreshList();
            }

            else {

                if(testCompletion != testList.getLast().getCompleted())
                {
                    testAdapter.notifyNewItems();
                    testAdapter.setLoaded();
                }
            }
        }
        else
        {
            // With zero or one row the adapter is always fully refreshed and marked loaded.
            testAdapter.notifyDataSetChanged();
            testAdapter.notifyNewItems();
            testAdapter.setLoaded();
        }
        // Cleared here so the next scroll to the end can start another load.
        isLoading = false;


        if(!AppController2.getInstance().testsEmptyFlag)
        {
            AppController2.getInstance().testsEmptyFlag = true;
        }


    }


    private void initRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // testList is the list handed to the adapter constructor, and loadTests mutates that same
        // list object rather than assigning a new one.
        testAdapter = new LevelAdapter(context,testList,recyclerView,GivenTestActivity.this);
        recyclerView.setAdapter(testAdapter);
    }


    private void initLoadMore()
    {
        // A null placeholder is added at once; after 100 ms on the main thread's Handler it is
        // removed and the real load runs. notifyItemRemoved(size) after the removal names the
        // index the placeholder had.
        testAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if(!GivenTestActivity.this.isLoading)
                {
                    // null entry shows the loading row
                    testList.add(null);
                    testAdapter.notifyItemInserted(testList.size()-1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            isLoading = true;
                            testList.remove(testList.size() - 1);
                            testAdapter.notifyItemRemoved(testList.size());

                            if(testList.size() == 0)
                            {
                                loadTests(45, AppConstants.new_);
                            }

                            else {
                                // Asks for 40 rows beyond what is shown, e.g. 40 shown entries
                                // give a limit of 80; an empty list restarts with 45 as a new_
                                // load.
                                loadTests(testList.size() + 40, AppConstants.old);
                            }
                        }
                    },100);
                }
            }
        });
    }


    private void initReceiver()
    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Any myUpdate broadcast reloads the first 40 rows as a new_ load, dropping rows
                // added by scrolling.
                if (intent.getAction().equals(AppConstants.myUpdate)) {
                    loadTests(40, AppConstants.new_);
                }
            }
        };
    }


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 11) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_given_test);

        initToolbar();

        loader = (GifImageView) findViewById(R.id.loader);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_msg_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_msg_list);

        // Order matters: loadTests and initLoadMore both call testAdapter, which initRecyclerView
        // creates.
        initRecyclerView();
        loadTests(40, AppConstants.new_);
        initLoadMore();
        initReceiver();

        // Swipe-to-refresh only hides the spinner; no data is reloaded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onPause ()
    {
        // Registration happens only when pendingFlag was set, so the receiver may not be
        // registered here; an IllegalArgumentException is logged and onPause continues.
        try
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.i("Reciver","Reciver is already unregistered");
        }
        super.onPause();
    }


    @Override
    public void onResume ()
    {
        super.onResume();

        loader.setVisibility(View.GONE);

        // pendingFlag is static state in AppConstants and is cleared after one reload, so the
        // receiver is registered and the data refreshed once per setting. An empty list reloads 45
        // rows as new_; otherwise the current count is reloaded as update.
        if(AppConstants.pendingFlag)
        {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter(AppConstants.myUpdate));
            String value;

            int val;
            if(testList.size() == 0)
            {
                value = AppConstants.new_;
                val = 45;
            }

            else
            {
                val = testList.size();
                value = AppConstants.update;
            }

            loadTests(val, value);
            AppConstants.pendingFlag = false;
        }



    }


    protected void initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("GIVEN TEST");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


}

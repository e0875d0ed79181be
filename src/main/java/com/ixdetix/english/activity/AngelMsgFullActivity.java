/*
 * Shows the shared message list one message per page in a swipeable pager, starting at the
 * position passed in the launching intent. Next and previous buttons move the pager, and the
 * toolbar title follows the current page. onCreate opens a writable database before anything else.
 * It then sets up the toolbar, which reads the start position, finds the views, and builds the
 * pager, in that order. setupViewPager needs the pager view and the start position, and its scroll
 * listener writes to the toolbar and the database. While the pager scrolls, the listener marks the
 * message under the first visible page as read in the AllMsg table.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.MessagePagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.utils.CommonUtils;

import java.util.LinkedList;

public class AngelMsgFullActivity extends BaseActivity {

    private Toolbar toolbar;
    private MessagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Holds an empty list only until setupViewPager replaces it with the list kept by
     * AppController2.
     */
    private LinkedList<TestResult> messages = new LinkedList<>();
    AngelDatabaseHelper dbHelper;
    SQLiteDatabase database;
    private ImageView nextButton, prevButton;
    private int startPosition = 0;

    private void setupViewPager() {

        messages.clear();
        // From here on messages is the same list object that AppController2 holds, so the adapter,
        // the scroll listener and both buttons all index into that shared list.
        messages = AppController2.getInstance().messageList;


        pagerAdapter = new MessagePagerAdapter(this, viewPager, messages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // ViewPager passes in i the index of the first page currently visible. During a
                // swipe from page 2 toward page 3, this keeps showing the title of page 2 until
                // the pager settles on page 3.
                toolbar.setTitle(CommonUtils.stripHtml(messages.get(i).getTitle()));

                // Mark the shown message as read
                ContentValues cValues = new ContentValues();
                cValues.put("MsgRead", "1");
                // Sets MsgRead to "1" on the row whose MsgId matches the visible message. This
                // runs on every scroll callback, so the same row is rewritten many times during
                // one swipe, with the same value each time.
                database.update("AllMsg", cValues, "MsgId=?", new String[]{String.valueOf(messages.get(i).getMsgId())});
                cValues.clear();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }


    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.fullGrammarViewpager);
        nextButton = (ImageView) findViewById(R.id.btn_msg_next);
        prevButton = (ImageView) findViewById(R.id.btn_msg_pre);
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_test);
        toolbar.setTitle("Angel Messages");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra(AppConstants.pos)) {
            // A missing or non-int extra leaves the start at 0. This must run before
            // setupViewPager, which moves the pager to startPosition.
            startPosition = getIntent().getExtras().getInt(AppConstants.pos, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(8192, 8192);
        }

        setContentView(R.layout.activity_angel_msg_full);
        Log.e("TAG", "onCreate: Angel Massage");

        //Initialization of pointer accessing database
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        setupToolbar();
        findViews();
        setupViewPager();

        // messages must hold an entry at startPosition, otherwise get throws
        // IndexOutOfBoundsException before either button is wired.
        toolbar.setTitle(CommonUtils.stripHtml(messages.get(startPosition).getTitle()));

        //Button Click Listener
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps setCurrentItem to its page range. On the last of 5 pages (index
                // 4), asking for 5 stays on 4, so the title lookup below reads a valid index.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                toolbar.setTitle(CommonUtils.stripHtml(messages.get(viewPager.getCurrentItem()).getTitle()));
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first page, 0 - 1 = -1 is clamped to 0, so the pager stays put and the
                // title is re-read for page 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                toolbar.setTitle(CommonUtils.stripHtml(messages.get(viewPager.getCurrentItem()).getTitle()));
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

}

/*
 * Hosts McqStudyFragment full screen and shows its progress as a counter. setupToolbar copies the
 * level and exam values from the intent into fields, and onCreate packs them into the fragment's
 * arguments. Progress comes back through StudyProgressListener.updateCounter, which writes the
 * counter text.
 */
package com.ixdetix.english.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetix.english.R;
import com.ixdetix.english.StudyProgressListener;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.fragment.McqStudyFragment;

public class PlayStudyActivity extends BaseActivity implements StudyProgressListener {

    private int levelNo = 0;
    private int currentIndex = 0;
    private int totalCount = 0;
    private String examKey = "";
    private int path = 0;
    private String examName = "";
    private TextView counterView;

    private void bindCounterView() {

        counterView = (TextView) findViewById(R.id.txt_playstudy_counter);
    }
    /**
     * The title is the levelName extra plus " Study". The examNum (as current index), paperNum (as
     * total), examShort and path extras are read only when the examShort extra is present;
     * otherwise those fields keep their defaults of 0 and empty.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_playstudy);
        if (getIntent().hasExtra(AppConstants.levelName)) {
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.levelName) + " Study");
            Log.e("tag", "setupToolbar: " + getIntent().getExtras().getString(AppConstants.levelName));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra(AppConstants.levelNum)) {
            levelNo = getIntent().getExtras().getInt(AppConstants.levelNum, 0);
            Log.e("tag", "setupToolbar: " + getIntent().getExtras().getInt(AppConstants.levelNum, 0));
        }
        if (getIntent().hasExtra(AppConstants.examShort)) {
            currentIndex = getIntent().getExtras().getInt(AppConstants.examNum, 0);
            totalCount = getIntent().getExtras().getInt(AppConstants.paperNum, 0);
            examKey = getIntent().getExtras().getString(AppConstants.examShort);
            path = getIntent().getIntExtra("path", 0);
        }
        if (getIntent().hasExtra(AppConstants.levelName)) {
            examName = getIntent().getStringExtra(AppConstants.levelName);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_play_study);
        // setupToolbar must run before the bundle is built, since it fills the fields copied into
        // it.
        setupToolbar();
        bindCounterView();

        Log.e("TAG", "onCreate: "+ levelNo+   "   " + examKey+   "   " +currentIndex+   "   " +path+   "   " +examName+   "   " +totalCount);
        // The keys "levelNo", "path" and "ExamNam" are literal strings here, so the fragment must
        // read the same spellings to get these values.
        Bundle bundle = new Bundle();
        bundle.putInt("levelNo", levelNo);
        bundle.putString(AppConstants.examShort, examKey);
        bundle.putInt(AppConstants.examNum, currentIndex);
        bundle.putInt("path", path);
        bundle.putString("ExamNam", examName);
        bundle.putInt(AppConstants.paperNum, totalCount);

        Fragment localFragment = new McqStudyFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit);
        localFragment.setArguments(bundle);
        // Added, not replaced, into the full-screen container under a tag. commit runs the
        // transaction later on the main thread, after counterView has already been bound.
        fm.add(R.id.rel_temp__mcqFullScreen, localFragment, "chirag");
        fm.commit();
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
    public void updateCounter(int currentIndex, int totalCount) {
        counterView.setText(currentIndex + "/" + totalCount);
    }

}

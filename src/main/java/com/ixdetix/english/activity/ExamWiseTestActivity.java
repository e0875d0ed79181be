/*
 * Runs a question-by-question test for one exam from questions already stored in SQLite. onCreate
 * reads the exam short name, start offset and count from the intent. loadQuestions then fills the
 * app-wide question list in AppController2 from AllQuestionData, shuffles each question's four
 * options, and refreshes the pager adapter. Next stays hidden on each page until showNextButton is
 * called through AnswerCallback, and Next on the last page replaces the pager with
 * UserScoreFragment2. Background music is created in onResume and released in onPause.
 */
package com.ixdetix.english.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AnswerCallback;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.LessonPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.UserScoreFragment2;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.session.MusicSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test screen for one exam. It pages through questions loaded from AllQuestionData into the shared
 * question list, and shows UserScoreFragment2 (the exam-wise score) after the last one.
 */
public class ExamWiseTestActivity extends BaseActivity implements AnswerCallback, UserScoreFragment2.OnFragmentInteractionListener {
    private ViewPager questionPager;
    private Button prevButton;
    private Button nextButton;
    private LessonPagerAdapter pagerAdapter;
    private Animation continueAnimation;
    /**
     * mode and questionCount come from the intent's examNum and paperNum and become
     * the LIMIT offset and row count.
     */
    private int mode = 0;
    private int questionCount = 0;
    private TextView counterText;
    private String examName, subjectName;
    private Boolean noDataShown = false;
    private MediaPlayer audioPlayer;

    /**
     * Fills the shared list with up to counterLimit rows starting at row current_skip, ordered by
     * Id. With shortName "ssc", skip 0 and limit 25, the query ends LIMIT 0,25 and binds %ssc%,
     * giving the first 25 matching questions. An empty shortName matches only rows whose year is
     * empty, and a null one throws at isEmpty.
     */
    private void loadQuestions(String shortName,int current_skip, int counterLimit) {
        AngelDatabaseHelper h = new AngelDatabaseHelper(this);
        SQLiteDatabase sdb = h.getReadableDatabase();
        String qrQuery = null;
        String[] queryArgs = null;
        // Cleared before querying, so questions from an earlier test never mix in. With no
        // matching rows the list stays empty.
        AppController2.getInstance().questions.clear();
        Cursor cursor = null;
        if(shortName.isEmpty()) {
            qrQuery = "SELECT * FROM AllQuestionData WHERE status = 0 AND year LIKE '' ORDER BY Id ASC LIMIT " + current_skip + "," + counterLimit;
        } else {
            qrQuery = "SELECT * FROM AllQuestionData WHERE status = 0 AND year LIKE ? ORDER BY Id ASC LIMIT " + current_skip + "," + counterLimit;
            queryArgs = new String[]{"%" + shortName + "%"};
        }
        cursor = sdb.rawQuery(qrQuery, queryArgs);
        if (cursor.getCount() == 0 || cursor == null) {
            if (!noDataShown) {
                noDataShown = true;
            }
        } else {
            while (cursor.moveToNext()) {
                UserProfile uQuestion = new UserProfile();
                List<String> arrayList = new ArrayList<String>();

                // Columns are read by position from SELECT *, so this mapping depends on the
                // column order of AllQuestionData. Adding or moving a column shifts every value
                // read here.
                uQuestion.setCategoryId(cursor.getInt(0));
                uQuestion.setMainCategory(cursor.getString(1));
                uQuestion.setSubCategory(cursor.getString(2));
                uQuestion.setToken(cursor.getString(3));
                uQuestion.setEmail(cursor.getString(4));
                uQuestion.setTitleHindi(cursor.getString(5));
                uQuestion.setName(cursor.getString(6));
                uQuestion.setPhone(cursor.getString(7));
                uQuestion.setOptionAHindi(cursor.getString(8));
                uQuestion.setCity(cursor.getString(9));
                uQuestion.setAddress(cursor.getString(10));
                uQuestion.setOptionBHindi(cursor.getString(11));
                uQuestion.setRegion(cursor.getString(12));
                uQuestion.setZip(cursor.getString(13));
                uQuestion.setOptionCHindi(cursor.getString(14));
                uQuestion.setGender(cursor.getString(15));
                uQuestion.setBio(cursor.getString(16));
                uQuestion.setOptionDHindi(cursor.getString(17));
                uQuestion.setDisplayName(cursor.getString(18));
                uQuestion.setPhotoUrl(cursor.getString(19));
                uQuestion.setDescriptionHindi(cursor.getString(20));
                uQuestion.setExtra(cursor.getString(21));
                uQuestion.setLevelNum(cursor.getInt(22));
                uQuestion.setSortKey(cursor.getString(23));
                uQuestion.setStatus(cursor.getInt(24));
                uQuestion.setLevel(cursor.getInt(30));
                uQuestion.setUpdatedAt("no");
                arrayList.clear();
                // The four option texts from columns 6, 9, 12 and 15 lose line breaks and <p>
                // tags, so "<p>Apple</p>\r\n" becomes "Apple".
                arrayList.add(cursor.getString(6).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                arrayList.add(cursor.getString(9).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                arrayList.add(cursor.getString(12).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                arrayList.add(cursor.getString(15).replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", ""));
                // The first option is kept as the answer before the display order is shuffled
                uQuestion.setReferral(arrayList.get(0));
                Collections.shuffle(arrayList);
                // The shuffled list fills the four display slots. The answer and the options come
                // from the same cleaned strings, so the answer text equals the text of exactly one
                // slot unless two options are identical.
                uQuestion.setCountry(arrayList.get(0));
                uQuestion.setAvatar(arrayList.get(1));
                uQuestion.setBirthDate(arrayList.get(2));
                uQuestion.setWebsite(arrayList.get(3));
                AppController2.getInstance().questions.add(uQuestion);
            }
        }
        cursor.close();
        sdb.close();
        h.close();
        // The adapter was set in setupPager before any question existed, so it is notified once
        // the list is filled.
        pagerAdapter.notifyDataSetChanged();
        // The counter shows 1/N only for more than one question. One question or none leaves it
        // blank.
        if (AppController2.getInstance().questions.size() > 1) {
            counterText.setText("1/" + AppController2.getInstance().questions.size());
        } else {
            counterText.setText("");
        }
    }

    private void bindViews() {
        prevButton = (Button) findViewById(R.id.btn_prev);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.clearAnimation();
        // Both buttons start hidden: Prev because page 0 shows first, and Next until
        // showNextButton reveals it.
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        counterText = (TextView) findViewById(R.id.txtTotalQuestion_mcq_level_test);
        questionPager = (ViewPager) findViewById(R.id.viewpager_mcq_level_test);
        counterText.setText("");
        continueAnimation = AnimationUtils.loadAnimation(this, R.anim.continue_button);
    }

    private void setupPager() {
        pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
        questionPager.setAdapter(pagerAdapter);
        // ViewPager raises an offscreen limit below 1 to 1, so one neighbouring page on each side
        // stays created.
        questionPager.setOffscreenPageLimit(0);
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // On every page change Next is hidden again until showNextButton is called, and
                // the counter shows the 1-based position.
                pagerAdapter.refreshPages();
                nextButton.setVisibility(View.GONE);
                nextButton.clearAnimation();
                counterText.setText((i + 1) + "/" + AppController2.getInstance().questions.size());
                if (i == 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Handles taps on both buttons and branches on the view id.
     */
    public void PerformNextPrevExam(View view) {
        if (view.getId() == R.id.btn_prev) {
            // Moving from page 1 to page 0 hides Prev here, and onPageSelected would hide it as
            // well.
            if (questionPager.getCurrentItem() - 1 == 0) {
                prevButton.setVisibility(View.GONE);
            }
            questionPager.setCurrentItem(questionPager.getCurrentItem() - 1);
            nextButton.clearAnimation();
            nextButton.setVisibility(View.GONE);
        }
        if (view.getId() == R.id.btn_next) {
            // On the last page, Next ends the test. The pager and both buttons are hidden and
            // UserScoreFragment2 is added with the exam name, start position, question count and
            // title.
            if (questionPager.getCurrentItem() + 1 == AppController2.getInstance().questions.size()) {
                // With 25 questions, index 24 gives 24 + 1 == 25 and ends the test.
                questionPager.setVisibility(View.GONE);
                nextButton.clearAnimation();
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.examShort , examName);
                bundle.putInt(AppConstants.examNum, mode);
                bundle.putInt(AppConstants.paperNum, questionCount);
                bundle.putString(AppConstants.levelName, subjectName);
                Fragment _fragment = new UserScoreFragment2();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                _fragment.setArguments(bundle);
                // The fragment is added over the layout without addToBackStack, so Back leaves the
                // activity instead of returning to the questions.
                ft.add(R.id.rel_t, _fragment, "jordan");
                ft.commit();
            } else {
                // Any other page advances by one, and Prev is shown because the new page is at
                // least index 1.
                questionPager.setCurrentItem(questionPager.getCurrentItem() + 1);
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNextButton(int mode) {
        // Called through AnswerCallback. clearAnimation runs first so a repeated call restarts the
        // animation from its start.
        nextButton.setVisibility(View.VISIBLE);
        nextButton.clearAnimation();
        nextButton.startAnimation(continueAnimation);
    }

    protected void readIntentExtras() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_test);
        if (getIntent().hasExtra(AppConstants.levelName)) {
            // The title becomes the level name followed by " Test" only when that extra exists,
            // and subjectName is passed on to the score fragment.
            mToolbar.setTitle(getIntent().getExtras().getString(AppConstants.levelName) + " Test");
            subjectName = getIntent().getExtras().getString(AppConstants.levelName);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() must be non-null, so this screen expects to be started with extras. Missing
        // examNum or paperNum default to 0, and a count of 0 loads no questions.
        mode = getIntent().getExtras().getInt(AppConstants.examNum, 0);
        questionCount = getIntent().getExtras().getInt( AppConstants.paperNum, 0);
        // examShort must be present, because loadQuestions calls isEmpty on it.
        examName = getIntent().getExtras().getString(AppConstants.examShort);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // FLAG_SECURE blocks screenshots and screen recording of this window and hides its
            // content in the recent-apps view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_exam_wise_test);
        // Order matters. The extras set mode, questionCount and examName, bindViews finds the
        // pager and counter, and setupPager creates the adapter that loadQuestions notifies.
        readIntentExtras();
        bindViews();
        setupPager();
        loadQuestions(examName, mode, questionCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar Up arrow acts as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // The player is stopped when it is playing, and released in either case. onResume creates
        // a new one.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Uses a tone file in external storage when it exists and the bundled raw track otherwise.
        // A new looping player is made on every resume and plays only when the music setting is 1.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/appTone.mp3");
        if(file.exists()){
            audioPlayer = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
        }
        else{
            audioPlayer = MediaPlayer.create(this, R.raw.melodyloops_winter_love);
        }
        audioPlayer.setLooping(true);

        MusicSettings sharePref = new MusicSettings(this);
        if (sharePref.getMusicStart() == 1) {
            audioPlayer.start();
        }
        super.onResume();
    }


}

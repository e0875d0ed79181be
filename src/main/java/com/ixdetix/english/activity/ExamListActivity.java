/*
 * Shows one exam's study hub with five cards (play-and-study, test, grammar, PDF, video) and picks
 * where each card leads from how much content exists for that exam. onCreate reads the exam's
 * short and full names from shared preferences and shows a blocking progress dialog. It then posts
 * a request for the exam's questions and counts local grammar, video and PDF rows in SQLite on the
 * main thread. The reply arrives in deliverResult, which closes the dialog, sets mcqCount and
 * stores the questions in AllQuestionData on a worker thread. Each card opens its content screen
 * when its count is above zero, and otherwise opens MainActivity, the downloads screen or a
 * message.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamListActivity extends BaseActivity implements ApiResponseHandler {
    private ProgressDialog progressDialog;
    private CardView testCard;
    private CardView grammarCard;
    private CardView videoCard;
    private CardView playStudyCard;
    private CardView pdfCard;
    /**
     * Written by the worker thread in deliverResult and read by the click handlers on the main
     * thread; volatile makes the new value visible to those reads. It stays 0 until the server
     * answers, and statuses 0 and 2 set it back to 0.
     */
    private volatile int mcqCount = 0;
    /**
     * These three counts are set only by the count methods, which run once in onCreate, so they
     * are not refreshed while this screen lives.
     */
    private int grammarCount = 0;
    private int videoCount = 0;
    private int pdfCount = 0;
    /**
     * Set by setupToolbar in onCreate and again in every onResume. shortName filters every query
     * and the request, and fullName is the toolbar title and is passed on to the next screens.
     */
    private String fullName, shortName;

    /**
     * Accepts a null dialog or one already dismissed, so a late or repeated response does not
     * dismiss it twice.
     */
    private void dismissProgress(ProgressDialog activeProgress) {
        if(activeProgress != null && activeProgress.isShowing()) {
            activeProgress.dismiss();
        }
    }

    private void fetchExamQuestions() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("exam", shortName + "");
        // The call returns at once, and the reply comes back through deliverResult with request
        // code 23, which is how that method recognises this request. Appending an empty string
        // turns a null shortName into the text null.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getQuestionAll", "POST", postParams,
                23, this, this);
    }

    /**
     * Counts grammar rows with status 0 whose year contains the short name. With shortName " ssc "
     * the pattern is %ssc%, a substring match, and an empty shortName switches to LIKE '', which
     * matches only rows whose year is an empty string. isEmpty is called on shortName, so it must
     * already be set by setupToolbar.
     */
    private void countGrammarQuestions() {
        AngelDatabaseHelper h = new AngelDatabaseHelper(this);
        SQLiteDatabase sdb = h.getReadableDatabase();
        String countQuery;
        String[] queryArgs = null;
        if(shortName.isEmpty()) {
            countQuery = "SELECT COUNT(*) FROM GrammarDetail WHERE status = 0 AND year LIKE '' ";
        } else {
            countQuery = "SELECT COUNT(*) FROM GrammarDetail WHERE status = 0 AND year LIKE ?";
            queryArgs = new String[]{"%" + shortName.trim() + "%"};
        }
        final Cursor cursor = sdb.rawQuery(countQuery, queryArgs);
        // COUNT(*) returns exactly one row, so moveToFirst lands on it and getInt(0) reads the
        // count, which is 0 when nothing matches.
        cursor.moveToFirst();
        grammarCount = cursor.getInt(0);
        cursor.close();
        // Database and helper are closed here because each count method opens its own helper.
        sdb.close();
        h.close();
    }

    /**
     * Same count over AllPdf, built by appending either a bound placeholder or the empty literal.
     * A null shortName is also treated as empty here, so a missing preference does not throw.
     */
    private void countPdfs() {
        AngelDatabaseHelper h = new AngelDatabaseHelper(this);
        SQLiteDatabase sdb = h.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM AllPdf WHERE status = 0 AND year LIKE ";
        String[] queryArgs = null;
        if(shortName != null && !shortName.isEmpty()) {
            countQuery += "?";
            queryArgs = new String[]{"%" + shortName.trim() + "%"};
        } else
            countQuery += "'' ";

        final Cursor cursor = sdb.rawQuery(countQuery, queryArgs);
        cursor.moveToFirst();
        // The result decides where the PDF card leads, as the grammar and video counts do.
        pdfCount = cursor.getInt(0);
        cursor.close();
        sdb.close();
        h.close();
    }

    /**
     * Same count over VideoPlayList. The result becomes paperNum for VideoExamWiseActivity.
     */
    private void countVideoQuestions() {
        AngelDatabaseHelper h = new AngelDatabaseHelper(this);
        SQLiteDatabase sdb = h.getReadableDatabase();
        String countQuery;
        String[] queryArgs = null;
        if(shortName.isEmpty()) {
            countQuery = "SELECT COUNT(*) FROM VideoPlayList WHERE status = 0 AND year LIKE '' ";
        } else {
            countQuery = "SELECT COUNT(*) FROM VideoPlayList WHERE status = 0 AND year LIKE ?";
            queryArgs = new String[]{"%" + shortName.trim() + "%"};
        }
        final Cursor cursor = sdb.rawQuery(countQuery, queryArgs);
        cursor.moveToFirst();
        videoCount = cursor.getInt(0);
        cursor.close();
        sdb.close();
        h.close();
    }

    /**
     * Each handler reads its count when tapped, not when installed, so an mcqCount set later by
     * deliverResult is seen. When a count is zero and MainActivity opens, onBackPath is saved as
     * 1, an extra names the section, and this screen finishes. Otherwise the section screen opens
     * on top with offset 0 and the count as the number of rows.
     */
    private void setCardClickListeners() {
        playStudyCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: "+ mcqCount );
                if (mcqCount == 0) {
                    SharedPrefs.putInt(ExamListActivity.this, AppConstants.onBackPath, 1);
                    Intent mcqIntent = new Intent(ExamListActivity.this, MainActivity.class);
                    mcqIntent.putExtra("mcq", "quiz");
                    startActivity(mcqIntent);
                    finish();
                } else {
                    // PlayStudyActivity receives offset 0, the full server count and a path extra
                    // of 1.
                    Intent lessonIntent = new Intent(ExamListActivity.this, PlayStudyActivity.class);
                    lessonIntent.putExtra(AppConstants.examShort, shortName);
                    lessonIntent.putExtra(AppConstants.examNum, 0);
                    lessonIntent.putExtra("path", 1);
                    lessonIntent.putExtra(AppConstants.paperNum, mcqCount);
                    lessonIntent.putExtra(AppConstants.levelName, fullName);
                    startActivity(lessonIntent);
                }

            }
        });
        testCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Tests have no fallback screen. With no questions only a message appears and the
               // user stays here.
               if (mcqCount == 0) {
                    showMessage("No Mcq Available");
                } else {
                    Intent lessonIntent = new Intent(ExamListActivity.this, ExamWiseTestActivity.class);
                    lessonIntent.putExtra(AppConstants.examShort, shortName);
                    lessonIntent.putExtra(AppConstants.examNum, 0);
                    // ExamWiseTestActivity uses examNum and paperNum as the LIMIT
                    // offset and row count, so 0 and 40 load the first 40 questions.
                    lessonIntent.putExtra(AppConstants.paperNum, mcqCount);
                    lessonIntent.putExtra(AppConstants.levelName, fullName);
                    startActivity(lessonIntent);
                }
            }
        });

        grammarCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: "+ grammarCount );
                if (grammarCount == 0) {

                    // isFlag2 is a shared static. Once set here it stays true for every later
                    // reader.
                    AppConstants.isFlag2 = true;
                    SharedPrefs.putInt(ExamListActivity.this, AppConstants.onBackPath, 1);
                    Intent mcqIntent = new Intent(ExamListActivity.this, MainActivity.class);
                    mcqIntent.putExtra("grammar", "quiz");
                    startActivity(mcqIntent);
                    finish();
                } else {

                    Intent lessonIntent = new Intent(ExamListActivity.this, GrammarFullExamwiseActivity.class);
                    lessonIntent.putExtra(AppConstants.examShort, shortName);
                    lessonIntent.putExtra(AppConstants.examNum, 0);
                    // Grammar and video screens receive the full name under examFull, while
                    // the MCQ screens receive it under levelName.
                    lessonIntent.putExtra(AppConstants.paperNum, grammarCount);
                    lessonIntent.putExtra(AppConstants.examFull, fullName);
                    startActivity(lessonIntent);
                }

            }
        });

        pdfCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: "+ pdfCount );
                // The PDF card always opens a screen, DownloadsActivity when no local PDFs match
                // and the exam-wise list otherwise, and passes no offset or count.
                Intent lessonIntent = new Intent(ExamListActivity.this, pdfCount == 0 ? DownloadsActivity.class : PdfExamWiseActivity.class);
                lessonIntent.putExtra(AppConstants.examShort, shortName);
                lessonIntent.putExtra(AppConstants.examFull, fullName);
                startActivity(lessonIntent);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the grammar card. With no videos the user goes to MainActivity's video
                // section and this screen finishes.
                if (videoCount == 0) {

                    AppConstants.isFlag2 = true;
                    SharedPrefs.putInt(ExamListActivity.this, AppConstants.onBackPath, 1);
                    Intent mcqIntent = new Intent(ExamListActivity.this, MainActivity.class);
                    mcqIntent.putExtra("video", "quiz");
                    startActivity(mcqIntent);
                    finish();
                } else {

                    Intent lessonIntent = new Intent(ExamListActivity.this, VideoExamWiseActivity.class);
                    lessonIntent.putExtra(AppConstants.examShort, shortName);
                    lessonIntent.putExtra(AppConstants.examNum, 0);
                    lessonIntent.putExtra(AppConstants.paperNum, videoCount);
                    lessonIntent.putExtra(AppConstants.examFull, fullName);
                    startActivity(lessonIntent);
                }

            }
        });
    }

    /**
     * Must run after setContentView and before setCardClickListeners, which dereferences every
     * card.
     */
    private void bindCards() {
        playStudyCard = (CardView) findViewById(R.id.play_study_exam);
        testCard = (CardView) findViewById(R.id.test_exam);
        grammarCard = (CardView) findViewById(R.id.grammar_exam);
        pdfCard = (CardView) findViewById(R.id.pdf_exam);
        videoCard = (CardView) findViewById(R.id.videos_exam);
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
        setContentView(R.layout.activity_exam_list);
        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so Back and outside taps leave it showing. Only dismissProgress in
        // deliverResult closes it, whether request 23 succeeds or fails.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait ...");
        progressDialog.show();

        // Order matters. setupToolbar sets shortName before the request and the counts use it, and
        // bindCards fills the card fields before listeners are attached. fetchExamQuestions only
        // starts the request, so the counts run while it is pending.
        setupToolbar();
        bindCards();
        fetchExamQuestions();
        countGrammarQuestions();
        countVideoQuestions();
        countPdfs();
        setCardClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow acts as Back and finishes this screen.
        if(menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the names from preferences so the title follows any change made elsewhere. The
        // counts and mcqCount are not recomputed.
        setupToolbar();
    }

    protected void setupToolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.common_toolbar);
        shortName = SharedPrefs.getString2(ExamListActivity.this, "Short_Name");
        fullName = SharedPrefs.getString2(ExamListActivity.this,"Full_Name");
        tb.setTitle(fullName);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void deliverResult(int requestCode, boolean success, String output) {
        // Only request 23 is handled, and the dialog is closed first so it goes away whatever the
        // outcome.
        if (requestCode == 23) {
            dismissProgress(progressDialog);
            boolean debug = AppConstants.defaultFlag;
            if (success) {
                try {
                    final JSONObject json = new JSONObject(output);
                    if (json.getInt(AppConstants.status) == 1) {
                        // Status 1 carries the question list. The count and the SQLite inserts run
                        // on a new thread so the writes do not hold up the main thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                 try {
                                    // Uses the shared AngelDatabaseHelper instance, while each count
                                    // method creates and closes its own.
                                    AngelDatabaseHelper database = AngelDatabaseHelper.getInstance(getApplicationContext());
                                    SQLiteDatabase sql = database.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    JSONArray mcqArray = json.getJSONArray(JsonKeys.results);
                                    // Set from the array length before any insert, so it counts
                                    // what the server sent rather than what was stored.
                                    mcqCount = mcqArray.length();

                                    // One ContentValues is reused. Every key is put again on each
                                    // pass, so no value carries over from the previous question.
                                    for (int i = 0; i < mcqArray.length(); i++) {
                                        // A missing key throws and ends the loop. Rows already
                                        // inserted stay and later ones are skipped.
                                        JSONObject e = mcqArray.getJSONObject(i);
                                        values.put("Id", e.getInt(JsonKeys.idKey));
                                        values.put("MainCategory", e.getString(JsonKeys.categoryId));
                                        values.put("SubCategory", e.getString(JsonKeys.subcategoryIdKey));
                                        values.put("Title", e.getString(JsonKeys.title));
                                        values.put("Title_guj", e.getString(JsonKeys.gujTitle));
                                        values.put("Title_hindi", e.getString(JsonKeys.hindiTitle));
                                        values.put("opt_A", e.getString(JsonKeys.optionA));
                                        values.put("opt_A_guj", e.getString(JsonKeys.gujOptionA));
                                        values.put("opt_A_hindi", e.getString(JsonKeys.hindiOptionA));
                                        values.put("opt_B", e.getString(JsonKeys.optionB));
                                        values.put("opt_B_guj", e.getString(JsonKeys.gujOptionB));
                                        values.put("opt_B_hindi", e.getString(JsonKeys.hindiOptionB));
                                        values.put("opt_C", e.getString(JsonKeys.optionC));
                                        values.put("opt_C_guj", e.getString(JsonKeys.gujOptionC));
                                        values.put("opt_C_hindi", e.getString(JsonKeys.hindiOptionC));
                                        values.put("opt_D", e.getString(JsonKeys.optionD));
                                        values.put("opt_D_guj", e.getString(JsonKeys.gujOptionD));
                                        values.put("opt_D_hindi", e.getString(JsonKeys.hindiOptionD));
                                        values.put("description", e.getString(JsonKeys.description));
                                        values.put("description_guj", e.getString(JsonKeys.gujDescriptionLabelKey));
                                        values.put("description_hindi", e.getString(JsonKeys.hindiDescription));
                                        values.put("year", e.getString(JsonKeys.year));
                                        values.put("levelNum", e.getInt(JsonKeys.level));
                                        values.put("date", e.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", e.getString(JsonKeys.status));
                                        values.put("read", 0);
                                        // A non-empty answer from the server marks the question as already synced
                                        if (!e.isNull(JsonKeys.attendedQuestion) &&
                                                !e.getString(JsonKeys.attendedQuestion).isEmpty()) {

                                            values.put("userAnsGiven", e.getString(JsonKeys.attendedQuestion));
                                            values.put("update_status", "1");
                                        } else {
                                            values.put("userAnsGiven", "");
                                            values.put("update_status", "0");
                                        }
                                        // With CONFLICT_IGNORE, a row that breaks a uniqueness
                                        // constraint of the table is skipped and the stored row is
                                        // kept, so fetching the same exam again does not throw.
                                        sql.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        Log.e("TAG", "id: "+ e.getString( JsonKeys.idKey ));
                                    }
                                    values.clear();
                                } catch (Exception e) {
                                    // Any exception stops the remaining inserts and is only
                                    // printed.
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } else if (json.getInt(AppConstants.status) == 2) {
                        mcqCount = 0;
                        CommonUtils.redirectToLogin(this);
                    } else if (json.getInt(AppConstants.status) == 0) {
                        mcqCount = 0;
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or has no status key ends here and is logged only
                    // when the debug flag is on. mcqCount keeps its previous value.
                    if (debug) Log.e("JsonException", e.toString());
                }
            } else {
                if (debug) Log.e("UpdateDataLevelError", output);
            }
        }
    }


    @Override
    public void deliverResultWithTag(int requestCode, boolean success, String output, String tag) {

    }


}

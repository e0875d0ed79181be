/*
 * Runs a keyword search and shows the matches as up to twelve sections of one screen: grammar
 * categories, grammar sub-categories, admin tests, user tests, video playlists, levels, exams,
 * questions, topic MCQs, paper solutions, downloads and products. onCreate looks up every view
 * first, then builds one RecyclerView and adapter per section, each over its own list field. A
 * click on the search button posts the keyword with request code 89, and deliverResult handles
 * that code. On success it clears every list, refills the lists from the JSON result object, and
 * for each section either hides it when its array is empty or shows it and notifies its adapter.
 * The lists are emptied and refilled in place, and the list fields are never reassigned, so each
 * adapter keeps the list object it was built with.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.adapter.PaperYearAdapter;
import com.ixdetix.english.adapter.UserTestListAdapter;
import com.ixdetix.english.adapter.TestListAdapter;
import com.ixdetix.english.adapter.TopicMcqAdapter;
import com.ixdetix.english.adapter.DownloadListAdapter;
import com.ixdetix.english.adapter.ExamListAdapter;
import com.ixdetix.english.adapter.QuestionAdapter;
import com.ixdetix.english.adapter.VideoCategoryAdapter;
import com.ixdetix.english.adapter.DayAdapter;
import com.ixdetix.english.adapter.GrammarAdapter;
import com.ixdetix.english.adapter.GrammarSubcategoryAdapter;
import com.ixdetix.english.adapter.GrammarCategoryAdapter2;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.model.StatsItem;
import com.ixdetix.english.model.ProgressDetail;
import com.ixdetix.english.model.GrammarItem;
import com.ixdetix.english.model.DetailPage;
import com.ixdetix.english.model.ProgressRecord;
import com.ixdetix.english.model.PointsInfo;
import com.ixdetix.english.model.ParcelInfo;
import com.ixdetix.english.model.RatingItem;
import com.ixdetix.english.model2.Book;
import com.ixdetix.english.shopping.adapter.BookAdapter;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import pl.droidsonroids.gif.GifImageView;

public class SearchActivity extends BaseActivity implements ApiResponseHandler  {

    private Map<String, String> params = new HashMap<String, String>();

    private LinearLayout  ll_loader;
    private GifImageView loader;
    private EditText edt_search;
    private RelativeLayout rlMain;

    private ImageView btn_search;
    private LinkedList<UserProfile> day_question_list = new LinkedList<>();
    private RecyclerView recycle_day_question, recycle_download, recycle_product;
    private LinearLayout view_question, view_download, view_product, llmainLayout;
    private QuestionAdapter questionAdapter;
    private RecyclerView recycle_mcq;
    private TopicMcqAdapter mcqAdapter;
    private RecyclerView recycle_paper_solution;
    private PaperYearAdapter paperSolutionAdapter;
    private DownloadListAdapter downloadAdapter;
    private BookAdapter productAdapter;
    private RelativeLayout rlprogress;
    private ProgressBar progressbar;
    private TextView tvprogress;
    private LinkedList<UserProfile> pendingItems = new LinkedList<>();
    private LinearLayout view_topicMcq;
    private LinearLayout view_paper_solution;
    private ProgressDialog progressDialog;
    private List<GrammarItem> grammars = new ArrayList<>();
    private GrammarAdapter grammarAdapter;
    private List<OrderInfo> subCategories = new ArrayList<>();
    private GrammarCategoryAdapter2 subCategoryAdapter;
    private List<GrammarItem> grammarDetails = new ArrayList<>();
    private GrammarSubcategoryAdapter grammarDetailAdapter;
    private LinkedList<PointsInfo> userTestList = new LinkedList<>();
    private LinearLayout view_user_Test;
    private RecyclerView recycle_user_Test;
    private UserTestListAdapter userTestAdapter;
    private LinkedList<PointsInfo> testList = new LinkedList<>();
    private LinearLayout view_Test;
    private RecyclerView recycle_Test;
    private TestListAdapter testAdapter;
    private LinkedList<ProgressRecord> videoList = new LinkedList<>();
    private LinearLayout view_Video;
    private RecyclerView recycle_video;
    private VideoCategoryAdapter videoAdapter;
    private LinkedList<ParcelInfo> examList = new LinkedList<>();
    private LinearLayout view_Exam;
    private RecyclerView recycle_Exam;
    private ExamListAdapter examAdapter;
    private LinearLayout view_day;
    private RecyclerView recycle_day;
    private DayAdapter dayAdapter;
    private List<StatsItem> paperSolutions = new ArrayList<>();


    private LinkedList<DetailPage> downloadList = new LinkedList<>();
    private List<Book> bookList = new ArrayList<>();
    private LinkedList<ProgressDetail> dayList = new LinkedList<>();

    /**
     * Adds nothing to the default back behaviour. The toolbar's up arrow is routed here through
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. The SDK
        // check limits the call to Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
        // The dialog must exist before setCourseAdapter2 runs, because that method hands it to
        // GrammarAdapter. Being cancelable, it can be dismissed with the back key. deliverResult
        // dismisses it when a search answer arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        setContentView(R.layout.activity_search);
        setupToolbar();

        Log.e("TAGG", "onCreate: TAG1");
        // The view lookup must come before every adapter setup below, because each setup calls
        // methods on RecyclerView fields that stay null until initUI4InNewActivity assigns them.
        initUI4InNewActivity();
        initSearch();

        // The order of these setup calls does not matter to one another, since each touches only
        // its own RecyclerView, adapter and list.
        setCourseAdapter2();
        setCourseAdapter1();
        setGrammarDetailAdapter();
        setCourseAdapter4();
        setUserTestAdapter();
        setTestAdapter();
        setCourseAdapter();
        setCourseDayAdapter();
        setQuestionAdapter2();
        setTopicAdapter();
        setSolutionAdapter();
        setDownloadAdapter();
        setProductList();
    }

    /**
     * Builds the question section over pendingItems, which deliverResult fills from the questions
     * array. The same four steps repeat for every section below.
     */
    private void setQuestionAdapter2() {
        // A fixed size tells the RecyclerView that changes to the adapter's content do not change
        // its own size. Disabling nested scrolling keeps this list from taking part in nested
        // scrolling with its parent.
        recycle_day_question.setHasFixedSize(true);
        recycle_day_question.setLayoutManager(new LinearLayoutManager(this));
        recycle_day_question.setNestedScrollingEnabled(false);
        questionAdapter = new QuestionAdapter(this, pendingItems, recycle_day_question);
        recycle_day_question.setAdapter(questionAdapter);
    }

    /**
     * Wires the search button. Only a non-empty keyword starts a request, and the result comes
     * back asynchronously through deliverResult.
     */
    private void initSearch() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks for zero length only, so a keyword made of spaces is
                // still sent.
                if(!TextUtils.isEmpty(edt_search.getText().toString())) {
                    // The loader stays visible until deliverResult hides it on success, on a
                    // status 2 or status 0 answer, on an exception, or on a failed request.
                    ll_loader.setVisibility(View.VISIBLE);
                    // A fresh map is built on each click, so keywords from earlier clicks are
                    // never carried into the request.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("keyword", ""+edt_search.getText().toString());
                    String url = ApiConfig.baseUrl + "searchData";
                    // Request code 89 is the value deliverResult tests for, and both must change
                    // together. The activity is passed both as the context and as the response
                    // handler.
                    ApiClient.sendRequestWithCallbackAsync(url, "POST", params, 89, SearchActivity.this, SearchActivity.this);
                }else
                    Toast.makeText(SearchActivity.this, "Please enter something to search", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empties every list behind a section. Because the lists are cleared, not replaced, the
     * adapters built in onCreate still refer to the lists that are refilled afterwards.
     */
    private void clearPreList() {

        testList.clear();
        userTestList.clear();
        grammarDetails.clear();
        grammars.clear();
        videoList.clear();
        dayList.clear();
        subCategories.clear();
        pendingItems.clear();
        examList.clear();
        day_question_list.clear();
        paperSolutions.clear();
        mcqList.clear();
        bookList.clear();
        downloadList.clear();
    }

    /**
     * Dismisses only a dialog that exists and is showing. A missing or hidden dialog is left
     * alone.
     */
    private void dismissDialog(ProgressDialog progressDialog){
        if(progressDialog!=null)
            if(progressDialog.isShowing())
                progressDialog.dismiss();
    }

    /**
     * Builds the level section over dayList, which is filled from the question_level array. The
     * activity is passed twice, as the first and the last argument.
     */
    private void setCourseDayAdapter() {
        recycle_day.setHasFixedSize(true);
        recycle_day.setLayoutManager(new LinearLayoutManager(this));
        recycle_day.setNestedScrollingEnabled(false);
        dayAdapter = new DayAdapter(this, dayList, recycle_day, this);
        recycle_day.setAdapter(dayAdapter);
    }

    /**
     * Builds the download section over downloadList. The adapter also gets the progress container,
     * text and bar found in initUI4InNewActivity, so those lookups must already have run.
     */
    private void setDownloadAdapter() {
        recycle_download.setHasFixedSize(true);
        recycle_download.setLayoutManager(new LinearLayoutManager(this));
        recycle_download.setNestedScrollingEnabled(false);
        downloadAdapter = new DownloadListAdapter(this, downloadList, recycle_download, rlprogress, tvprogress, progressbar);
        recycle_download.setAdapter(downloadAdapter);
    }

    /**
     * Builds the exam section over examList, filled from the examList array. The third argument,
     * 0, goes to ExamListAdapter as it is.
     */
    private void setCourseAdapter() {
        recycle_Exam.setHasFixedSize(true);
        recycle_Exam.setLayoutManager(new LinearLayoutManager(this));
        recycle_Exam.setNestedScrollingEnabled(false);
        examAdapter = new ExamListAdapter(this, examList, 0);
        recycle_Exam.setAdapter(examAdapter);
    }

    /**
     * Builds the topic MCQ section over mcqList. That field is declared further down the class,
     * which Java allows because field initializers run before onCreate.
     */
    private void setTopicAdapter() {
        recycle_mcq.setHasFixedSize(true);
        recycle_mcq.setLayoutManager(new LinearLayoutManager(this));
        recycle_mcq.setNestedScrollingEnabled(false);
        mcqAdapter = new TopicMcqAdapter(this, mcqList);
        recycle_mcq.setAdapter(mcqAdapter);
    }

    /**
     * Builds the paper solution section over paperSolutions, filled from the paper_solutions
     * array.
     */
    private void setSolutionAdapter() {
        recycle_paper_solution.setHasFixedSize(true);
        recycle_paper_solution.setLayoutManager(new LinearLayoutManager(this));
        recycle_paper_solution.setNestedScrollingEnabled(false);
        paperSolutionAdapter = new PaperYearAdapter(this, paperSolutions);
        recycle_paper_solution.setAdapter(paperSolutionAdapter);
    }

    /**
     * Builds the product section over bookList, which holds Book items parsed from the products
     * array.
     */
    private void setProductList() {
        recycle_product.setHasFixedSize(true);
        recycle_product.setLayoutManager(new LinearLayoutManager(this));
        recycle_product.setNestedScrollingEnabled(false);
        productAdapter = new BookAdapter(this, bookList);
        recycle_product.setAdapter(productAdapter);
    }

    /**
     * Builds the admin test section over testList, filled from the admin_tests array. The
     * RecyclerView is recycle_Test, despite this method's name.
     */
    private void setCourseAdapter4() {
        recycle_Test.setHasFixedSize(true);
        recycle_Test.setLayoutManager(new LinearLayoutManager(this));
        recycle_Test.setNestedScrollingEnabled(false);
        testAdapter = new TestListAdapter(this, testList, 0);
        recycle_Test.setAdapter(testAdapter);
    }

    /**
     * Builds the user test section over userTestList, filled from the user_tests array, with 1 as
     * the adapter's third argument.
     */
    private void setUserTestAdapter() {
        recycle_user_Test.setHasFixedSize(true);
        recycle_user_Test.setLayoutManager(new LinearLayoutManager(this));
        recycle_user_Test.setNestedScrollingEnabled(false);
        userTestAdapter = new UserTestListAdapter(this, userTestList, 1);
        recycle_user_Test.setAdapter(userTestAdapter);
    }

    /**
     * Builds the video playlist section over videoList on recycle_video, despite the method's
     * name.
     */
    private void setTestAdapter() {
        recycle_video.setHasFixedSize(true);
        recycle_video.setLayoutManager(new LinearLayoutManager(this));
        recycle_video.setNestedScrollingEnabled(false);
        videoAdapter = new VideoCategoryAdapter(this, videoList);
        recycle_video.setAdapter(videoAdapter);
    }

    /**
     * Builds the grammar detail section over grammarDetails. In the response handling shown, that
     * list is only cleared, never filled.
     */
    private void setGrammarDetailAdapter() {
        recycle_Grammar_Detail.setHasFixedSize(true);
        recycle_Grammar_Detail.setLayoutManager(new LinearLayoutManager(this));
        recycle_Grammar_Detail.setNestedScrollingEnabled(false);
        grammarDetailAdapter = new GrammarSubcategoryAdapter(this, grammarDetails);
        recycle_Grammar_Detail.setAdapter(grammarDetailAdapter);
    }

    /**
     * Builds the grammar sub-category section over subCategories, filled from the
     * grammar_sub_category array.
     */
    private void setCourseAdapter1() {
        recycle_sub_Grammar.setHasFixedSize(true);
        recycle_sub_Grammar.setLayoutManager(new LinearLayoutManager(this));
        recycle_sub_Grammar.setNestedScrollingEnabled(false);
        subCategoryAdapter = new GrammarCategoryAdapter2(this, subCategories);
        recycle_sub_Grammar.setAdapter(subCategoryAdapter);
    }

    /**
     * Builds the grammar category section. GrammarAdapter also receives the shared progressDialog
     * that deliverResult dismisses.
     */
    private void setCourseAdapter2() {
        recycle_Grammar.setHasFixedSize(true);
        recycle_Grammar.setLayoutManager(new LinearLayoutManager(this));
        recycle_Grammar.setNestedScrollingEnabled(false);
        grammarAdapter = new GrammarAdapter(this, grammars, progressDialog);
        recycle_Grammar.setAdapter(grammarAdapter);
    }

    private RecyclerView recycle_sub_Grammar, recycle_Grammar_Detail, recycle_Grammar;
    private LinearLayout view_Grammar;
    private LinearLayout view_Grammar_Detail;
    private LinearLayout view_Sub_Grammar;


    /**
     * Looks up every view that the adapter setups and deliverResult use. Each section has a
     * container view, toggled between GONE and VISIBLE, and a RecyclerView inside it.
     */
    private void initUI4InNewActivity() {

        ll_loader = findViewById(R.id.ll_loader);
        llmainLayout = findViewById(R.id.llmainLayout);
        loader = findViewById(R.id.loader);
        edt_search = findViewById(R.id.edt_search);
        rlMain = findViewById(R.id.rlMain);
        // The results container stays hidden until the first search answers with status 1.
        rlMain.setVisibility(View.GONE);
        btn_search = findViewById(R.id.btn_search);
        recycle_mcq = findViewById(R.id.recycle_mcq);
        view_topicMcq = findViewById(R.id.view_topicMcq);

        view_day = findViewById(R.id.view_day);
        recycle_day = findViewById(R.id.recycle_day);

        view_Video = findViewById(R.id.view_Video);
        recycle_video = findViewById(R.id.recycle_video);

        view_Grammar = findViewById(R.id.view_Grammar);
        recycle_Grammar = findViewById(R.id.recycle_Grammar);

        view_Sub_Grammar = findViewById(R.id.view_Sub_Grammar);
        recycle_sub_Grammar = findViewById(R.id.recycle_sub_Grammar);

        view_Grammar_Detail = findViewById(R.id.view_Grammar_Detail);
        recycle_Grammar_Detail = findViewById(R.id.recycle_Grammar_Detail);

        view_Exam = findViewById(R.id.view_Exam);
        recycle_Exam = findViewById(R.id.recycle_Exam);

        view_Test = findViewById(R.id.view_Test);
        recycle_Test = findViewById(R.id.recycle_Test);

        recycle_day_question = findViewById(R.id.recycle_day_question);
        view_question = findViewById(R.id.view_question);

        view_paper_solution = findViewById(R.id.view_paper_solution);
        recycle_paper_solution = findViewById(R.id.recycle_paper_solution);

        recycle_user_Test = findViewById(R.id.recycle_user_Test);
        view_user_Test = findViewById(R.id.view_user_Test);

        recycle_download = findViewById(R.id.recycle_download);
        view_download = findViewById(R.id.view_download);

        recycle_product = findViewById(R.id.recycle_product);
        view_product = findViewById(R.id.view_product);
        progressbar = findViewById(R.id.progressbar);
        rlprogress = findViewById(R.id.rlprogress);
        tvprogress = findViewById(R.id.tvprogress);

    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line before, and the up arrow enabled
        // here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        int itemId = item.getItemId();
        // Only the home (up) item is handled here, by calling onBackPressed. Every other item goes
        // to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The GIF loader view is hidden whenever the activity returns from being stopped.
        loader.setVisibility(View.GONE);
    }


    /**
     * Holds the topic MCQ rows. deliverResult fills it from question_category entries, and
     * setTopicAdapter builds the adapter over it.
     */
    private LinkedList<RatingItem> mcqList = new LinkedList<>();

    @Override
    public void deliverResult(int requestCode, boolean status, String response) {
        // Only answers to the search request (code 89) are handled, and any other code is ignored.
        if (requestCode == 89) {

            // The dialog is dismissed before the status is checked, so it closes on success, on
            // failure and on a parse error alike.
            dismissDialog(progressDialog);
            if (status) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // A JSON status of 1 means results. Status 2 sends the user to login, status 0
                    // only hides the loader, and any other status changes nothing here.
                    if (mJsonObject.getInt(AppConstants.status) == 1) {
                        JSONObject result = mJsonObject.getJSONObject("result");


                        // All twelve arrays are read before clearPreList runs. getJSONArray throws
                        // when a key is missing or is not an array, so a response like that goes
                        // to the catch block and leaves the earlier results on screen.
                        JSONArray grammarArray = result.getJSONArray(AppConstants.grammar_category);
                        JSONArray subCategoryArray = result.getJSONArray(AppConstants.grammar_sub_category);
                        JSONArray cfJsonArray = result.getJSONArray(AppConstants.question_level);
                        JSONArray mcqJsonArray = result.getJSONArray(AppConstants.question_category);
                        Log.e("TAG  ---->  ", "onProcessFinish: "+new Gson().toJson(mcqJsonArray));
                        JSONArray questionListArray = result.getJSONArray(AppConstants.questions);
                        JSONArray userTestArray = result.getJSONArray(AppConstants.user_tests);
                        JSONArray adminTestArray = result.getJSONArray(AppConstants.admin_tests);
                        JSONArray paperArray = result.getJSONArray(AppConstants.paper_solutions);
                        JSONArray downArray = result.getJSONArray(AppConstants.downloads);
                        JSONArray proArray = result.getJSONArray(AppConstants.products);
                        JSONArray videoArray = result.getJSONArray(AppConstants.video_playlist);
                        JSONArray examListArray = result.getJSONArray(AppConstants.examList);

                        // Lists are emptied right before this response fills them, so results
                        // from earlier searches never pile up in any section. Adapters of
                        // hidden sections are not notified here. Rows refresh when a section is
                        // refilled.
                        clearPreList();


                        // Every section follows the same pattern: an empty array hides its
                        // container, and otherwise the container is shown, one model is built per
                        // array element, and the adapter is notified once after the loop.
                        if (grammarArray.length() == 0)
                            view_Grammar.setVisibility(View.GONE);
                        else {
                            view_Grammar.setVisibility(View.VISIBLE);
                            for (int i = 0; i < grammarArray.length(); i++) {
                                GrammarItem categoryEntity = new GrammarItem();
                                JSONObject object = grammarArray.getJSONObject(i);
                                categoryEntity.setId(object.getInt(AppConstants.id));
                                categoryEntity.setCategoryName(object.getString(AppConstants.category_name));
                                grammars.add(categoryEntity);
                            }
                            grammarAdapter.notifyDataSetChanged();
                        }

                        // Each sub-category takes its id from "id" when the object has one, and
                        // from "category_id" otherwise. For example,
                        // {"category_id":7,"subcategory_name":"Nouns"} gives a sub-category id of
                        // 7. When neither key is present, getInt throws and the catch block runs.
                        if (subCategoryArray.length() == 0)
                            view_Sub_Grammar.setVisibility(View.GONE);
                        else {
                            view_Sub_Grammar.setVisibility(View.VISIBLE);
                            for (int i = 0; i < subCategoryArray.length(); i++) {
                                OrderInfo subCategoryDetail = new OrderInfo();
                                JSONObject object = subCategoryArray.getJSONObject(i);
                                int id = 0;
                                if(object.has("id"))
                                    id = object.getInt("id");
                                else
                                    id = object.getInt("category_id");
                                subCategoryDetail.setSubCategoryId(id);
                                subCategoryDetail.setSubCategoryName(object.getString("subcategory_name"));
                                subCategories.add(subCategoryDetail);
                            }
                            subCategoryAdapter.notifyDataSetChanged();
                        }

                        // Admin tests carry premium status and start and end times as given in the
                        // JSON, while user tests carry only id and name.
                        if (adminTestArray.length() == 0)
                            view_Test.setVisibility(View.GONE);
                        else {
                            view_Test.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adminTestArray.length(); i++) {
                                PointsInfo testDetail = new PointsInfo();
                                JSONObject object = adminTestArray.getJSONObject(i);
                                testDetail.setId(object.getInt(AppConstants.id));
                                testDetail.setTestName(object.getString("test_name"));
                                testDetail.setIsPremium(object.getInt("is_premium"));
                                testDetail.setTestStartTime(object.getString("test_start_time"));
                                testDetail.setTestEndTime(object.getString("test_end_time"));
                                testList.add(testDetail);
                            }
                            testAdapter.notifyDataSetChanged();
                        }

                        if (userTestArray.length() == 0)
                            view_user_Test.setVisibility(View.GONE);
                        else {
                            view_user_Test.setVisibility(View.VISIBLE);
                            for (int i = 0; i < userTestArray.length(); i++) {
                                PointsInfo userTestDetail = new PointsInfo();
                                JSONObject object = userTestArray.getJSONObject(i);
                                userTestDetail.setId(object.getInt(AppConstants.id));
                                userTestDetail.setTestName(object.getString("test_name"));
                                userTestList.add(userTestDetail);
                            }
                            userTestAdapter.notifyDataSetChanged();
                        }

                        if (videoArray.length() == 0)
                            view_Video.setVisibility(View.GONE);
                        else {
                            view_Video.setVisibility(View.VISIBLE);
                            for (int i = 0; i < videoArray.length(); i++) {
                                // The fields are stored through these setters: id goes to
                                // progress, is_premium to total, playlist_name to name, and
                                // video_ids to title.
                                ProgressRecord videoSourceDetail = new ProgressRecord();
                                JSONObject object = videoArray.getJSONObject(i);
                                videoSourceDetail.setProgress(object.getInt(AppConstants.id));
                                videoSourceDetail.setName(object.getString("playlist_name"));
                                videoSourceDetail.setTotal(object.getInt(AppConstants.is_premium));
                                videoSourceDetail.setTitle(object.getString("video_ids"));
                                videoList.add(videoSourceDetail);
                            }
                            videoAdapter.notifyDataSetChanged();
                        }

                        // Level rows come from the question_level array. Their premium flag goes
                        // to total and level_number goes to completed.
                        if (cfJsonArray.length() == 0)
                            view_day.setVisibility(View.GONE);
                        else {
                            view_day.setVisibility(View.VISIBLE);
                            for (int i = 0; i < cfJsonArray.length(); i++) {
                                ProgressDetail dayDetail = new ProgressDetail();
                                JSONObject object = cfJsonArray.getJSONObject(i);
                                dayDetail.unusedNumber(object.getInt(AppConstants.id));
                                dayDetail.setLabel(object.getString(JsonKeys.levelTitle));
                                dayDetail.unusedText1(object.getString(JsonKeys.levelDescription));
                                dayDetail.setTotal(object.getInt(JsonKeys.isPremium));
                                dayDetail.setCompleted(object.getInt("level_number"));
                                dayList.add(dayDetail);
                            }
                            dayAdapter.notifyDataSetChanged();
                        }

                        if (examListArray.length() == 0)
                            view_Exam.setVisibility(View.GONE);
                        else {
                            view_Exam.setVisibility(View.VISIBLE);
                            // Exam rows store the long name as code, the short name as label, and
                            // the id as size.
                            for (int i = 0; i < examListArray.length(); i++) {
                                ParcelInfo examDetail = new ParcelInfo();
                                JSONObject object = examListArray.getJSONObject(i);
                                examDetail.setCode(object.getString(JsonKeys.longName));
                                examDetail.setLabel(object.getString(JsonKeys.shortName));
                                examDetail.setSize(object.getInt(AppConstants.id));
                                examList.add(examDetail);
                            }
                            examAdapter.notifyDataSetChanged();
                        }

                        if (questionListArray.length() == 0)
                            view_question.setVisibility(View.GONE);
                        else {
                            view_question.setVisibility(View.VISIBLE);
                            // Question rows fill pendingItems, the list behind questionAdapter.
                            // day_question_list is only cleared.
                            for (int i = 0; i < questionListArray.length(); i++) {
                                UserProfile questionDetail = new UserProfile();
                                JSONObject object = questionListArray.getJSONObject(i);
                                questionDetail.clearDisplayNameA(object.getString(JsonKeys.title));
                                questionDetail.setCategoryId(object.getInt(JsonKeys.idKey));
                                questionDetail.setToken(object.getString(JsonKeys.description));
                                questionDetail.clearH(object.getInt(JsonKeys.level));
                                pendingItems.add(questionDetail);
                            }
                            questionAdapter.notifyDataSetChanged();
                        }

                        if (mcqJsonArray.length() == 0)
                            view_topicMcq.setVisibility(View.GONE);
                        else {
                            view_topicMcq.setVisibility(View.VISIBLE);
                            // Each topic row takes its id as count and its category name as label.
                            for (int i = 0; i < mcqJsonArray.length(); i++) {
                                RatingItem topicMcq = new RatingItem();
                                JSONObject object = mcqJsonArray.getJSONObject(i);
                                topicMcq.setCount(object.getInt(JsonKeys.idKey));
                                topicMcq.setLabel(object.getString(JsonKeys.categoryName));
                                // The row shows the user's progress, done of questions_count.
                                topicMcq.setRating(object.getInt("questions_count"));
                                topicMcq.setTotal(object.getInt("total_progress"));
                                mcqList.add(topicMcq);
                            }
                            mcqAdapter.notifyDataSetChanged();
                        }

                        if (paperArray.length() == 0)
                            view_paper_solution.setVisibility(View.GONE);
                        else {
                            view_paper_solution.setVisibility(View.VISIBLE);

                            // Paper rows store the id as count, the premium flag as total, and
                            // year as detail, a string.
                            for (int i = 0; i < paperArray.length(); i++) {
                                StatsItem paperSolutionDetail = new StatsItem();
                                JSONObject object = paperArray.getJSONObject(i);
                                paperSolutionDetail.setCount(object.getInt(AppConstants.id));
                                paperSolutionDetail.setLabel(object.getString(JsonKeys.title));
                                paperSolutionDetail.unusedNumber(object.getInt("exam_id"));
                                paperSolutionDetail.unusedText(object.getString("description"));
                                paperSolutionDetail.setTotal(object.getInt(JsonKeys.isPremium));
                                paperSolutionDetail.setDetail(object.getString(JsonKeys.year));
                                paperSolutions.add(paperSolutionDetail);
                            }
                            paperSolutionAdapter.notifyDataSetChanged();
                        }

                        if (downArray.length() == 0)
                            view_download.setVisibility(View.GONE);
                        else {
                            view_download.setVisibility(View.VISIBLE);
                            // Download rows store file_type as note, file as body, link as
                            // subtitle, and the premium flag as count.
                            for (int i = 0; i < downArray.length(); i++) {
                                DetailPage banner = new DetailPage();
                                JSONObject object = downArray.getJSONObject(i);
                                banner.setTitle(object.getString(JsonKeys.title));
                                banner.setOrder(object.getInt(JsonKeys.idKey));
                                banner.setNote(object.getString("file_type"));
                                banner.setBody(object.getString("file"));
                                banner.setSubtitle(object.getString("link"));
                                banner.setCount(object.getInt(JsonKeys.isPremium));
                                downloadList.add(banner);
                            }
                            downloadAdapter.notifyDataSetChanged();
                        }


                        if (proArray.length() == 0)
                            view_product.setVisibility(View.GONE);
                        else {
                            view_product.setVisibility(View.VISIBLE);
                            // Book takes its ids, quantity and status as strings, so each int is
                            // joined to an empty string. For example, a qty of 3 becomes "3".
                            // Prices and discount are read as strings directly.
                            for (int i = 0; i < proArray.length(); i++) {
                                Book product = new Book();
                                JSONObject object = proArray.getJSONObject(i);
                                product.setTitle(object.getString(JsonKeys.title));
                                product.setFeaturedImage(object.getString("featured_image"));
                                product.setGalleryImage(object.getString("gallery_image"));
                                product.setCategoryId(object.getInt("category_id") + "");
                                product.setProductId(object.getInt("id") + "");
                                product.setSellPrice(object.getString("sell_price"));
                                product.setPrice(object.getString("price"));
                                product.setDescription(object.getString("description"));
                                product.setQty(object.getInt("qty") + "");
                                product.setStatus(object.getInt("status") + "");
                                product.setDiscount(object.getString("discount"));
                                bookList.add(product);
                            }
                            productAdapter.notifyDataSetChanged();
                        }


                        // The results container is revealed only after every section has been
                        // parsed, and the loader is hidden in the same step.
                        rlMain.setVisibility(View.VISIBLE);
                        ll_loader.setVisibility(View.GONE);
                    } else if (mJsonObject.getInt(AppConstants.status) == 2) {
                        ll_loader.setVisibility(View.GONE);
                        // Status 2 sends the user to login through CommonUtils, and the return
                        // skips any further handling.
                        CommonUtils.redirectToLogin(this);
                        return;
                    } else if (mJsonObject.getInt(AppConstants.status) == 0) {
                        ll_loader.setVisibility(View.GONE);
                    }
                } catch (Exception jsonException) {
                    // Any exception thrown while parsing lands here: bad JSON, a missing key or a
                    // wrong value type. The loader is hidden with no message to the user, and the
                    // exception is logged only when defaultFlag is set.
                    ll_loader.setVisibility(View.GONE);
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", jsonException.toString());
                }
            } else {
                // A failed request hides the loader and tells the user. It is logged only when
                // defaultFlag is set.
                ll_loader.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, "Please try again later, Something went wrong", Toast.LENGTH_LONG).show();
                if (AppConstants.defaultFlag)
                    Log.e("UpdateDataLevelError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean status, String response, String tag) {

    }
}

/*
 * Builds the home tab: when the view is created it wires taps, reads the MCQ category tables from
 * the local SQLite database and sends server requests, and deliverResult turns each reply into
 * filled cards, stored questions or a newly started screen. Fields such as testQuizzes, topicMcqs,
 * grammarCategories, homeVideos, packages and productList are written by those replies and read
 * later by onClick, whose catch-all absorbs any exception raised while they are still empty. One
 * ProgressDialog is shown at start and when an MCQ topic or package is opened, and the matching
 * reply paths dismiss it. The first dashboard reply may start a one-time guided tour, and its last
 * step runs the subscription checks and requests the dashboard and packages again.
 */
package com.ixdetix.english.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.activity.GivenTestActivity;
import com.ixdetix.english.activity.GrammarSubCategoryActivity;
import com.ixdetix.english.activity.LeaderboardActivity;
import com.ixdetix.english.activity.LiveVideoListActivity;
import com.ixdetix.english.activity.MaintanenceActivity;
import com.ixdetix.english.activity.NewModuleTestActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.activity.PackageListActivity;
import com.ixdetix.english.activity.PaperSolutionActivity;
import com.ixdetix.english.activity.UserPointActivity;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.model.RatingItem;
import com.ixdetix.english.model.SerializableModel;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.network.VideoApiLoader;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.Book;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab. It reads the MCQ categories from the local database and asks the server for the
 * dashboard, packages, products, live streaming, questions and renewal data. Every reply comes
 * back to deliverResult, keyed by request code: 83 dashboard, 101 package list, 103 package
 * detail, 87 products, 33 live streaming, 23 category questions, 50 test detail, 96 renewal
 * detail.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ApiResponseHandler {
    /**
     * Shared helper taken from getInstance in onCreateView; the counting and category methods
     * build their own AngelDatabaseHelper objects instead and close them when done.
     */
    private AngelDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Host set in onAttach(Activity) and cleared in onDetach; it is passed to the local database
     * helpers and to BookShopDatabase, and cast to MainActivity by the page-switch handlers.
     */
    private Activity activity;
    /**
     * Set in onAttach(Context) and never cleared here; dialogs, preference reads, toasts, network
     * requests and most startActivity calls go through it.
     */
    private Context context;
    /**
     * Written only by the dashboard reply. onClick and openTest read testQuizzes at indexes 0 to
     * 2, and onClick reads grammarCategories at indexes 0 and 1.
     */
    private JSONArray latestVideos, grammarCategories, topicMcqs, testQuizzes;
    /**
     * Rebuilt on every dashboard reply; index 0, 1 and 2 back video cards 1, 2 and 3, and each
     * card is made visible only when its index exists.
     */
    private List<VideoItem> homeVideos = new ArrayList<>();
    /**
     * Created in onCreateView with cancelling turned off, so only code can close it; the
     * dashboard, question, package-detail and offline paths all dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * The mcq1 to mcq3 values are copied from topicMcqs by each dashboard reply. A card tap copies
     * one set into the selected fields, and the question reply reads them later when it opens the
     * question list.
     */
    private int mcq1QuestionCount, mcq2QuestionCount, mcq3QuestionCount, selectedCategoryId, mcq1CategoryId, mcq2CategoryId, mcq3CategoryId, mcq1FreeFlag, mcq2FreeFlag, mcq3FreeFlag, selectedCategoryFree;
    /**
     * Title of the tapped MCQ card, trimmed and sent to the question list when the question reply
     * arrives.
     */
    private String selectedCategoryName;
    /**
     * Filled by openTest from the chosen test_quiz entry just before request 50 goes out; the 50
     * reply passes both on to NewModuleTestActivity. If the JSON read fails, the values from an
     * earlier tap stay.
     */
    private String testStartTime, testEndTime;
    private boolean tutorialPending;
    private LinearLayout dailyWorkLayout, testCountLayout, paperCountLayout, pointLayout, paperSolutionLayout, liveVideoLayout, adminTestLayout;
    private LinearLayout grammarLayout1, grammarLayout2, videoSegmentLayout;
    private TextView createTestHint, viewAllText, mcqTopicAllText;

    private TextView mcq2Title, paperCountText, pointText, adminTestCountText, testCountText;

    private RelativeLayout bookRelativeLayout;
    private LinearLayout booksLayout;
    private CardView bookCard1, videoCard1, videoCard2, videoCard3;
    private ImageView bookThumb1;
    private ImageView bookThumb2;
    private ImageView bookThumb3;
    private NestedScrollView scrollView;

    private CardView bookCard2;
    private CardView bookCard3, mcqCard1, mcqCard2, mcqCard3;
    private TextView test1Title, test2Title, test3Title, test1StartTime, test1EndTime, test2EndTime, test3EndTime, test3StartTime, test2StartTime;


    private Button testButton1, testButton2, testButton3;
    /**
     * Counts dismissed tour steps. The dismiss listener adds one per step, 3 scrolls to the
     * create-test hint and 4 ends the tour, while the shown listener scrolls when the count is 1.
     */
    int tutorialStep = 0;
    private TextView grammar1Title, grammar2Title, mcq1Title, mcq3Title, createTestText;
    private ImageView thumbImage1, thumbImage2, thumbImage3;

    /**
     * Held in a field so the close and update listeners, created after the dialog, can cancel it.
     */
    private AlertDialog liveDialog;
    /**
     * Cleared and refilled by the package-list reply; after that reply, packages refers to this
     * same list object, so both names see the same entries.
     */
    private List<CourseResponse.CourseDetail> packageList = new ArrayList<>();
    /**
     * Read by the package cards and their taps at indexes 0 to 2; it holds no entries until the
     * first package-list reply.
     */
    private List<CourseResponse.CourseDetail> packages = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout = null;

    /**
     * Filled by parseHomeVideos from the video items reply, one LevelItem per item.
     */
    private List<LevelItem> youtubeVideos = new ArrayList<>();
    /**
     * Maps a main category name to its sub categories, or to a single placeholder entry when none
     * match. Because the key is the name, two main categories with the same name share one entry
     * and the later one wins.
     */
    private HashMap<String, LinkedList<OrderInfo>> subCategoryMap = new HashMap<>();
    /**
     * Main category name to the question count that rebuildCategoryLists leaves on that category.
     */
    private HashMap<String, Integer> categoryQuestionCounts = new HashMap<>();
    /**
     * Copy of fetchedMainCategories made by rebuildCategoryLists. It holds the same RatingItem
     * objects, so counts set through one list show through the other.
     */
    private LinkedList<RatingItem> mainCategories = new LinkedList<>();
    /**
     * Rows from McqMainCat read by loadMainCategories; each starts with a question count of 0.
     */
    private LinkedList<RatingItem> fetchedMainCategories = new LinkedList<>();
    /**
     * Rows from McqSubCat, each with its own count of status 0 questions from AllQuestionData.
     */
    private LinkedList<OrderInfo> subCategories = new LinkedList<>();
    /**
     * Local book table. The product reply clears it and inserts each book again, and onCreateView
     * reads it to fill productList before that reply.
     */
    private BookShopDatabase productStore;
    /**
     * Kept in server order. The book cards and openBook count from the end, so the last entry is
     * shown first.
     */
    private ArrayList<Book> productList = new ArrayList<>();
    private TextView package1Name, package2Name, package3Name, package1Price, package2Price, package3Price, package1SellPrice, package2SellPrice,
            package3SellPrice, package1Desc, package2Desc, package3Desc, packageAllText, myPackageText, package1Expire, package2Expire,
            package3Expire, package1Type, package2Type, package3Type;
    private CardView packageCard1, packageCard2, packageCard3;

    /**
     * Runs after onCreateView and on every return to this tab. When offline it closes any open
     * progress dialog before the message, so the two dialogs do not stack.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!CommonUtils.isNetworkConnected(getContext())) {
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.e("Dissmiss", "onResume: Dissmiss on 1");
                progressDialog.dismiss();
            }
            CommonUtils.showMessageDialog(getContext(), "Please switch on internet connection !");
        }

        // Runs on every resume and writes testCountText, which loadGivenTestCount also writes.
        // Since onResume follows onCreateView, the label ends up showing the pending count, and
        // the test-count tap checks that text against "0".
        countPendingTests();

    }

    /**
     * Order matters here: every view field is looked up before any loader runs, because the
     * loaders and the replies they trigger write into those views. The method ends by loading
     * local categories, which also sends the dashboard and package requests, then shows the
     * dialog, requests live streaming, counts tests and attaches the refresh listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
        database = dbHelper.getWritableDatabase();
        // This relies on context having been set in onAttach(Context) before this method runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        // The my-package link starts in the layout's default state and is made visible only when
        // either the premium flag or the course-purchased flag is 1.
        if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1 || SharedPrefs.getInt2(context, AppConstants.isCoursePurchased) == 1) {
            view.findViewById(R.id.tvMyPackage).setVisibility(View.VISIBLE);
        }

        // Each view-all link moves MainActivity's static viewPager to a fixed page: 5 here, 2 for
        // topic MCQs and 4 for videos; onClick uses page 6 for create test and page 5 for image
        // grammar.
        view.findViewById(R.id.tvViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                MainActivity.viewPager.setCurrentItem(5);
            }
        });

        view.findViewById(R.id.tvMcqtopioAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                MainActivity.viewPager.setCurrentItem(2);
            }
        });


        view.findViewById(R.id.tvVidAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                MainActivity.viewPager.setCurrentItem(4);
            }
        });


        // The book view-all link opens BookshopActivity straight away and does not check the
        // network.
        view.findViewById(R.id.tvBookAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), BookshopActivity.class);
                startActivity(i);


            }
        });

        // This NestedScrollView is the container that scrollToView scrolls during the guided tour.
        scrollView = (NestedScrollView) view.findViewById(R.id.swipe_refresh_rapidrevision);
        dailyWorkLayout = (LinearLayout) view.findViewById(R.id.llDaywork);
        createTestHint = (TextView) view.findViewById(R.id.tvCreateTest);
        mcqTopicAllText = (TextView) view.findViewById(R.id.tvMcqtopioAll);
        viewAllText = (TextView) view.findViewById(R.id.tvViewAll);
        bookRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlbook);
        booksLayout = (LinearLayout) view.findViewById(R.id.books);
        bookCard1 = (CardView) view.findViewById(R.id.book1);
        videoSegmentLayout = (LinearLayout) view.findViewById(R.id.videosegment);
        TextView videoAllText = (TextView) view.findViewById(R.id.tvVidAll);
        bookCard2 = (CardView) view.findViewById(R.id.book2);
        bookCard3 = (CardView) view.findViewById(R.id.book3);
        bookThumb1 = (ImageView) view.findViewById(R.id.Bookthumb1);
        bookThumb2 = (ImageView) view.findViewById(R.id.Bookthumb2);
        bookThumb3 = (ImageView) view.findViewById(R.id.Bookthumb3);
        liveVideoLayout = (LinearLayout) view.findViewById(R.id.LnrLiveVideo);
        LinearLayout quizLayout = (LinearLayout) view.findViewById(R.id.lnrQuiz);
        LinearLayout quizDataLayout = (LinearLayout) view.findViewById(R.id.lnrQuizData);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        videoCard1 = (CardView) view.findViewById(R.id.video1);
        videoCard2 = (CardView) view.findViewById(R.id.video2);
        videoCard3 = (CardView) view.findViewById(R.id.video3);
        mcqCard1 = (CardView) view.findViewById(R.id.cardMcq1);
        mcqCard2 = (CardView) view.findViewById(R.id.cardMcq2);
        mcqCard3 = (CardView) view.findViewById(R.id.cardMcq3);
        testButton1 = (Button) view.findViewById(R.id.btn_test1);
        test1StartTime = (TextView) view.findViewById(R.id.txt_start1);
        test3StartTime = (TextView) view.findViewById(R.id.txt_start3);
        test1EndTime = (TextView) view.findViewById(R.id.txt_end1);
        test2EndTime = (TextView) view.findViewById(R.id.txt_end2);
        test3EndTime = (TextView) view.findViewById(R.id.txt_end3);
        test2StartTime = (TextView) view.findViewById(R.id.txt_start2);
        testButton2 = (Button) view.findViewById(R.id.btn_test2);
        testButton3 = (Button) view.findViewById(R.id.btn_test3);
        adminTestLayout = (LinearLayout) view.findViewById(R.id.Rl_admintTest);
        testCountLayout = (LinearLayout) view.findViewById(R.id.Rl_levelTest);
        pointLayout = (LinearLayout) view.findViewById(R.id.Rl_levelPoint);
        paperSolutionLayout = (LinearLayout) view.findViewById(R.id.Rl_paperSolution);
        grammarLayout1 = (LinearLayout) view.findViewById(R.id.LnrGrammar1);
        paperCountLayout = (LinearLayout) view.findViewById(R.id.lnr_dwnCount);
        grammarLayout2 = (LinearLayout) view.findViewById(R.id.LnrGrammar2);
        thumbImage1 = (ImageView) view.findViewById(R.id.thumb1);
        thumbImage2 = (ImageView) view.findViewById(R.id.thumb2);
        thumbImage3 = (ImageView) view.findViewById(R.id.thumb3);
        createTestText = (TextView) view.findViewById(R.id.tvCreateTest);
        mcq1Title = (TextView) view.findViewById(R.id.txtMcq1);
        mcq2Title = (TextView) view.findViewById(R.id.txtMcq2);
        mcq3Title = (TextView) view.findViewById(R.id.txtMcq3);

        test1Title = (TextView) view.findViewById(R.id.txt_test1);
        test2Title = (TextView) view.findViewById(R.id.txt_test2);
        grammar1Title = (TextView) view.findViewById(R.id.txt_grammar1);
        test3Title = (TextView) view.findViewById(R.id.txt_test3);
        grammar2Title = (TextView) view.findViewById(R.id.txt_grammar2);
        paperCountText = (TextView) view.findViewById(R.id.txt_dwnCount);
        adminTestCountText = (TextView) view.findViewById(R.id.txt_adminTestCount);
        pointText = (TextView) view.findViewById(R.id.txt_point);
        testCountText = (TextView) view.findViewById(R.id.txt_testCount);
        CardView test1Card = (CardView) view.findViewById(R.id.card_view_test1);
        CardView test2Card = (CardView) view.findViewById(R.id.card_view_test2);
        CardView test3Card = (CardView) view.findViewById(R.id.card_view_test3);

        packageCard1 = (CardView) view.findViewById(R.id.package1);
        packageCard2 = (CardView) view.findViewById(R.id.package2);
        packageCard3 = (CardView) view.findViewById(R.id.package3);
        package1Name = (TextView) view.findViewById(R.id.tvPackageName1);
        package2Name = (TextView) view.findViewById(R.id.tvPackageName2);
        package3Name = (TextView) view.findViewById(R.id.tvPackageName3);
        package1Price = (TextView) view.findViewById(R.id.tvPackagePrice1);
        package2Price = (TextView) view.findViewById(R.id.tvPackagePrice2);
        package3Price = (TextView) view.findViewById(R.id.tvPackagePrice3);
        package1SellPrice = (TextView) view.findViewById(R.id.tvPackageSell1);
        package2SellPrice = (TextView) view.findViewById(R.id.tvPackageSell2);
        package3SellPrice = (TextView) view.findViewById(R.id.tvPackageSell3);
        package1Desc = (TextView) view.findViewById(R.id.tvPackageDesc1);
        package2Desc = (TextView) view.findViewById(R.id.tvPackageDesc2);
        packageAllText = (TextView) view.findViewById(R.id.tvPackageAll);
        myPackageText = (TextView) view.findViewById(R.id.tvMyPackage);
        package1Expire = (TextView) view.findViewById(R.id.tvexpire1);
        package2Expire = (TextView) view.findViewById(R.id.tvexpire2);
        package3Expire = (TextView) view.findViewById(R.id.tvexpire3);
        package1Type = (TextView) view.findViewById(R.id.course_typeone);
        package2Type = (TextView) view.findViewById(R.id.course_typetwo);
        package3Type = (TextView) view.findViewById(R.id.course_typethree);
        package3Desc = (TextView) view.findViewById(R.id.tvPackageDesc3);


        // Every card, label and layout listed here sends its taps to this fragment's onClick,
        // which tells them apart by view id.
        videoCard1.setOnClickListener(this);
        videoCard2.setOnClickListener(this);
        videoCard3.setOnClickListener(this);
        mcqCard1.setOnClickListener(this);
        mcqCard2.setOnClickListener(this);
        packageAllText.setOnClickListener(this);
        myPackageText.setOnClickListener(this);
        mcqCard3.setOnClickListener(this);
        grammarLayout1.setOnClickListener(this);
        grammarLayout2.setOnClickListener(this);
        testButton1.setOnClickListener(this);
        testButton2.setOnClickListener(this);
        testButton3.setOnClickListener(this);
        createTestText.setOnClickListener(this);
        paperCountLayout.setOnClickListener(this);
        pointText.setOnClickListener(this);
        testCountText.setOnClickListener(this);
        liveVideoLayout.setOnClickListener(this);
        paperSolutionLayout.setOnClickListener(this);
        pointLayout.setOnClickListener(this);
        testCountLayout.setOnClickListener(this);
        adminTestLayout.setOnClickListener(this);
        // Built with the host activity, so onAttach must already have run; it backs productList
        // and is rewritten by the product reply.
        productStore = new BookShopDatabase(activity);

        // Sends request 87. Its reply clears and refills both the local store and productList, so
        // whichever of that reply and the local read below runs last decides what the book cards
        // show.
        fetchProducts();

        // Fills productList from books stored by an earlier product reply, so the book cards can
        // be filled from local data.
        productList = (ArrayList<Book>) productStore.getAllBooks();

        bookCard1.setOnClickListener(this);
        bookCard2.setOnClickListener(this);
        bookCard3.setOnClickListener(this);
        packageCard1.setOnClickListener(this);
        packageCard2.setOnClickListener(this);
        packageCard3.setOnClickListener(this);

        // Reads up to 100 main categories and then up to 500 sub categories; that chain ends in
        // rebuildCategoryLists, which sends the dashboard and package requests.
        loadMainCategories(100);
        // Shown after the requests are sent. The dashboard reply dismisses it after a 500 ms
        // delay, and fetchLiveStreaming dismisses it at once when there is no network.
        progressDialog.show();

        clearTestState(3);


        // Request 33 is sent only when a network is present; otherwise this call just closes the
        // progress dialog.
        fetchLiveStreaming();

        // Shows the count of every stored test; onResume then replaces it with the pending-only
        // count.
        loadGivenTestCount();

        // The listener needs refreshLayout, so it must be attached after the view lookups above.
        setupRefreshListener();

        return view;
    }

    /**
     * Drops the activity reference taken in onAttach(Activity).
     */
    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Counts every McqLevelData row with isTest = 1, whatever its status. COUNT(*) always returns
     * exactly one row, so moveToFirst and getInt(0) work on an empty table too and give 0.
     */
    private void loadGivenTestCount() {
        SQLiteOpenHelper helper = new AngelDatabaseHelper(activity);
        SQLiteDatabase ddb = helper.getReadableDatabase();
        String selectQuery = "SELECT COUNT(*) FROM McqLevelData WHERE isTest = 1 ";
        Cursor gc = ddb.rawQuery(selectQuery, null);
        gc.moveToFirst();
        int count = gc.getInt(0);
        testCountText.setText(count + "");

        gc.close();
        ddb.close();
        helper.close();

    }

    /**
     * Sends a query to the YouTube Data API videos endpoint through VideoApiLoader, created with
     * code 8 and this fragment as handler. The id parameter carries the string passed in, and the
     * fields filter cuts the reply down to id, part of snippet, and statistics.
     */
    private void fetchYoutubeVideo(String url) {

        String keys[] = {"YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3", "YOUR_YOUTUBE_API_KEY_4", "YOUR_YOUTUBE_API_KEY_5"
                , "YOUR_YOUTUBE_API_KEY_6", "YOUR_YOUTUBE_API_KEY_7", "YOUR_YOUTUBE_API_KEY_8"
                , "YOUR_YOUTUBE_API_KEY_9", "YOUR_YOUTUBE_API_KEY_10"};
        Random r = new Random();
        // pick one of the keys at random
        int m = r.nextInt(keys.length);
        VideoApiLoader loader = new VideoApiLoader(8, this);
        RequestParams params = new RequestParams();
        params.put(AppConstants.id, "" + url);
        params.put(AppConstants.key, keys[m]);
        params.put(AppConstants.fields, "items(id,snippet(channelId,title,categoryId,thumbnails),statistics)");
        params.put(AppConstants.part, "snippet");
        loader.load("https://www.googleapis.com/youtube/v3/videos?", params);


    }

    private void clearTestState(int i) {
    }

    /**
     * Asks the server for the full detail of the chosen test. A premium test, with is_premium 1,
     * is requested only when the userPremium preference is 1; otherwise the premium dialog opens
     * and nothing is sent. For example, is_premium 1 with userPremium 0 shows the dialog only. A
     * free test is always requested.
     */
    private void openTest(int testId, int premiumFlag, int position) {

        try {
            // Read before the request so the 50 reply can pass the same test's start and end times
            // to the test screen.
            testStartTime = testQuizzes.getJSONObject(position).getString("test_start_time");
            testEndTime = testQuizzes.getJSONObject(position).getString("test_end_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (premiumFlag == 1) {
            if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("test_id", "" + testId);
                ApiClient.sendRequest(ApiConfig.BASE_URL + "usertest_detail", "POST", hashMap, 50, this.context, this);
            } else {
                new SubscriptionHelper(getContext()).showPremiumDialog(getContext(), "This test is only for premium users");
            }
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("test_id", "" + testId);
            ApiClient.sendRequest(ApiConfig.BASE_URL + "usertest_detail", "POST", hashMap, 50, this.context, this);
        }
    }

    /**
     * Rebuilds youtubeVideos from the reply's items, taking the title, the high-quality thumbnail
     * URL and the id of each one. The same three values go to FastSave under keys with the index
     * added, for example HomeVideo0, HomeVideoTitle0 and HomeVideoUrl0. A missing field throws to
     * the caller, leaving the list filled only up to that item.
     */
    public void parseHomeVideos(JSONObject jsonObject) throws JSONException {
        youtubeVideos.clear();
        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.items);


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject joExam = jsonArray.getJSONObject(i);
            LevelItem exam = new LevelItem();
            exam.setTitle(joExam.getJSONObject("snippet").getString(JsonKeys.title));
            exam.setThumbnail(joExam.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            exam.setUrl(joExam.getString(AppConstants.id));
            youtubeVideos.add(exam);
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveString("HomeVideo" + i, joExam.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveString("HomeVideoTitle" + i, joExam.getJSONObject("snippet").getString(JsonKeys.title));
            com.appizona.yehiahd.fastsave.FastSave.getInstance().saveString("HomeVideoUrl" + i, joExam.getString(AppConstants.id));
        }

        // Thumbnails are loaded only when at least one item was parsed.
        if (!youtubeVideos.isEmpty()) {
            loadProductImages();
        }

    }

    /**
     * Keeps the host activity for the database helpers and the MainActivity casts; onDetach sets
     * it back to null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TextClicked");
        }
    }

    /**
     * The context stored here is what onCreateView uses to build the ProgressDialog, so it must be
     * set before the view is created.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Each block below tests the tapped view's id, and each id matches one block. Many blocks read
     * data from server replies, such as testQuizzes, homeVideos, packages and productList, so the
     * catch-all around them logs any JSON or index error from data not yet loaded and the tap then
     * does nothing.
     */
    @Override
    public void onClick(View v) {

        try {
            // The check compares label text, not a number, so it uses whatever countPendingTests
            // or loadGivenTestCount wrote last; "0" shows a toast instead of opening the list.
            if (v.getId() == R.id.txt_testCount || v.getId() == R.id.Rl_levelTest) {

                if (!testCountText.getText().toString().equals("0")) {
                    Intent i = new Intent(context, GivenTestActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(context, "No Given Test", Toast.LENGTH_SHORT).show();
                }

            }
            // The live video list opens only with a network; otherwise the same offline message as
            // onResume is shown.
            if (v.getId() == R.id.LnrLiveVideo) {

                if (CommonUtils.isNetworkConnected(context)) {
                    Intent intent = new Intent(context, LiveVideoListActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                }

            }
            if (v.getId() == R.id.tvCreateTest) {
                MainActivity mainActivity = (MainActivity) activity;
                MainActivity.viewPager.setCurrentItem(6);

            }
            // Paper solutions need two things: the paper count label, set from the dashboard's
            // paper_solution value, must not read "0", and a network must be present.
            if (v.getId() == R.id.lnr_dwnCount || v.getId() == R.id.Rl_paperSolution) {
                if (!paperCountText.getText().toString().equals("0")) {

                    if (CommonUtils.isNetworkConnected(context)) {
                        Intent intent = new Intent(context, PaperSolutionActivity.class);
                        startActivity(intent);
                    } else {
                        CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                    }

                } else {

                    Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                }

            }
            // The points label and its layout open the leaderboard, and the admin-test layout
            // opens the user point screen; both need a network.
            if (v.getId() == R.id.txt_point || v.getId() == R.id.Rl_levelPoint) {

                if (CommonUtils.isNetworkConnected(context)) {
                    Intent intent = new Intent(context, LeaderboardActivity.class);
                    context.startActivity(intent);
                } else {
                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                }

            }
            if (v.getId() == R.id.Rl_admintTest) {
                if (CommonUtils.isNetworkConnected(context)) {
                    Intent intent = new Intent(context, UserPointActivity.class);
                    context.startActivity(intent);
                } else {
                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                }

            }
            // The video cards map to homeVideos indexes 0, 1 and 2. The dashboard reply makes a
            // card visible only when that index exists.
            if (v.getId() == R.id.video1) {

                openHomeVideo(homeVideos.get(0));

            }
            if (v.getId() == R.id.video2) {
                openHomeVideo(homeVideos.get(1));

            }
            if (v.getId() == R.id.video3) {
                openHomeVideo(homeVideos.get(2));

            }

            if (v.getId() == R.id.tvPackageAll) {
                Intent intent = new Intent(context, PackageListActivity.class);
                context.startActivity(intent);

            }
            // Opens the same package list as view-all, but passes defaultTabId 1 so it opens on
            // another tab.
            if (v.getId() == R.id.tvMyPackage) {
                Intent intent = new Intent(context, PackageListActivity.class);
                intent.putExtra(AppConstants.defaultTabId, 1);
                context.startActivity(intent);

            }

            // Each test button passes its entry's id, is_premium and position; openTest reads that
            // position again to get the start and end times.
            if (v.getId() == R.id.btn_test1) {
                openTest(testQuizzes.getJSONObject(0).getInt("id"), testQuizzes.getJSONObject(0).getInt("is_premium"), 0);

            }
            if (v.getId() == R.id.btn_test2) {
                openTest(testQuizzes.getJSONObject(1).getInt("id"), testQuizzes.getJSONObject(1).getInt("is_premium"), 1);

            }
            if (v.getId() == R.id.btn_test3) {
                openTest(testQuizzes.getJSONObject(2).getInt("id"), testQuizzes.getJSONObject(2).getInt("is_premium"), 2);

            }
            // Copies the card's category, free flag, question count and title into the selected
            // fields before sending request 23, because the reply's worker thread reads them when
            // it opens the question list. The global questionCount in AppController2 is set here
            // as well.
            if (v.getId() == R.id.cardMcq1) {

                selectedCategoryFree = mcq1FreeFlag;
                selectedCategoryId = mcq1CategoryId;
                AppController2.getInstance().questionCount = mcq1QuestionCount;
                selectedCategoryName = mcq1Title.getText().toString();
                progressDialog.show();
                fetchQuestions(mcq1CategoryId);

            }
            if (v.getId() == R.id.cardMcq2) {
                selectedCategoryFree = mcq2FreeFlag;
                AppController2.getInstance().questionCount = mcq2QuestionCount;

                progressDialog.show();
                selectedCategoryId = mcq2CategoryId;
                selectedCategoryName = mcq2Title.getText().toString();
                fetchQuestions(mcq2CategoryId);

            }
            if (v.getId() == R.id.cardMcq3) {
                selectedCategoryFree = mcq3FreeFlag;
                AppController2.getInstance().questionCount = mcq3QuestionCount;

                progressDialog.show();
                selectedCategoryId = mcq3CategoryId;
                selectedCategoryName = mcq3Title.getText().toString();
                fetchQuestions(mcq3CategoryId);

            }
            // Grammar layout 1 uses grammarCategories index 1 and layout 2 uses index 0, matching
            // how the dashboard reply fills grammar1Title and grammar2Title. With is_image 0 the
            // sub-category screen opens with the category id and name; any other value switches
            // the pager to page 5.
            if (v.getId() == R.id.LnrGrammar1) {

                if (grammarCategories.getJSONObject(1).getInt("is_image") == 0) {
                    Intent intent = new Intent(context, GrammarSubCategoryActivity.class);
                    intent.putExtra("main_category_id", grammarCategories.getJSONObject(1).getInt("id"));
                    intent.putExtra("main_category_name", grammarCategories.getJSONObject(1).getString("category_name"));
                    context.startActivity(intent);
                } else {
                    MainActivity mainActivity = (MainActivity) activity;
                    MainActivity.viewPager.setCurrentItem(5);
                }
            }

            if (v.getId() == R.id.LnrGrammar2) {

                if (grammarCategories.getJSONObject(0).getInt("is_image") == 0) {
                    Intent intent = new Intent(context, GrammarSubCategoryActivity.class);
                    intent.putExtra("main_category_id", grammarCategories.getJSONObject(0).getInt("id"));
                    intent.putExtra("main_category_name", grammarCategories.getJSONObject(0).getString("category_name"));
                    context.startActivity(intent);
                } else {
                    MainActivity mainActivity = (MainActivity) activity;
                    MainActivity.viewPager.setCurrentItem(5);
                }
            }

            // Book cards count from the end of productList: with 5 books, book1, book2 and book3
            // open indexes 4, 3 and 2, the same books updateBookThumbnails shows on them.
            if (v.getId() == R.id.book1) {

                openBook(productList.size() - 1);

            }
            if (v.getId() == R.id.book2) {

                openBook(productList.size() - 2);

            }

            if (v.getId() == R.id.book3) {

                openBook(productList.size() - 3);

            }

            // Package cards use packages indexes 0 to 2, set by the package-list reply;
            // openPackage decides whether the tap leads anywhere.
            if (v.getId() == R.id.package1) {
                openPackage(packages.get(0));

            }

            if (v.getId() == R.id.package2) {
                openPackage(packages.get(1));

            }
            if (v.getId() == R.id.package3) {
                openPackage(packages.get(2));

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the tapped video as the current video in AppController2 whether or not it then opens.
     * Premium videos, with isPremium 1, open only for users whose userPremium preference is 1;
     * others get the premium dialog and the method returns. The Name extra repeats the id three
     * times, so id 12 gives "12AngEng12Watch12".
     */
    private void openHomeVideo(VideoItem videoItem) {
        Intent i;
        String mName = "";
        AppController2.getInstance().currentVideo = videoItem;
        if (videoItem.getIsPremium() == 1) {
            if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                mName = videoItem.getId() + "AngEng" + videoItem.getId() + "Watch" + videoItem.getId();
                Log.e("TAG", "onClick: " + new Gson().toJson(videoItem.getVideoDetails()));
                // The quality list is stored globally as well as turned into the url extra, so the
                // player can offer the other qualities.
                AppController2.getInstance().videoQualities = videoItem.getVideoDetails();
                i = new Intent(context, VideoViewActivity.class);
            } else {
                new SubscriptionHelper(context).showPremiumDialog(context, "This video is only for premium users");
                return;
            }
        } else {
            mName = videoItem.getId() + "AngEng" + videoItem.getId() + "Watch" + videoItem.getId();
            AppController2.getInstance().videoQualities = videoItem.getVideoDetails();
            i = new Intent(context, VideoViewActivity.class);
        }

        i.putExtra("Name", mName);
        i.putExtra("title", videoItem.getTitle());
        i.putExtra("des", videoItem.getDescription());
        i.putExtra("date", videoItem.getCreatedAt());
        i.putExtra("cat", videoItem.getCategoryName());
        i.putExtra("url", pickVideoUrl(videoItem.getVideoDetails()));
        context.startActivity(i);

    }

    /**
     * Picks which quality entry to play. With one or two entries the last one is always used: with
     * two, index 1. With three or more the saved VideoQuality preference is used, unless it is
     * past the end, in which case 0 is used: a preference of 5 with 4 entries gives index 0. An
     * empty list reaches get(0) and throws, which the onClick catch absorbs.
     */
    private String pickVideoUrl(List<VideoItem.VideoDetail> videoDetails) {
        int selectedQuality = SharedPrefs.getInt2(context, "VideoQuality");

        if (videoDetails.size() < 3 && videoDetails.size() > 0) {
            selectedQuality = videoDetails.size() - 1;
        } else if (selectedQuality >= videoDetails.size()) {
            selectedQuality = 0;
        }
        return videoDetails.get(selectedQuality).getFileUrl();
    }

    /**
     * Only a package that has not expired (isExpired 0) is opened. The 103 reply replaces
     * selectedCourse with the server's detail and clears selectedPackageDetail.
     */
    private void openPackage(CourseResponse.CourseDetail packageDetail) {
        Log.e("TAG", "gotopackage: on TAP");
        if (packageDetail.getIsExpired() == 0) {
            AppController2.getInstance().selectedCourse = packageDetail;
            try {
                // fetchPackageDetail shows the progress dialog; the 103 reply dismisses it once it
                // has been handled.
                fetchPackageDetail(AppController2.getInstance().selectedCourse.getId());
            } catch (Exception e) {
                Log.e("TAG", "gotopackage: " + e.getMessage());
            }
        } else {
            Log.e("TAG", "gotopackage: on TAP  3");
            Toast.makeText(context, "Package is Expired", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request 83 carries no parameters. It is sent at the end of each category rebuild, on each
     * pull-to-refresh, and when the guided tour ends.
     */
    private void fetchDashboard() {
        HashMap<String, String> hashMap = new HashMap<>();
        ApiClient.request(ApiConfig.BASE_URL + "dashboard_new", "GET", hashMap, 83, context, this);

    }

    /**
     * Counts McqLevelData test rows whose status is 0, using the row count of a full SELECT rather
     * than COUNT(*); the result replaces whatever loadGivenTestCount showed.
     */
    private void countPendingTests() {

        SQLiteOpenHelper helper = new AngelDatabaseHelper(context);
        SQLiteDatabase ddb = helper.getReadableDatabase();
        String selectQuery = "SELECT *  FROM McqLevelData WHERE status = 0 AND isTest = 1   ORDER BY Id ASC ";
        Cursor gc = ddb.rawQuery(selectQuery, null);
        int count = gc.getCount();
        testCountText.setText(count + "");

        gc.close();
        ddb.close();
        helper.close();
    }

    /**
     * Builds a four-step guided tour over the daily-work block, the topic MCQ link, the grammar
     * view-all link and the create-test hint, each step with a 500 ms delay and fade. In this
     * library each listener setter keeps a single listener, so only the later shown listener and
     * the later dismissed listener take effect.
     */
    private void showTutorial() {


        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500L);
        config.setMaskColor(getResources().getColor(R.color.red));
        config.setRenderOverNavigationBar(true);
        config.setFadeDuration(500L);

        // The sequence id names this tour in the library's saved state; the dashboard reply also
        // sets homeTutorialKey before calling this method.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(getActivity(), "HomeShow250");
        sequence.setConfig(config);

        sequence.addSequenceItem(dailyWorkLayout, "Daily Work :" + " " + "\u0aa6\u0ab0\u0ab0\u0acb\u0a9c 20-20 English MCQs Study \u0a95\u0ab0\u0acb, Study \u0a95\u0ab0\u0acd\u0aaf\u0abe \u0aaa\u0a9b\u0ac0 \u0aa4\u0ac7\u0aa8\u0ac0 Test \u0a86\u0aaa\u0acb.", "NEXT");

        sequence.setOnItemShownListener(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(uk.co.deanwild.materialshowcaseview.MaterialShowcaseView showcaseView, int itemPosition) {

            }
        });
        sequence.addSequenceItem(mcqTopicAllText, "Topicwise MCQs: English MCQs\u0aa8\u0ac7 Topicwise Study \u0a95\u0ab0\u0acb.", "NEXT");
        // Runs when a step is shown. The count is 1 only after the first dismissal, so the page
        // scrolls to the grammar link as step 2 appears.
        sequence.setOnItemShownListener(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(uk.co.deanwild.materialshowcaseview.MaterialShowcaseView showcaseView, int itemPosition) {
                if (tutorialStep == 1) {
                    scrollToView(scrollView, viewAllText);
                }
            }
        });

        sequence.addSequenceItem(viewAllText, "Grammar : Descriptive English Grammar \u0ab6\u0ac0\u0a96\u0acb, \u0aa8\u0acb\u0a9f \u0aac\u0aa8\u0abe\u0ab5\u0acb, \u0ab8\u0acd\u0ab5\u0abe\u0aa7\u0acd\u0aaf\u0abe\u0aaf \u0a95\u0ab0\u0acb, \u0a9a\u0ac7\u0a95 \u0a95\u0ab0\u0acb \u0a85\u0aa8\u0ac7 English Improve \u0a95\u0ab0\u0acb.", "NEXT");

        sequence.setOnItemDismissedListener(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(uk.co.deanwild.materialshowcaseview.MaterialShowcaseView showcaseView, int itemPosition) {
                if (tutorialStep == 3) {
                    scrollToView(scrollView, createTestHint);
                }

            }
        });

        sequence.addSequenceItem(createTestHint, "Test Quiz : Angel English \u0aa4\u0ab0\u0aab\u0aa5\u0ac0 \u0ab2\u0ac7\u0ab5\u0abe\u0aa4\u0ac0 Test \u0a86\u0aaa\u0acb, Score & Points \u0aac\u0aa8\u0abe\u0ab5\u0acb.", "OK");

        sequence.setOnItemDismissedListener(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(uk.co.deanwild.materialshowcaseview.MaterialShowcaseView showcaseView, int itemPosition) {
                // Counts each dismissal: after the first step the count is 1, after the third it
                // is 3 and the page scrolls to the create-test hint, and after the fourth it is 4
                // and the end-of-tour work runs.
                tutorialStep++;
                if (tutorialStep == 3) {
                    scrollToView(scrollView, createTestHint);
                }

                // At step 4 the tutorial is over. Users with neither premium nor a package get the
                // subscription or renewal dialog depending on pendingCount. Others trigger a
                // renewal-detail request. Dashboard and packages are then requested again.
                if (tutorialStep == 4) {
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) != 1 && SharedPrefs.getInt2(context, AppConstants.isCoursePurchased) == 0) {
                        if (AppConstants.pendingCount == 0) {
                            new SubscriptionHelper(context).loadSubscription();
                        } else {
                            Log.e("DIALOUG", "run: Dialoug - 3");
                            showRenewDialog();
                        }
                    } else {
                        fetchRenewalDetail();
                    }
                    fetchDashboard();
                    fetchPackages();
                    tutorialPending = false;
                }


            }
        });

        sequence.start();
    }

    /**
     * Scrolls the NestedScrollView vertically so the target's top edge lines up with the top of
     * the scroll area, using the offset summed by sumViewOffset.
     */
    private void scrollToView(NestedScrollView scrollViewParent, View view) {

        Point childOffset = new Point();

        // Get the offset from the child to the root of the scrollView
        sumViewOffset(scrollViewParent, view.getParent(), view, childOffset);

        scrollViewParent.smoothScrollTo(0, childOffset.y);

    }

    /**
     * Adds the target's left and top to the offset and climbs one parent per call until the
     * immediate parent is the scroll view. For example, a view 40 px down a layout that sits 300
     * px down the scroll content, which sits at 0, gives y = 340. Each ancestor up to the scroll
     * view is cast to ViewGroup.
     */
    private void sumViewOffset(ViewGroup parent, ViewParent imediateChild, View target, Point offset) {
        ViewGroup immediateGroup = (ViewGroup) imediateChild;
        offset.x += target.getLeft();
        offset.y += target.getTop();
        if (immediateGroup.equals(parent)) {
            return;
        }
        sumViewOffset(parent, immediateGroup.getParent(), immediateGroup, offset);
    }

    /**
     * Loads three thumbnails read by the id1 to 3 keys into thumbImage1 to 3. The
     * dashboard reply writes the same image views, so the later load shows.
     */
    private void loadProductImages() {
        // These id keys are read from FastSave with an empty-string default when nothing was
        // stored.
        String path1 = com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.id1, "");
        String path2 = com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.id2, "");
        String path3 = com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.id3, "");
        com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.url1, "");
        com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.url2, "");
        com.appizona.yehiahd.fastsave.FastSave.getInstance().getString(AppConstants.url3, "");
        // No image requests are made when getActivity() is null or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {

            // Each of the three loads turns off the fade animation, uses the product placeholder
            // both while loading and on error, and asks Glide for a half-size thumbnail first.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.dontAnimate();
            options.placeholder(R.drawable.product_page_placeholder);
            options.error(R.drawable.product_page_placeholder);
            RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(path1);
            builder.thumbnail(0.5f);
            builder.apply(options).into(thumbImage1);

            BaseRequestOptions<RequestOptions> options2 = new RequestOptions();
            options2.dontAnimate();
            options2.placeholder(R.drawable.product_page_placeholder);
            options2.error(R.drawable.product_page_placeholder);
            RequestBuilder<Drawable> builder2 = Glide.with(getActivity()).load(path2);
            builder2.thumbnail(0.5f);
            builder2.apply(options2).into(thumbImage2);

            BaseRequestOptions<RequestOptions> options3 = new RequestOptions();
            options3.dontAnimate();
            options3.placeholder(R.drawable.product_page_placeholder);
            options3.error(R.drawable.product_page_placeholder);
            RequestBuilder<Drawable> builder3 = Glide.with(getActivity()).load(path3);
            builder3.thumbnail(0.5f);
            builder3.apply(options3).into(thumbImage3);

        }
    }

    // Shows either the struck-through price for buyable packages or the days left for bought ones
    private void bindPackageCard(TextView tv, TextView tv2, TextView tv3, int i, int i2, int i3) {
        if (i2 == 0) {
            tv3.setVisibility(View.GONE);
            if (i == 1 || SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                tv.setVisibility(View.GONE);
                // Clears the strike-through that an earlier call may have set on this reused view.
                tv2.setPaintFlags(0);
                if (i3 != 0) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(i3 + " Days left");
                    return;
                }
            } else {
                tv2.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv2.setPaintFlags(tv2.getPaintFlags() | 16);
                return;
            }
        } else {
            tv3.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
        tv2.setVisibility(View.GONE);
    }

    /**
     * The whole book section is shown only when there are at least three books. Each card takes
     * its thumbnail from the end of productList, the same order openBook uses, and Glide caches
     * both the original and the resized image on disk. Image loads are skipped when the host
     * activity is null or finishing.
     */
    private void updateBookThumbnails() {
        Log.e("TAG", "updateData: " + productList.size());
        if (productList.size() > 2) {
            booksLayout.setVisibility(View.VISIBLE);
            bookRelativeLayout.setVisibility(View.VISIBLE);

        } else {
            booksLayout.setVisibility(View.GONE);
            bookRelativeLayout.setVisibility(View.GONE);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (productList.size() > 0) {
                RequestBuilder<Drawable> url = Glide.with(context).asDrawable();
                url.load(productList.get(productList.size() - 1).getFeaturedImage());
                RequestBuilder<Drawable> tempBuild = url.apply(new RequestOptions().placeholder(R.drawable.product_page_placeholder).error(R.drawable.product_page_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL));
                tempBuild.thumbnail(0.5f);
                tempBuild.into(bookThumb1);

            } else {
                bookCard1.setVisibility(View.GONE);
            }
            if (productList.size() > 1) {
                RequestBuilder<Drawable> url = Glide.with(context).asDrawable();
                url.load(productList.get(productList.size() - 2).getFeaturedImage());
                RequestBuilder<Drawable> tempBuild = url.apply(new RequestOptions().placeholder(R.drawable.product_page_placeholder).error(R.drawable.product_page_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL));
                tempBuild.thumbnail(0.5f);
                tempBuild.into(bookThumb2);
            } else {
                bookCard2.setVisibility(View.GONE);
            }
            if (productList.size() > 2) {
                RequestBuilder<Drawable> url = Glide.with(context).asDrawable();
                url.load(productList.get(productList.size() - 3).getFeaturedImage());
                RequestBuilder<Drawable> tempBuild = url.apply(new RequestOptions().placeholder(R.drawable.product_page_placeholder).error(R.drawable.product_page_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL));
                tempBuild.thumbnail(0.5f);
                tempBuild.into(bookThumb3);
            } else {
                bookCard3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads up to filterNumber active main categories, with status 0, ordered by Position from
     * high to low, into fetchedMainCategories. Each count starts at 0 for rebuildCategoryLists to
     * fill in. An empty result sets the mainCategoryEmpty flag in AppController2. The cursor,
     * database and helper are closed before the sub categories load.
     */
    private void loadMainCategories(int filterNumber) {
        SQLiteOpenHelper helper = new AngelDatabaseHelper(activity);
        SQLiteDatabase ddb = helper.getReadableDatabase();

        String PartData = " Limit 0,'" + filterNumber + "'";
        String selectQuery = "SELECT Id,Name,Image FROM McqMainCat WHERE status = 0  ORDER BY Position DESC" + PartData;
        Cursor c = ddb.rawQuery(selectQuery, null);

        RatingItem item;
        fetchedMainCategories.clear();

        if (c.getCount() == 0 || c == null) {

            if (!AppController2.getInstance().mainCategoryEmpty) {
                AppController2.getInstance().mainCategoryEmpty = true;

            }

        } else {
            while (c.moveToNext()) {
                item = new RatingItem();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setImage(c.getString(2));
                item.setQuestionCount(0);
                fetchedMainCategories.add(item);
            }
        }

        c.close();
        ddb.close();
        helper.close();

        // Loading continues with sub categories, then the rebuild, then the network requests, so
        // this one call sets off all of that work.
        loadSubCategories(500);

        if (c.getCount() == 0 || c == null) {
            if (!AppController2.getInstance().mainCategoryEmpty) {
                AppController2.getInstance().mainCategoryEmpty = true;
            }

        }


    }

    /**
     * Reads up to filterNumber active sub categories, newest Id first. For each one it runs a
     * separate COUNT on AllQuestionData for that sub category's status 0 questions, so 500 rows
     * mean 500 extra queries. The subCategoryLoaded flag in AppController2 ends up true whether or
     * not any rows came back.
     */
    private void loadSubCategories(int filterNumber) {
        SQLiteOpenHelper helper = new AngelDatabaseHelper(activity);
        SQLiteDatabase ddb = helper.getReadableDatabase();
        String PartData = " LIMIT 0,'" + filterNumber + "'";
        String selectQuery = "SELECT Id,Name,Image,MainCatId FROM McqSubCat WHERE status = 0 ORDER BY Id DESC" + PartData;
        Cursor c = ddb.rawQuery(selectQuery, null);
        OrderInfo exam2;
        subCategories.clear();
        if (c.getCount() == 0 || c == null) {
            if (!AppController2.getInstance().subCategoryLoaded) {
                AppController2.getInstance().subCategoryLoaded = true;
            }
        } else {
            while (c.moveToNext()) {
                exam2 = new OrderInfo();
                exam2.setId(c.getInt(0));
                exam2.setName(c.getString(1));
                exam2.setImage(c.getString(2));
                exam2.setMainCategoryId(c.getString(3));

                // The sub category id is taken from the cursor's current row, so this query must
                // run before moveToNext moves the cursor on.
                String selectQuery1 = "SELECT COUNT(*) FROM AllQuestionData WHERE status = 0 AND SubCategory = '" + c.getInt(0) + "' ";
                Cursor temp = ddb.rawQuery(selectQuery1, null);
                temp.moveToFirst();
                exam2.setQuestionCount(temp.getInt(0));
                temp.close();
                subCategories.add(exam2);
            }
        }

        c.close();
        ddb.close();
        helper.close();

        rebuildCategoryLists();

        if (!AppController2.getInstance().subCategoryLoaded) {
            AppController2.getInstance().subCategoryLoaded = true;
        }

    }

    /**
     * Rebuilds the name-keyed maps from the two lists. If there are no sub categories at all, each
     * main category gets one placeholder entry whose id is its loop index. Otherwise sub
     * categories are matched by MainCatId against the main id, comparing text with trim and
     * ignoring case. Each match overwrites the main category's count rather than adding to it:
     * main 7 with matching subs of 10 and then 4 questions ends with 4. The method then sends the
     * dashboard and package requests.
     */
    private void rebuildCategoryLists() {
        mainCategories.clear();
        subCategoryMap.clear();
        categoryQuestionCounts.clear();
        for (int j = 0; j < fetchedMainCategories.size(); j++) {
            mainCategories.add(fetchedMainCategories.get(j));
        }
        for (int i = 0; i < mainCategories.size(); i++) {

            LinkedList<OrderInfo> list = new LinkedList<>();
            OrderInfo temp;

            // An empty sub category list means every main category is mapped to itself, and the
            // count stored is the main category's starting 0.
            if (subCategories.size() == 0) {
                temp = new OrderInfo();
                temp.setId(i);
                temp.setImage(fetchedMainCategories.get(i).getImage());
                temp.setName(fetchedMainCategories.get(i).getName());
                list.add(temp);

                subCategoryMap.put(mainCategories.get(i).getName(), list);
                categoryQuestionCounts.put(mainCategories.get(i).getName(), mainCategories.get(i).getQuestionCount());
            } else {
                for (int j = 0; j < subCategories.size(); j++) {

                    if (subCategories.get(j).getMainCategoryId().trim().equalsIgnoreCase(Integer.toString(fetchedMainCategories.get(i).getId()))) {
                        fetchedMainCategories.get(i).setQuestionCount(subCategories.get(j).getQuestionCount());
                        temp = subCategories.get(j);
                    } else {
                        // a main category without sub categories gets a placeholder entry
                        if (j == subCategories.size() - 1 && list.size() == 0) {

                            temp = new OrderInfo();
                            temp.setId(i);
                            temp.setImage(fetchedMainCategories.get(i).getImage());
                            temp.setName(fetchedMainCategories.get(i).getName());

                        } else {
                            continue;
                        }

                    }
                    list.add(temp);
                    // The map is put again after every added entry, so its final count is the one
                    // left after the last matching sub category.
                    subCategoryMap.put(mainCategories.get(i).getName(), list);
                    categoryQuestionCounts.put(mainCategories.get(i).getName(), mainCategories.get(i).getQuestionCount());
                }
            }

        }
        fetchDashboard();
        fetchPackages();
        if (!mainCategories.isEmpty()) {
            subCategoryMap.isEmpty();
        }
    }

    /**
     * Posts the chosen sub category id as request 23. Any of the three MCQ cards can call this,
     * whatever the parameter's name says, and the reply then opens the question list.
     */
    private void fetchQuestions(int mcq1CategoryId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sub_category_id", "" + mcq1CategoryId);
        ApiClient.request(ApiConfig.BASE_URL + "getQuestionAll", "POST", hashMap, 23, context, this);
    }

    /**
     * The spinner is stopped at once rather than when replies arrive. When online, a pull redraws
     * the book thumbnails from the current productList without asking for products again, and
     * sends the dashboard and package requests.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshLayout.setRefreshing(false);

                if (CommonUtils.isNetworkConnected(context)) {

                    updateBookThumbnails();
                    fetchDashboard();
                    fetchPackages();

                } else {
                    CommonUtils.showNoInternetDialog(context);
                }

            }
        });
    }

    /**
     * Request 33 only goes out with a network. When offline, the progress dialog shown in
     * onCreateView is dismissed here, because no dashboard reply will come to close it.
     */
    private void fetchLiveStreaming() {
        if (CommonUtils.isNetworkConnected(context)) {
            HashMap<String, String> hashMap = new HashMap<>();
            ApiClient.request(ApiConfig.BASE_URL + "getlivestreaming", "GET", hashMap, 33, context, this);
        } else {
            Log.e("Dissmiss", "onResume: Dissmiss on 2");
            progressDialog.dismiss();
        }
    }

    /**
     * Always asks for page 1 of courses of type Package with purchased_only 0; the reply feeds the
     * three package cards.
     */
    private void fetchPackages() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", "1");
        hashMap.put("course_type", "Package");
        hashMap.put("purchased_only", "0");

        ApiClient.request(ApiConfig.BASE_URL + "course_list_new", "POST", hashMap, 101, getContext(), this);

    }

    /**
     * Shows the progress dialog before posting the course id; the 103 reply dismisses it whether
     * it succeeds or fails.
     */
    private void fetchPackageDetail(int courseId) {

        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("course_id", "" + courseId);

        ApiClient.request(ApiConfig.BASE_URL + "course_detail", "POST", hashMap, 103, getContext(), this);

    }

    /**
     * Sends an empty last_id; the reply replaces the whole local book table.
     */
    private void fetchProducts() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("last_id", "");
        ApiClient.request(ApiConfig.BASE_URL + "getProductAll", "POST", hashMap, 87, context, this);
    }

    /**
     * Replies delivered with a tag are ignored by this fragment; all of its requests are handled
     * in deliverResult.
     */
    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, String result, String todo) {

    }

    /**
     * Sends each reply through a chain of separate request-code checks, and only one of them
     * matches. In most handlers a status of 1 means success and 2 sends the user to login, and
     * some handlers show the server message or a toast for 0. Exceptions are logged only when
     * AppConstants.defaultFlag is set.
     */
    @Override
    public void deliverResult(int requestCode, boolean isSuccess, String result) {

        if (requestCode == 50) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        // Writes through the shared helper instance instead of a new helper, so
                        // this handle is not closed here.
                        SQLiteDatabase db = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext()).getWritableDatabase();
                        ContentValues values = new ContentValues();
                        JSONObject result1 = jsonObject.getJSONObject("results");
                        String min = result1.getString("test_time_minute");
                        String sec = result1.getString("test_time_second");


                        JSONArray jsonArray = result1.getJSONArray("question_list");

                        String test_id = result1.getString(JsonKeys.recordIdKey);

                        // Deletes every stored question tagged with this test before writing, so
                        // questions the server has removed from the test do not remain.
                        db.delete("TAllQuestionData", "test_id=?", new String[]{test_id});

                        // One ContentValues object is reused for every question; each pass sets
                        // the same keys again, so nothing carries over from the previous question.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject joExam = jsonArray.getJSONObject(i);
                            values.put("Id", joExam.getInt(JsonKeys.idKey));
                            values.put("MainCategory", joExam.getString(JsonKeys.categoryId));
                            values.put("SubCategory", joExam.getString(JsonKeys.subcategoryIdKey));
                            values.put("Title", joExam.getString(JsonKeys.title));
                            values.put("Title_guj", joExam.getString(JsonKeys.gujTitle));
                            values.put("Title_hindi", joExam.getString(JsonKeys.hindiTitle));
                            values.put("opt_A", joExam.getString(JsonKeys.optionA));
                            values.put("opt_A_guj", joExam.getString(JsonKeys.gujOptionA));
                            values.put("opt_A_hindi", joExam.getString(JsonKeys.hindiOptionA));
                            values.put("opt_B", joExam.getString(JsonKeys.optionB));
                            values.put("opt_B_guj", joExam.getString(JsonKeys.gujOptionB));
                            values.put("opt_B_hindi", joExam.getString(JsonKeys.hindiOptionB));
                            values.put("opt_C", joExam.getString(JsonKeys.optionC));
                            values.put("opt_C_guj", joExam.getString(JsonKeys.gujOptionC));
                            values.put("opt_C_hindi", joExam.getString(JsonKeys.hindiOptionC));
                            values.put("opt_D", joExam.getString(JsonKeys.optionD));
                            values.put("opt_D_guj", joExam.getString(JsonKeys.gujOptionD));
                            values.put("opt_D_hindi", joExam.getString(JsonKeys.hindiOptionD));
                            values.put("description", joExam.getString(JsonKeys.description));
                            values.put("description_guj", joExam.getString(JsonKeys.gujDescriptionLabelKey));
                            values.put("description_hindi", joExam.getString(JsonKeys.hindiDescription));
                            values.put("year", joExam.getString(JsonKeys.year));
                            values.put("date", joExam.getString(JsonKeys.lastUpdatedDate));
                            values.put("userAnsGiven", "");
                            values.put("status", joExam.getString(JsonKeys.status));
                            values.put("test_id", result1.getString(JsonKeys.recordIdKey));

                            // Updates by question Id first and inserts only when no row changed. A
                            // question already stored under another test_id is updated in place
                            // and moved to this test: Id 5 stored with test 9, arriving for test
                            // 10, ends with test_id 10.
                            int affectedRow = db.update("TAllQuestionData", values, "Id=?", new String[]{joExam.getString(JsonKeys.idKey)});
                            if (affectedRow == 0) {

                                db.insertWithOnConflict("TAllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }

                        }

                        // The test screen gets the id, name, question count, marking and timer
                        // from the reply, and the start and end times that openTest saved.
                        try {
                            Intent intent = new Intent(context, NewModuleTestActivity.class);
                            intent.putExtra("test", 1);
                            intent.putExtra(AppConstants.testid, result1.getInt("id"));
                            intent.putExtra(AppConstants.testnm, result1.getString("test_name"));
                            intent.putExtra(AppConstants.no_of_question, result1.getString("no_of_question"));
                            intent.putExtra(AppConstants.marking, result1.getString("marking"));
                            intent.putExtra(AppConstants.secondTimer, sec);
                            intent.putExtra(AppConstants.min, min);
                            intent.putExtra(AppConstants.start, testStartTime);
                            intent.putExtra(AppConstants.end, testEndTime);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e("TAG", "onProcessFinish: " + e.getMessage());
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        CommonUtils.showMessageDialog(getContext(), jsonObject.getString(AppConstants.msg));
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("usertest_detailError", result);

                }
            }
        }
        if (requestCode == 42) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("NewVideolistResponce", result.toString());
                }
                try {
                    JSONObject rootObject = new JSONObject(result);
                    if (rootObject.getInt(AppConstants.status) == 1) {

                        // The results string is passed on as the id parameter of the video query.
                        fetchYoutubeVideo(rootObject.getString("results"));

                    } else if (rootObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("NewVideolistError", result);
                }
            }
        }

        if (requestCode == 33) {

            if (isSuccess) {


                try {
                    JSONObject rootObject = new JSONObject(result);
                    // Status 1 shows the live-video link and opens a dialog that cannot be
                    // cancelled, every time this reply arrives; any other status except 2 hides
                    // the link.
                    if (rootObject.getInt(AppConstants.status) == 1) {
                        liveVideoLayout.setVisibility(View.VISIBLE);


                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setView(R.layout.dialog_live_video);

                        liveDialog = alertDialogBuilder.create();
                        liveDialog.setCancelable(false);
                        liveDialog.show();

                        // These lookups come after show() because the dialog inflates the view
                        // given to setView when it is shown.
                        ImageView ivClose = (ImageView) liveDialog.findViewById(R.id.ivClose);
                        TextView tvUpdate = (TextView) liveDialog.findViewById(R.id.tvUpdate);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                liveDialog.cancel();

                            }
                        });

                        // The update button opens the live list and closes the dialog only with a
                        // network; offline, the dialog stays open behind the message.
                        tvUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (CommonUtils.isNetworkConnected(context)) {
                                    Intent intent = new Intent(context, LiveVideoListActivity.class);
                                    startActivity(intent);
                                    liveDialog.cancel();
                                } else {
                                    CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                }

                            }
                        });


                    } else if (rootObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    } else {
                        liveVideoLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("NewVideolistError", result);
                }
            }
        }
        if (requestCode == 48) {

            if (isSuccess) {

                Log.e("TAG", "onProcessFinish: api call herre");
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownResponce", result.toString());

                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        JSONObject object = jsonObject.getJSONObject("results");
                        // The three values go to preferences first, and the labels are then set by
                        // reading the preferences back.
                        SharedPrefs.putString(context, AppConstants.paper_count, object.getString("paper_count") + "");
                        SharedPrefs.putString(context, AppConstants.download_count, object.getString("download_count") + "");
                        SharedPrefs.putString(context, AppConstants.user_points, "" + object.getString("point"));
                        pointText.setText(SharedPrefs.getString2(context, AppConstants.user_points));
                        paperCountText.setText(SharedPrefs.getString2(context, AppConstants.paper_count));

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }


            } else {

                if (AppConstants.defaultFlag) Log.e("UserPointDownError", result);
            }
        }

        if (requestCode == 25) {

            if (isSuccess) {

                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result.toString());

                }
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject object = root.getJSONObject("data");

                    if (root.getInt(AppConstants.status) == 1) {
                        // The admin-test label gets its total_point value from preferences after
                        // it is stored.
                        SharedPrefs.putString(context, AppConstants.ad_testPoint, object.getString("total_point"));

                        adminTestCountText.setText(SharedPrefs.getString2(context, AppConstants.ad_testPoint));


                    } else {
                        object.getInt(AppConstants.status);
                    }


                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }


            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result);
                }
            }
        }

        if (requestCode == 23) {
            if (isSuccess) {

                try {
                    JSONObject jsonRoot = new JSONObject(result);
                    if (jsonRoot.getInt(AppConstants.status) == 1) {
                        // Writing the questions and starting the next screen happen on a new
                        // thread, so the reply handler returns without waiting for the inserts.
                        // Because jsonRoot is a local that is never reassigned, the thread can use
                        // it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    SQLiteOpenHelper helper = new AngelDatabaseHelper(context);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonRoot.getJSONArray(JsonKeys.questions);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject joExam = jsonArray.getJSONObject(i);

                                        // The same ContentValues is reused; every key is set again
                                        // for each question, including read, which is always 0.
                                        values.put("Id", joExam.getInt(JsonKeys.idKey));
                                        values.put("MainCategory", joExam.getString(JsonKeys.categoryId));
                                        values.put("SubCategory", joExam.getString(JsonKeys.subcategoryIdKey));
                                        values.put("Title", joExam.getString(JsonKeys.title));
                                        values.put("Title_guj", joExam.getString(JsonKeys.gujTitle));
                                        values.put("Title_hindi", joExam.getString(JsonKeys.hindiTitle));
                                        values.put("opt_A", joExam.getString(JsonKeys.optionA));
                                        values.put("opt_A_guj", joExam.getString(JsonKeys.gujOptionA));
                                        values.put("opt_A_hindi", joExam.getString(JsonKeys.hindiOptionA));
                                        values.put("opt_B", joExam.getString(JsonKeys.optionB));
                                        values.put("opt_B_guj", joExam.getString(JsonKeys.gujOptionB));
                                        values.put("opt_B_hindi", joExam.getString(JsonKeys.hindiOptionB));
                                        values.put("opt_C", joExam.getString(JsonKeys.optionC));
                                        values.put("opt_C_guj", joExam.getString(JsonKeys.gujOptionC));
                                        values.put("opt_C_hindi", joExam.getString(JsonKeys.hindiOptionC));
                                        values.put("opt_D", joExam.getString(JsonKeys.optionD));
                                        values.put("opt_D_guj", joExam.getString(JsonKeys.gujOptionD));
                                        values.put("opt_D_hindi", joExam.getString(JsonKeys.hindiOptionD));
                                        values.put("description", joExam.getString(JsonKeys.description));
                                        values.put("description_guj", joExam.getString(JsonKeys.gujDescriptionLabelKey));
                                        values.put("description_hindi", joExam.getString(JsonKeys.hindiDescription));
                                        values.put("year", joExam.getString(JsonKeys.year));
                                        values.put("levelNum", joExam.getInt(JsonKeys.levelNumber));
                                        values.put("date", joExam.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", joExam.getString(JsonKeys.status));
                                        values.put("read", 0);
                                        String update;
                                        // A question with a stored answer, one that is not null
                                        // and not empty, keeps that answer and is marked with
                                        // update_status "1"; otherwise the answer is blank and the
                                        // status is "0". For example, attended "B" gives
                                        // userAnsGiven "B" and update_status "1".
                                        if (!joExam.isNull(JsonKeys.attendedQuestion) && !joExam.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                            values.put("userAnsGiven", joExam.getString(JsonKeys.attendedQuestion));
                                            update = "1";
                                        } else {
                                            values.put("userAnsGiven", "");
                                            update = "0";
                                        }
                                        values.put("update_status", update);

                                        // With CONFLICT_IGNORE, a row whose insert clashes with a
                                        // stored row under the table's key is skipped, and the
                                        // stored row keeps its values.
                                        db.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);


                                    }
                                    db.close();
                                    values.clear();

                                    helper.close();
                                    Log.e("Dissmiss", "onResume: Dissmiss on 3");
                                    progressDialog.dismiss();


                                    // The question list opens only after every insert is done,
                                    // using the category that the card tap stored earlier.
                                    Intent intent = new Intent(context, FullMcqQuestionListActivity.class);
                                    intent.putExtra(AppConstants.subCatId, selectedCategoryId);
                                    intent.putExtra(AppConstants.title, selectedCategoryName.trim());
                                    intent.putExtra(AppConstants.isFree, selectedCategoryFree);
                                    context.startActivity(intent);


                                } catch (Exception exp) {

                                    exp.printStackTrace();
                                    progressDialog.dismiss();

                                }


                            }
                        }).start();


                    } else if (jsonRoot.getInt(AppConstants.status) == 2) {
                        Log.e("Dissmiss", "onResume: Dissmiss on 4");
                        progressDialog.dismiss();
                        CommonUtils.redirectToLogin(context);
                    } else if (jsonRoot.getInt(AppConstants.status) == 0) {
                        Log.e("Dissmiss", "onResume: Dissmiss on 5");
                        progressDialog.dismiss();
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                Log.e("Dissmiss", "onResume: Dissmiss on 6");
                progressDialog.dismiss();
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelError", result);
                }
            }
        }
        if (requestCode == 87) {

            Log.e("TAG", "All Product: " + result);

            if (isSuccess) {
                try {
                    JSONObject root = new JSONObject(result);
                    // The store is cleared before parsing, so a JSON failure part way through
                    // leaves only the books inserted before it.
                    productStore.clearBooks();
                    if (productList.size() > 0) {
                        productList.clear();
                    }
                    JSONArray jsonArray = root.getJSONArray("results");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Gson maps each array entry to a Book; the same book goes into the list
                        // in memory and into the local store.
                        Book exam = gson.fromJson(jsonArray.get(i).toString(), Book.class);
                        productList.add(exam);
                        productStore.insertBook(exam.getProductId(), exam.getTitle(), exam.getCategoryId(), exam.getDescription(), exam.getGalleryImage()
                                , exam.getFeaturedImage(), exam.getPrice(), exam.getSellPrice(), exam.getQty(), exam.getCreatedDate(), exam.getLastUpdatedDate(), exam.getStatus(), exam.getDiscount(), exam.getOrderLimit());

                    }
                    Log.e("TAG", "Product Size: " + productList.size());
                    // The thumbnails are redrawn from the new list, which also decides whether the
                    // book section is visible.
                    updateBookThumbnails();

                } catch (JSONException e) {
                    Log.e("TAG", "Product -E : " + e.getMessage());
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateDataLevelError", result);
                }
            }
        }
        if (requestCode == 83) {

            if (isSuccess) {

                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result.toString());

                }
                try {
                    JSONObject root = new JSONObject(result);
                    try {
                        JSONObject jdata = root.getJSONObject("data");
                        SerializableModel m = new Gson().fromJson(result, SerializableModel.class);

                    } catch (Exception e) {
                        Log.e("TAG", "onProcessFinish: " + e.getMessage());
                    }

                    // Maintenance mode is checked before the status: a value of 1 opens the
                    // maintenance screen with the server text, finishes the host activity, cast
                    // from context to MainActivity, and returns without updating the home tab.
                    if (root.getInt("maintainance_mode") == 1) {
                        Intent intent = new Intent(context, MaintanenceActivity.class);
                        intent.putExtra("maintananceText", root.getString("maintainance_detail"));
                        context.startActivity(intent);
                        MainActivity mainActivity = (MainActivity) context;
                        mainActivity.finish();
                        return;
                    }

                    JSONObject jsonObject = root.getJSONObject("data");

                    if (root.getInt(AppConstants.status) == 1) {
                        pointText.setText(jsonObject.getString("admin_tests_point"));
                        // org.json's getString turns a JSON null into the text "null", so that
                        // text is shown as "0".
                        if (!jsonObject.getString("admin_tests_average_score").equals("null")) {

                            adminTestCountText.setText(jsonObject.getString("admin_tests_average_score"));

                        } else {
                            adminTestCountText.setText("0");

                        }
                        Log.e("TAG", "Debug : Hoeme Dashbord - 1");
                        paperCountText.setText(jsonObject.getString("paper_solution"));

                        if (jsonObject.getJSONArray("latest_videos").length() == 0) {

                            videoSegmentLayout.setVisibility(View.GONE);

                        } else {
                            videoSegmentLayout.setVisibility(View.VISIBLE);

                        }

                        // The list and all three cards are reset before rebuilding, so after a
                        // shorter reply no stale video stays visible: 2 videos leave cards 1 and 2
                        // showing and card 3 gone.
                        homeVideos.clear();
                        latestVideos = jsonObject.getJSONArray("latest_videos");

                        videoCard1.setVisibility(View.GONE);
                        videoCard2.setVisibility(View.GONE);
                        videoCard3.setVisibility(View.GONE);
                        for (int i = 0; i < latestVideos.length(); i++) {


                            VideoItem homeVideo = new VideoItem();
                            JSONObject object = latestVideos.getJSONObject(i);
                            homeVideo.setId(object.getInt("id"));
                            homeVideo.setCategoryId(object.getInt("category_id"));
                            homeVideo.setTitle(object.getString("title"));
                            homeVideo.setDescription(object.getString("description"));
                            homeVideo.setStatus(object.getInt("status"));
                            Log.e("TAG", "onProcessFinish: " + object.getString("duration"));
                            homeVideo.setDuration(object.getString("duration"));
                            homeVideo.setFileSize(object.getString("file_size"));
                            homeVideo.setFile(object.getString("file"));
                            homeVideo.setIsPremium(object.getInt("is_premium"));
                            homeVideo.setCreatedAt(object.getString("created_at"));
                            homeVideo.setCategoryName(object.getString("category_name"));
                            homeVideo.setUpdatedAt(object.getString("updated_at"));
                            homeVideo.setVideoThumb(object.getString("video_thumb"));
                            // Each video's video_details entries become its quality list, which
                            // pickVideoUrl chooses from when the video is opened.
                            JSONArray jsonArray = object.getJSONArray("video_details");
                            List<VideoItem.VideoDetail> videoDetailsList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                VideoItem.VideoDetail videoDetail = new VideoItem.VideoDetail();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                videoDetail.setFileUrl(jsonObject1.getString("file_url"));
                                videoDetail.setPixels(jsonObject1.getString("pixels"));
                                videoDetail.setBitrate(jsonObject1.getString("bitrate"));
                                videoDetailsList.add(videoDetail);
                            }
                            homeVideo.setVideoDetails(videoDetailsList);
                            homeVideos.add(homeVideo);

                        }
                        if (homeVideos.size() > 0) {


                            videoCard1.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {

                                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                                options.dontAnimate();
                                options.placeholder(R.drawable.video_placeholder);
                                options.error(R.drawable.video_placeholder);
                                // The video thumbnails go into thumbImage1 to 3, the same views
                                // loadProductImages writes.
                                RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(homeVideos.get(0).getVideoThumb());
                                builder.thumbnail(0.5f);
                                builder.apply(options).into(thumbImage1);

                            }
                        }
                        if (homeVideos.size() > 1) {

                            videoCard2.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                                options.dontAnimate();
                                options.placeholder(R.drawable.video_placeholder);
                                options.error(R.drawable.video_placeholder);
                                RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(homeVideos.get(1).getVideoThumb());
                                builder.thumbnail(0.5f);
                                builder.apply(options).into(thumbImage2);
                            }
                        }
                        if (homeVideos.size() > 2) {

                            videoCard3.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                                options.dontAnimate();
                                options.placeholder(R.drawable.video_placeholder);
                                options.error(R.drawable.video_placeholder);
                                RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(homeVideos.get(2).getVideoThumb());
                                builder.thumbnail(0.5f);
                                builder.apply(options).into(thumbImage3);
                            }
                        }
                        // These arrays are read at fixed indexes: two grammar categories and three
                        // tests and topic MCQs. A shorter array throws at the first missing index,
                        // and the outer catch then dismisses the dialog, leaving any labels set
                        // before that point as they are.
                        grammarCategories = jsonObject.getJSONArray("latest_grammar_category");
                        topicMcqs = jsonObject.getJSONArray("topicwize_mcqs");

                        // Index 0 fills the second grammar title and index 1 the first, which is
                        // the mapping onClick uses for the two grammar layouts.
                        grammar2Title.setText(grammarCategories.getJSONObject(0).getString("category_name"));
                        grammar1Title.setText(grammarCategories.getJSONObject(1).getString("category_name"));
                        testQuizzes = jsonObject.getJSONArray("test_quiz");
                        test1Title.setText(testQuizzes.getJSONObject(0).getString("test_name"));
                        test2Title.setText(testQuizzes.getJSONObject(1).getString("test_name"));
                        test3Title.setText(testQuizzes.getJSONObject(2).getString("test_name"));

                        test1StartTime.setText(testQuizzes.getJSONObject(0).getString("test_start_time"));
                        test2StartTime.setText(testQuizzes.getJSONObject(1).getString("test_start_time"));
                        test3StartTime.setText(testQuizzes.getJSONObject(2).getString("test_start_time"));
                        test1EndTime.setText(testQuizzes.getJSONObject(0).getString("test_end_time"));
                        test2EndTime.setText(testQuizzes.getJSONObject(1).getString("test_end_time"));
                        test3EndTime.setText(testQuizzes.getJSONObject(2).getString("test_end_time"));

                        mcq1Title.setText(topicMcqs.getJSONObject(0).getString("category_name"));
                        mcq2Title.setText(topicMcqs.getJSONObject(1).getString("category_name"));
                        mcq3Title.setText(topicMcqs.getJSONObject(2).getString("category_name"));
                        mcq1CategoryId = topicMcqs.getJSONObject(0).getInt("id");
                        mcq2CategoryId = topicMcqs.getJSONObject(1).getInt("id");
                        mcq3CategoryId = topicMcqs.getJSONObject(2).getInt("id");
                        mcq1FreeFlag = topicMcqs.getJSONObject(0).getInt("is_course_free");
                        mcq2FreeFlag = topicMcqs.getJSONObject(1).getInt("is_course_free");
                        mcq3FreeFlag = topicMcqs.getJSONObject(2).getInt("is_course_free");
                        mcq1QuestionCount = topicMcqs.getJSONObject(0).getInt("que_count");
                        mcq2QuestionCount = topicMcqs.getJSONObject(1).getInt("que_count");
                        mcq3QuestionCount = topicMcqs.getJSONObject(2).getInt("que_count");
                        // The MCQ cards are made visible only after all three topics have been
                        // read.
                        mcqCard1.setVisibility(View.VISIBLE);
                        mcqCard2.setVisibility(View.VISIBLE);
                        mcqCard3.setVisibility(View.VISIBLE);

                        // The dialog is dismissed 500 ms after the reply, and the tutorial or
                        // renewal check runs 500 ms after that, so the two do not appear on top of
                        // the dialog.
                        Handler handler5 = new Handler();
                        handler5.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Dissmiss", "onResume: Dissmiss on 7");
                                progressDialog.dismiss();
                                Handler handler1 = new Handler();
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // first start shows the tutorial, later starts may show the renewal dialog
                                        if (SharedPrefs.getInt2(context, AppConstants.homeTutorialKey) == 0) {
                                            // The key is stored before the version check, so on
                                            // versions below Android M the tutorial is skipped for
                                            // good rather than offered again.
                                            SharedPrefs.putInt(context, AppConstants.homeTutorialKey, 1);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                showTutorial();
                                            }

                                        } else if (AppConstants.pendingCount == 1) {
                                            Log.e("DIALOUG", "run: Dialoug - 1");
                                            showRenewDialog();
                                        }
                                    }
                                }, 500L);
                            }
                        }, 500L);

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        // The status read here comes from the data object, and values 2 and 0 only
                        // close the dialog, with no redirect or message.
                        Log.e("Dissmiss", "onResume: Dissmiss on 8");
                        progressDialog.dismiss();
                    } else if (jsonObject.getInt(AppConstants.status) == 0) {
                        Log.e("Dissmiss", "onResume: Dissmiss on 9");
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    Log.e("Dissmiss", "onResume: Dissmiss on 10");
                    progressDialog.dismiss();
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }

            } else {
                Log.e("Dissmiss", "onResume: Dissmiss on 11");
                progressDialog.dismiss();

                if (AppConstants.defaultFlag) {
                    Log.e("McqQustionData_Test", result);
                }
            }
        }

        if (requestCode == 101) {

            if (isSuccess) {

                if (AppConstants.defaultFlag) {
                    Log.e("affiliate_detail", result.toString());

                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        packageList.clear();
                        // Gson reads the whole reply as a CourseResponse, and only its data list
                        // is kept.
                        packageList.addAll(new Gson().fromJson(result, CourseResponse.class).getData());
                        packages = packageList;
                        // All three package cards are hidden first, then made visible one by one,
                        // so only as many cards show as there are packages, up to three.
                        packageCard1.setVisibility(View.GONE);
                        packageCard2.setVisibility(View.GONE);
                        packageCard3.setVisibility(View.GONE);
                        if (packages.size() > 0) {
                            packageCard1.setVisibility(View.VISIBLE);
                            package1Desc.setText(CommonUtils.toSpannedHtml(packages.get(0).getDescription()));
                            package1Name.setText(packages.get(0).getName());
                            package1Price.setText("₹ " + packages.get(0).getPrice());
                            package1SellPrice.setText("₹ " + packages.get(0).getSellPrice());
                            package1Type.setText(packages.get(0).getCourseType());
                            package1Type.setVisibility(View.VISIBLE);

                            // A null remaining-days value is passed as 0, which bindPackageCard
                            // treats as no days label.
                            bindPackageCard(package1SellPrice, package1Price, package1Expire, packages.get(0).getIsPurchased(), packages.get(0).getIsExpired(), packages.get(0).getRemainingDays() == null ? 0 : packages.get(0).getRemainingDays());

                        }
                        if (packages.size() > 1) {
                            packageCard2.setVisibility(View.VISIBLE);
                            package2Desc.setText(CommonUtils.toSpannedHtml(packages.get(1).getDescription()));
                            package2Name.setText(packages.get(1).getName());
                            package2Price.setText("₹ " + packages.get(1).getPrice());
                            package2SellPrice.setText("₹ " + packages.get(1).getSellPrice());
                            package2Type.setText(packages.get(1).getCourseType());
                            package2Type.setVisibility(View.VISIBLE);
                            bindPackageCard(package2SellPrice, package2Price, package2Expire, packages.get(1).getIsPurchased(), packages.get(1).getIsExpired(), packages.get(1).getRemainingDays() == null ? 0 : packages.get(1).getRemainingDays());
                        }
                        if (packages.size() > 2) {
                            packageCard3.setVisibility(View.VISIBLE);
                            package3Desc.setText(CommonUtils.toSpannedHtml(packages.get(2).getDescription()));
                            package3Name.setText(packages.get(2).getName());
                            package3Price.setText("₹ " + packages.get(2).getPrice());
                            package3SellPrice.setText("₹ " + packages.get(2).getSellPrice());
                            package3Type.setText(packages.get(2).getCourseType());
                            package3Type.setVisibility(View.VISIBLE);
                            bindPackageCard(package3SellPrice, package3Price, package3Expire, packages.get(2).getIsPurchased(), packages.get(2).getIsExpired(), packages.get(2).getRemainingDays() == null ? 0 : packages.get(2).getRemainingDays());
                        }
                    } else {
                        jsonObject.getInt(AppConstants.status);
                    }


                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }


            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", result);
                }
            }
        }
        if (requestCode == 103) {
            if (isSuccess) {
                if (AppConstants.defaultFlag) {
                    Log.e("affiliate_detail", result.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        // The server's course detail replaces the package that openPackage stored,
                        // and selectedPackageDetail is cleared before PackageDetailsActivity
                        // opens.
                        AppController2.getInstance().selectedCourse = new Gson().fromJson(jsonObject.get("course_detail").toString(), CourseResponse.CourseDetail.class);
                        AppController2.getInstance().selectedPackageDetail = null;
                        Intent intent = new Intent(context, PackageDetailsActivity.class);
                        context.startActivity(intent);

                    } else {
                        jsonObject.getInt(AppConstants.status);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", result);
                }
            }
            // Runs for every 103 reply, good or bad, so the dialog that fetchPackageDetail showed
            // always closes.
            progressDialog.dismiss();
        }
        if (requestCode == 96) {
            if (isSuccess) {
                try {
                    JSONObject jsobs = new JSONObject(result);
                    Log.e("RENEW", "onProcessFinish: R E1 Not Succeess" + jsobs);

                    if (jsobs.getInt(AppConstants.status) == 1) {
                        // show_renewal becomes pendingCount. The dashboard reply shows the renewal
                        // dialog when it is 1, and the end of the tour opens the subscription flow
                        // when it is 0.
                        AppConstants.pendingCount = jsobs.getInt("show_renewal");
                        Log.e("Renewal", "onProcessFinish: " + AppConstants.pendingCount);
                        // remaining_day is kept as a string; showRenewDialog later parses it as an
                        // integer.
                        AppConstants.valueOf30 = jsobs.getString("remaining_day");
                        try {
                            // If the data object or one of its fields is missing, the renewal
                            // values already stored in AppConstants stay as they were, while
                            // pendingCount and remaining days are still updated.
                            JSONObject jsonObject = jsobs.getJSONObject("data");
                            // questionHD holds the renewal list price.
                            AppConstants.questionHD = jsonObject.getString("renewal_price");
                            AppConstants.valueOf365 = jsonObject.getString("renewal_sell_price");
                            AppConstants.valueOf365Default = jsonObject.getString("no_of_days");
                            AppConstants.valueOf0 = jsonObject.getString("discount_price");


                        } catch (Exception e) {
                            Log.e("RENEW", "onProcessFinish: R E1 Not Succeess" + e.getMessage());
                        }
                    } else {
                        Log.e("RENEW", "onProcessFinish: R E1 Not Succeess" + jsobs);

                    }

                } catch (JSONException e) {
                    Log.e("RENEW", "onProcessFinish: R E2 Not Succeess" + e.getMessage());

                    e.printStackTrace();
                }
            } else {
                Log.e("RENEW", "onProcessFinish: R E1 Not Succeess not success");

            }
        }
    }

    /**
     * A GET with no parameters; in this class it is sent only when the guided tour ends for a user
     * who has premium or a purchased course.
     */
    private void fetchRenewalDetail() {
        HashMap<String, String> hashMap = new HashMap<>();
        ApiClient.request(ApiConfig.BASE_URL + "get_renewal_detail", "GET", hashMap, 96, this.context, this);
    }

    /**
     * Builds the renewal dialog from the values stored by the 96 reply: the remaining days decide
     * the message and the two prices decide which amounts are shown. Renew Now needs a network and
     * opens GetSubscription in renewal mode; the close image only dismisses the dialog.
     */
    private void showRenewDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoug_renew);

        TextView textView = (TextView) dialog.findViewById(R.id.headtitle);

        textView.setText("Renew Your Subscription");
        TextView text = (TextView) dialog.findViewById(R.id.message);

        String normalText = "Your Subscription has ended\nPlease, renew your subscription with discount rate soon.";

        // valueOf30 must be an integer string. 0 or less shows the "has ended" text.
        if (Integer.parseInt(AppConstants.valueOf30) > 0) {
            normalText = "Your subscription will be ended in " + AppConstants.valueOf30 + " Days\nPlease, renew your subscription with discount rate soon.";
        }

        text.setText(normalText);


        Button btn_premium = (Button) dialog.findViewById(R.id.btn_Premium);
        btn_premium.setText("Renew Now");
        btn_premium.setVisibility(View.VISIBLE);
        ImageView btn_ok = (ImageView) dialog.findViewById(R.id.btn_ok);
        TextView setTotal = (TextView) dialog.findViewById(R.id.tvSellPrice);
        TextView setNewTotal = (TextView) dialog.findViewById(R.id.tvBuyPrice);
        // A sell price of exactly "0" means there is no discounted price to show.
        boolean isEqual = AppConstants.valueOf365.equals("0");


        setTotal.setVisibility(View.VISIBLE);
        // Example: questionHD "999" and sell "499" show "Rs. 499" with a struck "Rs. 999". A sell
        // price of "0" shows only "Rs. 999".
        if (isEqual) {
            setNewTotal.setVisibility(View.GONE);
            setTotal.setText("Rs. " + AppConstants.questionHD);

        } else {
            setNewTotal.setVisibility(View.VISIBLE);
            setNewTotal.setText("Rs. " + AppConstants.questionHD);
            setTotal.setText("Rs. " + AppConstants.valueOf365);
            setNewTotal.setPaintFlags(setNewTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtils.isNetworkConnected(context)) {

                    dialog.dismiss();

                    Intent intent = new Intent(context, GetSubscription.class);
                    // The price sent on is the sell price unless it is "0", when the list price is
                    // used: "499" is sent as "499", and "0" sends questionHD. The no_of_days extra
                    // carries the remaining days, not the renewal day count.
                    intent.putExtra("price", !AppConstants.valueOf365.equals("0") ? AppConstants.valueOf365 : AppConstants.questionHD);
                    intent.putExtra("isRenew", true);
                    intent.putExtra("no_of_days", AppConstants.valueOf30);
                    intent.putExtra("discount_price", AppConstants.valueOf0);
                    startActivity(intent);

                } else {
                    Toast.makeText(context, "please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The window background is made transparent so that only the layout's own shape shows, and
        // the DialogTheme style supplies the open and close animation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }


    /**
     * Opens the book screen for productList at pos. onClick passes size minus 1, 2 or 3, and an
     * index outside the list throws into onClick's catch. The image list extra joins the featured
     * and gallery images with a comma: "f.jpg" and "g.jpg" give "f.jpg,g.jpg".
     */
    public void openBook(int pos) {
        Intent transToProd = new Intent(getContext(), BookViewActivity.class);
        transToProd.putExtra("imagelist", productList.get(pos).getFeaturedImage() + "," + productList.get(pos).getGalleryImage());
        transToProd.putExtra("getTitle", productList.get(pos).getTitle());
        transToProd.putExtra("getId", productList.get(pos).getProductId());
        transToProd.putExtra("getDescription", productList.get(pos).getDescription());
        transToProd.putExtra("getDiscount", productList.get(pos).getDiscount());
        transToProd.putExtra("getPrice", productList.get(pos).getPrice());
        transToProd.putExtra("getSell_price", productList.get(pos).getSellPrice());
        transToProd.putExtra("getQty", productList.get(pos).getQty());
        transToProd.putExtra("getOrderLimit", productList.get(pos).getOrderLimit());
        getContext().startActivity(transToProd);
    }

}

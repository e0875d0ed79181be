/*
 * Holds the state that the app's screens share while the process lives. That state is the open
 * course, the question and video lists, the sub-categories of the test form, and the flags that
 * record whether a list was already fetched. There is one instance, made when the class loads and
 * reached through getInstance. Every field is public and mutable, and nothing here synchronizes
 * access, so each screen reads and writes the fields directly. A later write replaces what an
 * earlier screen left.
 */
package com.ixdetix.english;

import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.model.HeaderInfo;
import com.ixdetix.english.model.LevelItem;
import com.ixdetix.english.model.OrderInfo;
import com.ixdetix.english.model.ProgressDetail;
import com.ixdetix.english.model.ProgressRecord;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide state shared between screens: the open course, the question and video lists,
 * and the "fetched once" flags.
 */
public class AppController2 {

    /**
     * Created eagerly with the class, so getInstance never returns null and needs no lazy check.
     */
    private static final AppController2 instance = new AppController2();

    /**
     * Colour resource ids that score rows cycle through.
     */
    public static int[] sideColors = {R.color.colorPrimary, R.color.colorAccent,
            R.color.colorAccent2, R.color.colorAccent4, R.color.red, R.color.text_five,
            R.color.colorPrimaryDark};

    public LinkedList<UserProfile> questions = new LinkedList<>();
    public List<UserProfile> quizData = new ArrayList<>();
    public int totalRecords;
    public int questionCount;
    public int totalQuestions;
    public int selectedRating;

    /**
     * Starts as an empty CourseDetail rather than null. CourseTabFragment reads it in onCreateView
     * and replaces it with the fetched course after a course_detail answer.
     */
    public CourseResponse.CourseDetail selectedCourse = new CourseResponse.CourseDetail();
    public CourseResponse.CourseDetail selectedPackageDetail;
    public CourseResponse.CourseDetail selectedItem;
    /**
     * Section of the open course ("GRAMMAR", "PAPERS", "TOPICWISE", ...) whose progress changed,
     * so that its tab refetches the course on resume.
     */
    public String pendingRefresh;

    public VideoItem currentVideo;
    public List<VideoItem.VideoDetail> videoQualities = new ArrayList<>();
    public List<ProgressRecord> examCategories = new ArrayList<>();
    public LinkedList<ProgressRecord> examCategoryList = new LinkedList<>();
    public LinkedList<ProgressRecord> videoCategoryList = new LinkedList<>();
    public List<LevelItem> examVideos = new ArrayList<>();
    public List<LevelItem> videoDetails = new ArrayList<>();
    public List<LevelItem> videoDetailList = new ArrayList<>();
    public List<LevelItem> videoCache = new ArrayList<>();
    public HashMap<String, LinkedList<LevelItem>> examVideoMap = new HashMap<>();
    public HashMap<String, LinkedList<LevelItem>> playlistVideoMap = new HashMap<>();

    /**
     * EditQuizActivity reads this as the test form's sub-categories. Index 0 is the "Select
     * Category" placeholder and the real entries start at 1.
     */
    public List<OrderInfo> subCategoryList = new ArrayList<>();
    public LinkedList<TestResult> messageList = new LinkedList<>();
    public LinkedList<HeaderInfo> pdfItems = new LinkedList<>();
    public LinkedList<ProgressDetail> mcqLevelList = new LinkedList<>();

    public boolean isDataLoaded;
    public boolean initialized;
    public boolean playlistLoaded;
    public boolean extraLoadDone;
    public boolean apiRequested;
    public boolean dataLoaded;
    public boolean messagesLoaded;
    public boolean testsEmptyFlag;
    public boolean mainCategoryEmpty;
    public boolean subCategoryLoaded;
    public boolean levelsLoaded;
    public boolean grammarEmptyFlag;

    /**
     * Returns the one shared instance; callers always see the same object.
     */
    public static AppController2 getInstance() {
        return instance;
    }
}

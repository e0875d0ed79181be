/*
 * Holds process-wide static values: string keys, three directory paths under external storage, and
 * a few int, long and boolean fields used as shared mutable state. FcmRegId, for example, is the
 * SharedPrefs key under which the messaging service saves its token. Every field is static, and
 * all but the three paths are non-final. Any class can therefore read or reassign them, and the
 * change is seen by every other reader in the same process. Nothing here resets the mutable
 * fields, so they keep their values until reassigned or until the process ends.
 */
package com.ixdetix.english.constants;

import android.os.Environment;

import java.util.ArrayList;

public class AppConstants {

    /**
     * The value, not the field name, is what gets stored or looked up: title reads and writes
     * under TitleNm, and user_nm under Uname.
     */
    public static String min = "MinuteTimer";
    public static String ansType = "Ans_type";
    public static String start = "Test_start_time";
    public static String end = "Test_end_time";
    public static String title = "TitleNm";
    public static String isFree = "isFree";
    /**
     * questionId and question_id both hold the text question_id, so a write through either key is
     * seen by a read through the other unless one of them is reassigned.
     */
    public static String questionId = "question_id";

    public static String subCatName = "SubCatTitleNm";
    public static String grammar = "Grammar";
    public static String levelNum = "LevelNum";
    public static String levelName = "LevelTitle";
    public static String mcq = "Mcq";
    public static String pos = "Pos";
    public static String videoUrl = "VideoUrl";
    public static String isPremium = "isPremium";
    public static String examShort = "ExamShortNm";
    public static String examFull = "ExamFullNm";
    public static String examNum = "ExamStatNum";
    public static String paperNum = "ExamEndNum";
    public static String quizId = "Quiz_Id";
    public static String isAppFirstTime = "is_appFirstTime";
    public static String isLogout = "is_logout";
    public static String homeTutorialKey = "is_homeTutorial";
    public static String rateAp = "rate_ap";
    public static String rated = "rated";
    public static String is_tokenExpired = "is_tokenExpired";
    /**
     * Named new_ because new is a Java keyword; the stored text is plain new.
     */
    public static String new_ = "new";
    public static String old = "old";
    /**
     * defaultFlag starts true and pendingFlag false; these are mutable state rather than key
     * strings, though they sit among the keys.
     */
    public static boolean defaultFlag = true;
    public static String update = "update";
    public static boolean pendingFlag = false;
    public static String lastId = "last_id";
    public static String user_nm = "Uname";
    public static String right = "RightAns";
    public static String user_email = "Uemail";
    public static String wrong = "WrongAns";
    public static String user_phn = "Uphone";
    public static String isQuestion = "is_question";
    public static String user_points = "Upoint";
    public static String limit = "limit";
    public static String ad_testPoint = "AdTestpoint";
    public static String test_id = "test_id";
    public static String affiliate_type = "affiliate_type";
    public static String UserPrefLangOn = "UserPrefLangOn";
    public static String paytm_mobile = "paytm_mobile";
    public static String key = "key";
    public static String affiliate_code = "affiliate_code";
    public static String id = "id";
    public static String download_count = "download_count";
    public static String fields = "fields";
    public static String category_name = "category_name";
    public static String paper_count = "paper_count";
    public static String part = "part";
    public static String examList = "examList";
    public static String user_image = "Uimg";
    public static String firstIdBlock = "first_id_block";
    public static String deviceId = "device_id";
    public static String user_id = "Uid";
    public static String lastIdBlock = "last_id_block";
    public static String affiliateKey = "affileateKey";
    public static String mainCateId = "mainCateId";
    public static String lastUpdatedTime = "last_updated_time";
    public static String isSubScriptionGlobal = "is_subscription_global";
    public static String mainCatPos = "mainCatPosition";
    public static String is_premium = "is_premium";
    public static String isBookShopGlobal = "is_book_shop_global";
    public static String subCatId = "SubCateId";
    public static String myUpdate = "MyUpdate";
    /**
     * Shared mutable index starting at 0; it is read and written by whichever code touches it.
     */
    public static int selectedIndex = 0;
    public static String testid = "Testid";
    public static String FcmRegId = "FcmRegId";
    public static String pathGrammar = "pathGrammar";
    public static String adminTest = "AdminTEST";
    public static String data = "data";
    public static int pendingCount = 0;
    public static String testnm = "TestName";
    public static String category = "Category";
    public static String status = "status";
    public static String questionHD = "720";
    public static String no_of_question = "no_of_question";
    public static String msg = "msg";
    /**
     * Both fields start as the text 365, and separate fields change independently, so reassigning
     * one leaves the other at 365. Like valueOf30 and valueOf0, it is a String, so numeric use
     * needs parsing, e.g. Integer.parseInt gives 365.
     */
    public static String valueOf365 = "365";
    public static String valueOf365Default = "365";
    public static String totalTime = "totalTime";
    public static String name = "name";
    public static String email = "email";
    public static String mobile = "mobile_no";
    public static String RemainingTime = "RemainingTime";
    public static String valueOf30 = "30";
    public static String valueOf0 = "0";
    public static String marking = "marking";
    public static String socialId = "social_id";
    public static String timer = "timer";
    public static String secondTimer = "SecondTimer";
    /**
     * Built once, when the class is first initialized, by appending to the File returned by
     * getExternalStorageDirectory, whose string form is its path. The trailing slash lets a name
     * be appended directly. This path ends in sysfile, a separate directory from the sysfiles
     * parent of videoDir and imageDir.
     */
    public static final String sysFileDir = Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfile/";
    public static final String videoDir = Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfiles/video/";
    public static final String imageDir = Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfiles/image/";
    public static int lastPositionInt = 0;
    public static String isVideoPlay = "IsVideoPlay";
    /**
     * Elapsed-time holder starting at 0; being a long, it is not one of the string keys.
     */
    public static long videoElapsed = 0;
    public static String video_time = "VideoTime";
    public static int unreadCount = 0;
    /**
     * A date-time string in year-month-day hours:minutes:seconds layout with every field zero.
     */
    public static String defaultDateTime = "0000-00-00 00:00:00";
    public static String defaultTabId = "defaultTabId";
    public static String isCoursePurchased = "isCoursePurchased";
    public static String isQuestionTranslationOn = "isQuestionTranslationOn";
    public static String userPremium = "UserPremium";
    public static String userDay = "UserDay";
    public static String userTopic = "UserTopic";
    public static String token = "Token";
    public static String question_id = "question_id";
    public static String answer_id = "answer_id";
    public static String adsUrl = "ads_url";
    public static String adsMessage = "ads_message";
    public static String customAdImage = "custom_ad_image";
    public static String customAdUrl = "custom_ad_url";
    public static String adAppId = "ad_app_id";
    public static String bannerAdId = "banner_ad_id";
    public static String interstitialAdId = "interstitial_ad_id";
    public static String nativeAdId = "native_ad_id";
    public static String rewardAdId = "reward_ad_id";
    public static String openAppAdId = "open_app_ad_id";
    public static String mimetype = "mimetype";
    public static String share_message = "share_message";
    public static String mcq_message = "mcq_message";
    public static String affiliate_message = "affiliate_message";
    public static String expired_date = "expired_date";
    public static String customer_care = "customer_care";
    public static String how_to_use_youtube = "how_to_use_youtube";
    public static String affiliate_page_text = "affiliate_page_text";
    public static String onBackPath = "onBackpath";
    /**
     * Three shared flags, all starting false and kept for the life of the process unless
     * reassigned.
     */
    public static boolean isFlag1 = false;
    public static boolean isFlag2 = false;
    public static boolean isFlag3 = false;
    /**
     * Key suffixes count from 0 while the field names count from 1: id1 maps to HomeVideo0 and id3
     * to HomeVideo2. url1 to url3 follow the same offset.
     */
    public static String id1 = "HomeVideo0";
    public static String id2 = "HomeVideo1";
    public static String id3 = "HomeVideo2";
    public static String url1 = "HomeVideoUrl0";
    public static String url2 = "HomeVideoUrl1";
    public static String url3 = "HomeVideoUrl2";
    /**
     * From here to the last field, each value is lowercase with underscores and matches its field
     * name exactly, e.g. user_tests holds user_tests.
     */
    public static String grammar_sub_category = "grammar_sub_category";
    public static String grammar_category = "grammar_category";

    public static String questions = "questions";
    public static String question_category = "question_category";
    public static String question_level = "question_level";
    public static String user_tests = "user_tests";
    public static String admin_tests = "admin_tests";
    public static String downloads = "downloads";
    public static String paper_solutions = "paper_solutions";
    public static String products = "products";
    public static String video_playlist = "video_playlist";

    // Values built here are not used further.
    static {
        new ArrayList<>();
        String mainSysDirectory = Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfile";
        String mainDirectory = Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfiles/";
    }
}

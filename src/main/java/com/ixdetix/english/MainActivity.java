/*
 * MainActivity is the home screen: a ten-page tabbed ViewPager with a side drawer and toolbar
 * icons, each of which opens another screen or switches to a tab. onCreate builds the views,
 * Google sign-in, the drawer and the tabs, schedules an immediate broadcast alarm, prepares
 * storage folders and starts several server requests; deliverResult handles each response by its
 * integer request code. QR scans come back through onActivityResult into handleScannedCode, which
 * maps the JSON "scr" field to a screen, a tab, or a fetch whose response then opens the screen.
 * Fields such as playMode, levelName, levelNo, subCategoryId and playlistPremium carry a scan's
 * details to its later response. Shared state lives in SharedPrefs, AppConstants statics and
 * AppController2.
 */
package com.ixdetix.english;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.ixdetix.english.activity.AboutAppActivity;
import com.ixdetix.english.activity.AddQuizActivity;
import com.ixdetix.english.activity.AffiliateDetailActivity;
import com.ixdetix.english.activity.AffiliateRequestActivity;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.activity.BusnessActivity;
import com.ixdetix.english.activity.ContactUsActivity;
import com.ixdetix.english.activity.DictionaryActivity;
import com.ixdetix.english.activity.DownloadsActivity;
import com.ixdetix.english.activity.EnterCodeActivity;
import com.ixdetix.english.activity.ExamListActivity;
import com.ixdetix.english.activity.FaqsActivity;
import com.ixdetix.english.activity.Favirout;
import com.ixdetix.english.activity.ForumsActivity;
import com.ixdetix.english.activity.FreeVideoSubCategoryActivity;
import com.ixdetix.english.activity.FullMcqQuestionListActivity;
import com.ixdetix.english.activity.GetPackageActivity;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.activity.GrammarFullActivity;
import com.ixdetix.english.activity.GrammarSubCategoryActivity;
import com.ixdetix.english.activity.HowToUseActivity;
import com.ixdetix.english.activity.InviteFriendActivity;
import com.ixdetix.english.activity.LeaderboardActivity;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.activity.MyProfileActivity;
import com.ixdetix.english.activity.MyProgressActivity;
import com.ixdetix.english.activity.NotificationActivity;
import com.ixdetix.english.activity.OfflineVideoActivity;
import com.ixdetix.english.activity.PackageListActivity;
import com.ixdetix.english.activity.PlayStudyActivity;
import com.ixdetix.english.activity.SearchActivity;
import com.ixdetix.english.activity.SettingActivity;
import com.ixdetix.english.activity.TestActivity;
import com.ixdetix.english.activity.UserPointActivity;
import com.ixdetix.english.activity.VideoCategoryActivity;
import com.ixdetix.english.activity.VideoPlay;
import com.ixdetix.english.activity.VideoViewActivity;
import com.ixdetix.english.adapter.MyTabsAdapter;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.fragment.HomeFragment;
import com.ixdetix.english.fragment.McqLevelFragment;
import com.ixdetix.english.fragment.OfflineVideoFragment;
import com.ixdetix.english.fragment.TopicWiseMcqFragment;
import com.ixdetix.english.model.BooleanListener;
import com.ixdetix.english.model.ProgressRecord;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.receivers.MyUpdateReceiver;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DataSyncHelper;
import com.ixdetix.english.utils.SubscriptionHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also receives its own server responses (ApiResponseHandler), Google API connection
 * failures, and TagBus events carrying a BooleanListener; onResume registers it with TagBus and
 * onDestroy unregisters it.
 */
public class MainActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, ApiResponseHandler, tagbus.TagSubscriber<tagbus.TagEvent<BooleanListener>> {

  /**
   * Hidden in initViews and shown only by the tab listener, when a premium user selects the Test
   * Quiz tab at position 6; its click handler checks premium status again before opening
   * AddQuizActivity.
   */
  private FloatingActionButton addQuizFab;
  /**
   * Created in initViews with orientation locked; the drawer's scan row calls initiateScan, and
   * the result comes back through onActivityResult.
   */
  private IntentIntegrator qrScanner;
  private DrawerLayout drawerLayout;
  private androidx.appcompat.widget.Toolbar toolbar;
  /**
   * Page indices follow the tab order in setupTabs: 0 Home, 1 Daily-Work, 2 MCQs-TopicWise, 3
   * Video, 4 Offline Video, 5 Grammar, 6 Test Quiz, 7 Rapid Revision, 8 Download, 9 Dictionary.
   * handleScannedCode, SideMenuClick, onBackPressed and the launch extras in onCreate all switch
   * pages by these numbers, so reordering the tabs means updating each of them.
   */
  public static ViewPager viewPager;
  private MyTabsAdapter pagerAdapter;
  private TabLayout tabLayout;
  private CircularImageView profileImage;

  /**
   * Filled by initViews; refreshProfileHeader rewrites typeView and usernameView on every resume,
   * the affiliate flows rewrite affiliateView, and updateUnreadBadge sets notificationCountView.
   */
  private TextView usernameView, typeView, affiliateView, notificationCountView;

  /**
   * Built in onCreate. fetchCategoryQuestions shows it, and the code 26 branch of deliverResult
   * and the delayed subscription runnable in checkLaunchPrompts dismiss it.
   */
  private ProgressDialog progressDialog;

  private FirebaseAuth firebaseAuth;
  /**
   * Built in setupGoogleSignIn and needed later by confirmLogout, which signs out through it.
   */
  private GoogleApiClient googleApiClient;

  /**
   * Refers to this activity and is used wherever an inner class or a helper needs a Context.
   */
  private Context context = this;
  /**
   * Holds whichever of the rating, customer support or update dialogs was shown last; each of
   * those methods overwrites it when it shows its own dialog.
   */
  private AlertDialog alertDialog;

  /**
   * Writable handle opened in initViews and again in loadVideoPlaylists; the code 31 branch of
   * deliverResult writes playlists through it.
   */
  private SQLiteDatabase database;
  private AngelDatabaseHelper dbHelper;

  /**
   * Drawer rows whose visibility depends on premium status, the renewal flag
   * AppConstants.pendingCount and the affiliate key; initViews sets them and the code 96 response
   * updates renewLayout.
   */
  private LinearLayout premiumLayout, renewLayout, affiliateLayout, enterSecretLayout;


  /**
   * Created by initSyncReceiver in onCreate, registered for AppConstants.myUpdate in onResume and
   * unregistered in onPause, so it only forwards broadcasts while this screen is in the
   * foreground.
   */
  private BroadcastReceiver broadcastReceiver;
  /**
   * playMode picks the screen that the code 25 response opens: 2 opens PlayStudyActivity and any
   * other value opens TestActivity. playlistPremium is the is_premium filter for local and server
   * playlist reads, and a video_playlist scan overwrites it.
   */
  private int playMode = 0, playlistPremium = 0;
  /**
   * levelName and levelNo carry a scanned daily-work level to the code 25 response.
   * subCategoryName and subCategoryId carry a scanned topic to the code 26 response, which parses
   * subCategoryId back into an int.
   */
  private String levelName, subCategoryName = "", subCategoryId = "";
  private int levelNo;

  /**
   * Sends category_id as request code 26 and shows the progress dialog until the response is
   * handled; deliverResult stores the questions and then opens FullMcqQuestionListActivity.
   */
  private void fetchCategoryQuestions(int categoryId) {
    progressDialog.show();
    HashMap<String, String> params = new HashMap<>();
    params.put("category_id", categoryId + "");
    ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getQuestionAll", "POST", params, 26, this, this);
  }

  /**
   * This only acts when isAppFirstTime is 1. Premium users and users with a purchased course see
   * the rating popup until it has been shown once. Free users without a course get the
   * subscription flow after 3 s. The rateAp counter goes up on every such launch, whichever
   * branch runs.
   */
  private void checkLaunchPrompts() {
    // onCreate calls this before it writes 1 to isAppFirstTime, so the value read here is the one
    // left by an earlier launch, and the very first launch shows no prompt.
    if (SharedPrefs.getInt2(this, AppConstants.isAppFirstTime) == 1) {
      int rateApp = SharedPrefs.getInt2(this, AppConstants.rateAp);
      // The cases are checked in order: premium first, then free users whose isCoursePurchased is
      // 0, and the last branch covers free users whose isCoursePurchased is anything else.
      if (SharedPrefs.getInt2(this, AppConstants.userPremium) == 1){
        if (!SharedPrefs.getBoolean(this, AppConstants.rated, false)){
          showRatingPopup();
        }
      }else if (SharedPrefs.getInt2(this, AppConstants.isCoursePurchased) == 0){
        // The Handler is created on the main thread, so the runnable runs there after 3000 ms; by
        // then onCreate has finished and progressDialog exists.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            dismissProgress(progressDialog);
            SubscriptionHelper subscription = new SubscriptionHelper(MainActivity.this);
            // A pendingCount of 1 means a renewal is due; the drawer then shows the renewal row,
            // and this subscription offer is skipped.
            if (AppConstants.pendingCount == 0){
              subscription.loadSubscription();
            }
          }
        }, 3000);
      }else {
        if (!SharedPrefs.getBoolean(this, AppConstants.rated, false)){
            showRatingPopup();
        }
      }
      // Pre-increment stores the old count plus one, so a stored 4 becomes 5.
      SharedPrefs.putInt(this, AppConstants.rateAp, ++rateApp);
    }
  }

  /**
   * Asks for CALL_PHONE at run time through Dexter; only a grant leads to the support dialog and
   * its direct-call option.
   */
  private void requestCallPermission(){
    Dexter.withActivity(this).withPermission("android.permission.CALL_PHONE").withListener(new PermissionListener() {
      @Override
      public void onPermissionGranted(PermissionGrantedResponse response) {
        showCustomerSupport();
      }

      @Override
      public void onPermissionDenied(PermissionDeniedResponse response) {
        // A plain denial shows nothing, so tapping the row again asks again; only a permanent
        // denial tells the user where to grant the permission.
        if (response.isPermanentlyDenied()){
          Toast.makeText(getApplicationContext(), "give permission from settings to make call", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request straight away without showing a rationale screen first.
        token.continuePermissionRequest();
      }
    }).check();
  }
  /**
   * Checks for null and for a showing dialog, so every branch can call this without tracking
   * whether the dialog was ever shown.
   */
  private void dismissProgress(ProgressDialog progressDialog){
    if(progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Sends request code 52 with no parameters; offline it sends nothing, and the stored
   * affiliate_type and drawer label stay as they are.
   */
  private void fetchAffiliateDetail() {
    if (CommonUtils.isNetworkConnected(this)) {
      HashMap<String, String> params = new HashMap<>();
      ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getAfiiliateDetail", "GET", params, 52, this, this);
    }
  }

  /**
   * The sysfile folder always exists when this returns. When isAppFirstTime is 0, the sysfile
   * directory is deleted with FileUtils.deleteDirectory and then recreated if it is gone. Otherwise the app
   * version is checked with request code 2.
   */
  private void prepareStorageFolders() {

    // Base folder for app files on external storage; it is created below when missing.
    File angelFile = new File(Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfile");
    // This folder is removed whenever it exists. ToneDownloadTask and refreshProfileHeader use its
    // pdf subfolder, so files placed there only last until this method runs again.
    File path = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data");
    if (path.isDirectory()) {
      try {
        // FileUtils.deleteDirectory removes the folder together with everything inside it; a
        // failure is only logged and the method carries on.
        FileUtils.deleteDirectory(path);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (!angelFile.exists()) {
      angelFile.mkdirs();
    }

    // onCreate runs this before it stores 1 in isAppFirstTime, so the first launch takes this
    // branch and empties sysfile. Later launches, and returns from the update page, ask the server
    // for the latest version instead.
    if (SharedPrefs.getInt2(this, AppConstants.isAppFirstTime) == 0) {
      File angelFiles = new File(Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfile");
      if (angelFiles.isDirectory()) {
        try {
          FileUtils.deleteDirectory(angelFiles);
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      File angelFilee = new File(Environment.getExternalStorageDirectory() + "/AngelEnglish/sysfile");
      if (!angelFilee.exists()) {
        angelFilee.mkdirs();
      }
    } else {
      Log.e("TAGR", "getAppUpdate: TAG APp Update");
      // Sends request code 2; the reply starts the tone download and may show the update dialog.
      checkAppVersion();
    }

  }



  /**
   * A locally saved profile picture takes priority over the remote image. Otherwise Glide loads
   * the stored user_image URL, with a half-size thumbnail first and the launcher icon shown while
   * loading and on error. Runs from onCreate and every onResume, so edits made in the profile
   * screen show on return.
   */
  private void refreshProfileHeader(){
    // The label only reflects the stored flag; any value other than 1 counts as free.
    typeView.setText(SharedPrefs.getInt2(this, AppConstants.userPremium) == 1 ? "Type : Premium" : "Type : Free");
    usernameView.setText(SharedPrefs.getString2(this, AppConstants.user_nm));
    File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/profile_pic.jpg");
    if (file.exists()){
      Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      profileImage.setImageBitmap(bitmap);
    }else {
      BaseRequestOptions<RequestOptions> options = new RequestOptions();
      options.dontAnimate();
      options.placeholder(R.mipmap.ic_launcher);
      options.error(R.mipmap.ic_launcher);
      RequestBuilder<Drawable> thumbnail = Glide.with(this).load(SharedPrefs.getString2(this, AppConstants.user_image));
      thumbnail.thumbnail(0.5f);
      thumbnail.apply(options).into(profileImage);
    }
  }


  /**
   * Fires MyUpdateReceiver at once, because the trigger time is the current time. Request code 1
   * with FLAG_UPDATE_CURRENT makes each launch replace the earlier pending broadcast instead of
   * adding a second one.
   */
  private void scheduleUpdateAlarm(){
    Intent broadcastIntent = new Intent(MainActivity.this, MyUpdateReceiver.class);
    broadcastIntent.putExtra("abc", 1);
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 1, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // setExactAndAllowWhileIdle exists from API 23 and setExact from API 19; older devices fall
    // back to set.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
      alarmManager.setExactAndAllowWhileIdle(
              AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    else
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
  }

  /**
   * Asks for up to 200 messages starting from id 0 as request code 57; the reply fills the AllMsg
   * table and refreshes the unread badge.
   */
  private void fetchMessages() {
    HashMap<String, String> params = new HashMap<>();
    params.put(AppConstants.lastId, "0");
    params.put(AppConstants.limit, "200");
    ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getMessageAll", "POST", params, 57, this, this);
  }

  /**
   * Sends request code 94; the reply fills the quality list and the current video in
   * AppController2 and opens VideoViewActivity.
   */
  private void fetchVideoDetail(String id){
     HashMap<String, String> params = new HashMap<>();
     params.put("id", id+"");
     ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "get_video_detail", "POST", params, 94, this, this);
  }


  /**
   * Rebuilds AppController2.examCategories from VideoPlayList rows that have status 0 and the
   * given premium flag, ordered by Position. An empty result starts one server fetch per process,
   * guarded by playlistLoaded. The code 31 response stores the rows and calls this again; the flag
   * is set by then, so an empty table cannot start another fetch.
   */
  private void loadVideoPlaylists(int limit, int is_premium) {

    dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
    database = dbHelper.getWritableDatabase();
    // With limit 200 and is_premium 0 the statement ends: WHERE status = 0 AND is_premium='0'
    // ORDER BY Position ASC LIMIT 0,'200'.
    String query = "SELECT Id,Title,PlayIds,is_premium FROM VideoPlayList WHERE status = 0" +
              " AND is_premium='" + is_premium + "' " + "ORDER BY " + "Position" + " ASC " +
              "LIMIT 0,'" + limit+"'";
    Cursor cursor = database.rawQuery(query, null);
    // Cleared first so the list holds only the rows of this query and none from an earlier call.
    AppController2.getInstance().examCategories.clear();
    Log.e("QR", "getVideoPlayListData: "+cursor.getCount() );
    if (cursor.getCount() == 0 || cursor == null){

      if (!AppController2.getInstance().playlistLoaded) {
        AppController2.getInstance().playlistLoaded = true;
        fetchVideoPlaylistsFromServer();
      }

    }else {

      while (cursor.moveToNext()){
        ProgressRecord record = new ProgressRecord();

        Log.e( "TQR", "getVideoPlayListData: "+cursor.getInt(0) );
        // ProgressRecord fields are reused here: progress holds Id, name holds Title, title holds
        // the comma-separated PlayIds, and total holds is_premium.
        record.setProgress(cursor.getInt(0));
        record.setName(cursor.getString(1));
        record.setTitle(cursor.getString(2));
        record.setTotal(cursor.getInt(3));
        AppController2.getInstance().examCategories.add(record);
        // Position stores how many ids the playlist has: PlayIds "4,9,12" splits into 3 parts, so
        // position is 3, and a single id with no comma gives 1.
        record.setPosition(cursor.getString(2).split(",").length);
      }
    }
    cursor.close();
    // Also set after a local hit, so a later empty read in the same process does not call the
    // server.
    if (!AppController2.getInstance().playlistLoaded)
      AppController2.getInstance().playlistLoaded = true;
  }


  /**
   * Sends request code 31 with the current premium filter and a limit of 50 playlists.
   */
  private void fetchVideoPlaylistsFromServer() {
    Log.e("tag", "getVideoPlayListDataFromServer: api call");
    HashMap<String, String> params = new HashMap<>();
    params.put(AppConstants.is_premium, "" + playlistPremium);
    params.put(AppConstants.limit, "50");
    ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getVideoPlaylistAll", "POST", params, 31, this, this);
  }

  /**
   * The id token request uses default_web_client_id so that Firebase can accept the Google
   * account. enableAutoManage ties the client to this activity's lifecycle and sends connection
   * failures to onConnectionFailed.
   */
  private void setupGoogleSignIn() {
    GoogleSignInOptions gso = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build();

    googleApiClient = new GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
            .build();

    firebaseAuth = FirebaseAuth.getInstance();
  }

  /**
   * Must run after setContentView and before setupDrawer and setupTabs, because those use the
   * toolbar, drawer, tab layout and pager found here.
   */
  private void initViews(){
    affiliateLayout = findViewById(R.id.lnrAffiliate);
    LinearLayout favorite = findViewById(R.id.lnr_favourite);
    premiumLayout = findViewById(R.id.llPremiumView);
    renewLayout = findViewById(R.id.llRenew);
    enterSecretLayout = findViewById(R.id.llEnterSecret);
    drawerLayout = findViewById(R.id.drawer_layout);
    toolbar = findViewById(R.id.toolbar);
    // The toolbar must already be the action bar when setupDrawer builds the toggle on it.
    setSupportActionBar(toolbar);
    viewPager = findViewById(R.id.viewpager);
    tabLayout = findViewById(R.id.tabLayout);
    profileImage = findViewById(R.id.profile_image);
    LinearLayout enter_code = findViewById(R.id.lnr_EnterSecretCode);
    LinearLayout bePremium = findViewById(R.id.lnr_bePremium);

    // Premium users see neither the premium offer nor the secret code row, and they see the renew
    // row only when pendingCount is 1. For free users, the renew row replaces the premium offer
    // when pendingCount is 1. The secret code row is hidden in every case.
    if (SharedPrefs.getInt2(this, AppConstants.userPremium) == 1){
      enterSecretLayout.setVisibility(View.GONE);
      premiumLayout.setVisibility(View.GONE);
      if (AppConstants.pendingCount == 1){
        renewLayout.setVisibility(View.VISIBLE);
      }else {
        renewLayout.setVisibility(View.GONE);
      }
    }else {
      if (AppConstants.pendingCount == 1){
        renewLayout.setVisibility(View.VISIBLE);
        premiumLayout.setVisibility(View.GONE);
      }else {
        renewLayout.setVisibility(View.GONE);
        premiumLayout.setVisibility(View.VISIBLE);
      }
      enterSecretLayout.setVisibility(View.GONE);
    }
    TextView tv_expired_date = findViewById(R.id.tv_expired_date);
    // The expiry line shows only for premium users with a non-empty expired_date, as "Package
    // Valid till  : " followed by that stored date.
    if (SharedPrefs.getInt2(this, AppConstants.userPremium) == 1 ){
      if (SharedPrefs.getString2(context, AppConstants.expired_date) != null){
        if (!SharedPrefs.getString2(context, AppConstants.expired_date).isEmpty()){
          tv_expired_date.setVisibility(View.VISIBLE);
          tv_expired_date.setText("Package Valid till  : "+SharedPrefs.getString2(context, AppConstants.expired_date));
        }else {
          tv_expired_date.setVisibility(View.GONE);
        }
      }else {
        tv_expired_date.setVisibility(View.GONE);
      }
    }else {
      tv_expired_date.setVisibility(View.GONE);
    }
    LinearLayout customerCare = findViewById(R.id.customer_care);
    // The customer care row shows only when a support number is stored, because callSupport dials
    // that stored number.
    if (SharedPrefs.getString2(context, AppConstants.customer_care) != null){
      if (!SharedPrefs.getString2(context, AppConstants.customer_care).isEmpty()){
        customerCare.setVisibility(View.VISIBLE);
      }else {
        customerCare.setVisibility(View.GONE);
      }
    }else {
      customerCare.setVisibility(View.GONE);
    }

    affiliateView = findViewById(R.id.tvAffiliate);
    notificationCountView = findViewById(R.id.tvNotificationItem);
    typeView = findViewById(R.id.texttype);
    usernameView = findViewById(R.id.username);
    addQuizFab = findViewById(R.id.fab_add_quiz);
    // Hidden at start; only the tab listener shows it.
    addQuizFab.hide();
    qrScanner = new IntentIntegrator(this);
    qrScanner.setOrientationLocked(true);

    dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
    // This handle is reused by updateUnreadBadge's helper and by the playlist upserts in
    // deliverResult.
    database = dbHelper.getWritableDatabase();

    // This row gets its own listener: it closes the drawer, then opens GetPackageActivity when
    // online and shows a message dialog when offline.
    findViewById(R.id.lnrPackageView).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(Gravity.START | Gravity.LEFT);
        if (CommonUtils.isNetworkConnected(MainActivity.this)){
          startActivity(new Intent(MainActivity.this, GetPackageActivity.class));
        }
        else {
          CommonUtils.showMessageDialog(MainActivity.this, "Please switch on internet connection !");
        }
      }
    });

    // affiliate_type codes: "0" pending, "1" approved, "2" declined. The code 52 response writes
    // "3" when the server reports no affiliate record, and any other value keeps the label from
    // the layout.
    if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("0")) {
      affiliateView.setText("Affiliate Request");
    }
    else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("1")) {
      affiliateView.setText("Affiliate Approved");
    }
    else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("2")) {
      affiliateView.setText("Affiliate Declined");
    }

    // uTest is reset to 0 here; onCreate sets it to 1 when the screen is opened with a tabId
    // extra.
    SharedPrefs.putInt(this, "uTest", 0);
    if(SharedPrefs.getInt2(this, AppConstants.affiliateKey) == 1){
      affiliateLayout.setVisibility(View.VISIBLE);
    }else {
      affiliateLayout.setVisibility(View.GONE);
    }

  }


  /**
   * Returns true when AllQuestionData has at least one status 0 question for the level;
   * handleScannedCode uses it to decide whether to open a level at once or fetch its questions
   * first. It opens and closes its own helper instead of using the shared one.
   */
  private boolean levelExists(int levelNum) {

    AngelDatabaseHelper db = new AngelDatabaseHelper(this);
    SQLiteDatabase database = db.getReadableDatabase();

    String query = "SELECT * FROM AllQuestionData WHERE status = 0 AND levelNum=" + levelNum + " ORDER BY Id";
    Cursor cursor = database.rawQuery(query, null);
    Log.e("LEVELQR", "levelExist: "+cursor.getCount() );
    int count = cursor.getCount();

    db.close();
    database.close();
    cursor.close();

    return count > 0;
  }


  /**
   * Opens the support chat link in the chat app. If that app is missing, the same link opens
   * without a package so a browser can take it; any other failure ends in a toast.
   */
  private void openWhatsApp() {
    try {
      Intent sendIntent = new Intent("android.intent.action.VIEW");
      String url = "https://wa.me/" + "+15550100123";
      sendIntent.setData(Uri.parse(url));
      sendIntent.setPackage("com.whatsapp");
      context.startActivity(sendIntent);
    } catch (ActivityNotFoundException e) {
      Intent sendIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/" + "+15550100123"));
      context.startActivity(sendIntent);
    } catch (Exception ex) {
      Toast.makeText(context, "it may be you don't have whats app", Toast.LENGTH_LONG).show();
    }


  }

  /**
   * Counts unread messages into the toolbar badge. Runs on each resume and after the message and
   * video detail responses; any error, such as a missing table, is logged and the badge keeps its
   * last state.
   */
  private void updateUnreadBadge(){
    try {
      // This counts messages with MsgRead 0 and MsgStatus other than 2. A count of 0 hides the
      // badge.
      // A fresh handle: the message screens close the shared database when they are done.
      Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(MsgId)as id from AllMsg where MsgRead=0 and MsgStatus!=2", null);
      // A COUNT query always returns exactly one row, so moveToFirst always lands on it.
      cursor.moveToFirst();
      if (cursor.getInt(0) == 0){
        notificationCountView.setVisibility(View.GONE);
      }else {
        notificationCountView.setVisibility(View.VISIBLE);
        notificationCountView.setText(cursor.getInt(0)+"");
      }
      cursor.close();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The drawer indicator is turned off so the custom drawer icon shows. With the indicator off,
   * the toggle no longer opens the drawer itself, so the navigation click listener below opens it.
   */
  private void setupDrawer() {
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawerLayout.addDrawerListener(toggle);
    toggle.syncState();
    toggle.setDrawerIndicatorEnabled(false);
    toggle.setHomeAsUpIndicator(R.drawable.drawer_icon);
    toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
      }
    });
  }

  /**
   * The order of the ten tabs sets the page indices used throughout this class, and MyTabsAdapter
   * receives their count. setupWithViewPager rebuilds the tabs from the adapter's page titles, so
   * the labels seen later in onTabSelected come from MyTabsAdapter.
   */
  private void setupTabs() {
    tabLayout.addTab(tabLayout.newTab().setText("Home"));
    tabLayout.addTab(tabLayout.newTab().setText("Daily-Work"));
    tabLayout.addTab(tabLayout.newTab().setText("MCQs-TopicWise"));
    tabLayout.addTab(tabLayout.newTab().setText("Video"));
    tabLayout.addTab(tabLayout.newTab().setText("Offline Video"));
    tabLayout.addTab(tabLayout.newTab().setText("Grammar"));
    tabLayout.addTab(tabLayout.newTab().setText("Test Quiz"));
    tabLayout.addTab(tabLayout.newTab().setText("Rapid Revision"));
    tabLayout.addTab(tabLayout.newTab().setText("Download"));
    tabLayout.addTab(tabLayout.newTab().setText("Dictionary"));
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    pagerAdapter = new MyTabsAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
    CommonUtils.applyLatoFont(tabLayout, this);
    // A limit of 10 keeps every page alive, so resumePage and tab jumps find an existing fragment
    // instance.
    viewPager.setOffscreenPageLimit(10);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    // Keeps the tab indicator in step when the user swipes between pages instead of tapping a tab.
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
        // Position 6 is Test Quiz; the quiz button shows there for premium users and is hidden on
        // every other tab.
        if (tab.getPosition() == 6 && SharedPrefs.getInt2(MainActivity.this, AppConstants.userPremium) == 1 ){
          addQuizFab.show();
        }else {
          addQuizFab.hide();
        }
        Log.e("Video Premium", "onTabSelected: "+viewPager.getCurrentItem() +"   "+ tab.getText());
        // The two video page labels store 0 or 1 in AppConstants.unreadCount; any other label
        // leaves it unchanged.
        if (tab.getText().equals("Free Video")){
          AppConstants.unreadCount = 0;
          Log.e("Video Premium", "Premium Value : "+AppConstants.unreadCount);
        }else if (tab.getText().equals("Premium Video")){
          AppConstants.unreadCount = 1;
          Log.e("Video Premium", "Premium Value : "+AppConstants.unreadCount);
        }
        viewPager.setCurrentItem(tab.getPosition());
        // Every tab change sends the local myUpdate broadcast, which broadcastReceiver passes on
        // to DataSyncHelper while this screen is resumed.
        Intent intent = new Intent(AppConstants.myUpdate);
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

      }
    });
  }

  /**
   * rated is saved before the popup shows, so the popup appears at most once even if the app
   * closes while it is open. The views are looked up after show because the dialog builds its
   * content only when it is shown.
   */
  private void showRatingPopup() {
    SharedPrefs.putBoolean(this, AppConstants.rated, true);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(R.layout.rating_popup);
    alertDialog = builder.create();
    // Not cancelable, so only the three controls below close it.
    alertDialog.setCancelable(false);
    alertDialog.show();
    // The popup's buttons close the popup itself, even when a later dialog took the field.
    final AlertDialog popup = alertDialog;

    TextView tvUpdate = alertDialog.findViewById(R.id.tvUpdate);
    ImageView close = alertDialog.findViewById(R.id.close);
    TextView tv_letter = alertDialog.findViewById(R.id.tv_letter);

    tv_letter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
      }
    });
    tvUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
        // Opens this package's store listing through the market scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
      }
    });

  }


  /**
   * Reads values stored from the code 96 response in AppConstants: valueOf30 is the days left,
   * questionHD the renewal price, valueOf365 the sell price and valueOf0 the discount.
   */
  private void showRenewDialog() {
    Dialog renew = new Dialog(this);
    renew.requestWindowFeature(Window.FEATURE_NO_TITLE);
    renew.setContentView(R.layout.dialoug_renew);

    TextView headtitle = renew.findViewById(R.id.headtitle);
    headtitle.setText("Renew Your Subscription");

    TextView message = renew.findViewById(R.id.message);
    String msg;
    // valueOf30 must hold an integer string. A value above 0 shows the days left, and 0 or less
    // says the subscription has ended.
    if (Integer.parseInt(AppConstants.valueOf30) > 0) {
      msg = "Your subscription will be ended in " + AppConstants.valueOf30 + " Days\n" +
              "Please, renew your subscription with discount rate soon.";
    } else {
      msg = "Your Subscription has ended\n" +
              "Please, renew your subscription with discount rate soon.";
    }
    message.setText(msg);

    Button btnPremium = renew.findViewById(R.id.btn_Premium);
    btnPremium.setText("Renew Now");
    btnPremium.setVisibility(View.VISIBLE);
    ImageView close = renew.findViewById(R.id.btn_ok);

    TextView tvSellPrice = renew.findViewById(R.id.tvSellPrice);
    TextView tvBuyPrice = renew.findViewById(R.id.tvBuyPrice);

    // A sell price of "0" means there is no discount. Example: questionHD "499" with valueOf365
    // "299" shows a struck-out "Rs. 499" beside "Rs. 299"; with valueOf365 "0" only "Rs. 499"
    // shows.
    boolean isSellPriceZero = (AppConstants.valueOf365.equals("0"));

    tvSellPrice.setVisibility(View.VISIBLE);
    if (isSellPriceZero) {
      tvBuyPrice.setVisibility(View.GONE);
      tvSellPrice.setText("Rs. " + AppConstants.questionHD);
    } else {
      tvBuyPrice.setVisibility(View.VISIBLE);
      tvBuyPrice.setText("Rs. " + AppConstants.questionHD);
      tvSellPrice.setText("Rs. " + AppConstants.valueOf365);
      tvBuyPrice.setPaintFlags(tvBuyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        renew.dismiss();
      }
    });

    // When offline, a tap only shows a toast and the dialog stays open.
    btnPremium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (CommonUtils.isNetworkConnected(MainActivity.this)) {
          renew.dismiss();
          Intent intent = new Intent(MainActivity.this, GetSubscription.class);
          // Same rule as the display: the discounted price when there is one, otherwise the full
          // renewal price.
          if (!AppConstants.valueOf365.equals("0")) {
            intent.putExtra("price", AppConstants.valueOf365);
          } else {
            intent.putExtra("price", AppConstants.questionHD);
          }
          intent.putExtra("isRenew", true);
          intent.putExtra("no_of_days", AppConstants.valueOf30);
          intent.putExtra("discount_price", AppConstants.valueOf0);
          startActivity(intent);
        } else {
          Toast.makeText(MainActivity.this, "please check internet connection", Toast.LENGTH_SHORT).show();
        }
      }
    });

    // A transparent window lets the layout's own background shape show, and DialogTheme supplies
    // the open and close animations.
    renew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams wmlp = renew.getWindow().getAttributes();
    wmlp.windowAnimations = R.style.DialogTheme;
    renew.show();

  }

  /**
   * Does nothing; onCreate calls it with this activity.
   */
  public void attachOwner(AppCompatActivity activity) {
  }
  /**
   * Tags map to pages: "1" topic-wise MCQs, "2" offline videos, "3" home, and any other tag is
   * ignored. Events arrive only while the activity is registered with TagBus, from onResume until
   * onDestroy.
   */
  @Override
  public void onEvent(tagbus.TagEvent<BooleanListener> event) {
      if (event.getTag().equals("1")){
        resumePage(TopicWiseMcqFragment.class);
      }else if (event.getTag().equals("2")){
        resumePage(OfflineVideoFragment.class);
      }else if (event.getTag().equals("3")){
        resumePage(HomeFragment.class);
      }
  }

  // Refreshes the pager's own instance of a page; a new fragment has no activity to work in.
  private void resumePage(Class<? extends Fragment> page) {
    // Calls onResume directly on every fragment of that class held by the fragment manager; if
    // none is attached, nothing happens.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (page.isInstance(fragment)) {
        fragment.onResume();
      }
    }
  }

  /**
   * Runs from onCreate, before the views are set up.
   */
  private void runStartupChecks() {
    checkLaunchPrompts();
  }

  /**
   * Downloads one file on a background thread and saves it as appTone.mp3 in the pdf folder,
   * overwriting any earlier copy. The version response starts it, and onPostExecute does nothing.
   */
  class ToneDownloadTask extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      System.out.println("Starting download");
    }

    @Override
    protected String doInBackground(String... f_url) {
      int count;
      InputStream input = null;
      OutputStream output = null;
      try {
        String root = Environment.getExternalStorageDirectory().toString();
        System.out.println("Downloading");
        URL url = new URL(f_url[0]);
        URLConnection conection = url.openConnection();
        conection.connect();

        int lenghtOfFile = conection.getContentLength();

        // Reads through an 8 KB buffered stream and copies 1 KB at a time until read returns -1 at
        // the end of the stream.
        input = new BufferedInputStream(conection.getInputStream(), 8192);

        // The folder is created on demand because prepareStorageFolders may have deleted its
        // parent earlier in this launch.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf");
        if (!file.exists())
          file.mkdirs();

        output = new FileOutputStream(file + "/appTone.mp3");

        byte data[] = new byte[1024];

        while ((count = input.read(data)) != -1) {
          output.write(data, 0, count);
        }

        output.flush();

        output.close();
        input.close();

      } catch (Exception e) {
        // Any failure, such as no network or a bad URL, is logged and the task ends.
        Log.e("Error: ", e.getMessage());
      } finally {
        // Closes whichever streams were opened; closing a stream that the try block already closed
        // has no further effect.
        try { if (output != null) output.close(); } catch (IOException ignored) { }
        try { if (input != null) input.close(); } catch (IOException ignored) { }
      }

      return null;
    }

    @Override
    protected void onPostExecute(String file_url) {

    }

  }

  /**
   * Sends request code 2 only when online; offline nothing is sent and nothing is shown.
   */
  private void checkAppVersion() {
    if (CommonUtils.isNetworkConnected(MainActivity.this)) {
      HashMap<String, String> params = new HashMap<>();
      ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "appVersionInfo", "GET", params, 2, this, this);
    }
  }
  /**
   * Offers two routes, a chat message or a phone call, and each closes the dialog before acting.
   * It is reached only after CALL_PHONE is granted.
   */
  private void showCustomerSupport() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(R.layout.customer_support);
    alertDialog = builder.create();
    alertDialog.setCancelable(true);
    alertDialog.show();

    TextView msg = alertDialog.findViewById(R.id.msg);
    TextView call = alertDialog.findViewById(R.id.call);

    msg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.cancel();
        openWhatsApp();
      }
    });
    call.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.cancel();
        callSupport();
      }
    });
  }

  /**
   * Sends request code 25 for one level's questions. The caller sets playMode, levelName and
   * levelNo first, because the response reads them to pick the screen.
   */
  private void fetchLevelQuestions(int levelNum) {

    HashMap<String, String> params = new HashMap<>();
    params.put("level", levelNum+"");
    ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getQuestionAll", "POST", params, 25, this, this);
  }

  /**
   * Maps a scanned JSON code to a destination by its "scr" field. Some branches switch tabs or
   * start a fetch and return early, and the fetch response later opens the screen; the rest build
   * an intent that is started at the end.
   */
  private void handleScannedCode(String txt){

    // A placeholder; every branch that reaches startActivity at the end replaces it.
    Intent intent = new Intent();
    JSONObject object = null;
    try {
      object = new JSONObject(txt);
      // Each branch compares "scr" after trimming and ignoring case, so " MyProfile " matches
      // myprofile.
      if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("myprofile")){
        intent = new Intent(this, MyProfileActivity.class);
      }else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("leaderboard")){
        intent = new Intent(this, LeaderboardActivity.class);
      }else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("downloads")){
        intent = new Intent(this, DownloadsActivity.class);
        // Setting onBackPath to 0 stops the back button on this screen from jumping to the exam
        // list.
        SharedPrefs.putInt(this, AppConstants.onBackPath, 0);
      }else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("dictionary")){
        // The dictionary is its tab, as the drawer's Dictionary row opens it.
        viewPager.setCurrentItem(9); return;
      }else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("video")){
        // A premium video scanned by a free user shows the premium dialog; otherwise the video
        // detail is fetched as request code 94.
        if (object.getString("is_premium").equals("1") && SharedPrefs.getInt2(this, AppConstants.userPremium) != 1){
          SubscriptionHelper subscription = new SubscriptionHelper(this);
          subscription.showPremiumDialog(this, "This video is only for premium users");
          return;
        }else {
          fetchVideoDetail(object.getString("video_id"));
          return;
        }
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("video_category")){
        intent = new Intent(this, OfflineVideoActivity.class);
        // The category id is passed under the extra "id".
        intent.putExtra("id", ""+object.getString("video_cat_id"));
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("bookshop")){
        intent = new Intent(this, BookshopActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("forums")){
        intent = new Intent(this, ForumsActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("howtouse")){
        intent = new Intent(this, HowToUseActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("faqs")){
        intent = new Intent(this, FaqsActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("contactus")){
        intent = new Intent(this, ContactUsActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("settings")){
        intent = new Intent(this, SettingActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("invitefriends")){
        intent = new Intent(this, InviteFriendActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("search")){
        intent = new Intent(this, SearchActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("notification")){
        intent = new Intent(this, NotificationActivity.class);
      }else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("rapidrevision")){
        // Rapid revision is tab 7; test quiz and exam special both go to tab 6.
        viewPager.setCurrentItem(7);return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("testquiz")){
        viewPager.setCurrentItem(6); return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("createquiz")){
        intent = new Intent(this, AddQuizActivity.class);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("examspecial")){
        viewPager.setCurrentItem(6); return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("examspecialsub") && object.has("short_name") && object.has("full_name")){
        intent = new Intent(this, ExamListActivity.class);
        SharedPrefs.putString(this, "Short_Name", object.getString("short_name"));
        SharedPrefs.putString(this, "Full_Name", object.getString("full_name"));
      } else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("grammar")){
        viewPager.setCurrentItem(5); return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("grammarmaincat")&& object.has("main_cat_id") && object.has("main_cat_name")){
        // main_cat_id must hold digits; any other text raises NumberFormatException, which the
        // catch turns into the invalid-code message.
        intent = new Intent(this, GrammarSubCategoryActivity.class);
        intent.putExtra("main_category_name", ""+object.getString("main_cat_name").trim());
        intent.putExtra("main_category_id", Integer.parseInt(object.getString("main_cat_id")));
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("grammarsubcat") && object.has("sub_cat_id") && object.has("sub_cat_name")){
        intent = new Intent(this, GrammarFullActivity.class);
        intent.putExtra(AppConstants.subCatId, Integer.parseInt(object.getString("sub_cat_id")));
        intent.putExtra(AppConstants.subCatName, object.getString("sub_cat_name"));
        // pathGrammar 1 opens a subcategory; pathGrammar 2 below opens one grammar entry and also
        // passes grammar_id.
        intent.putExtra(AppConstants.pathGrammar, 1);
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("grammardetail") && object.has("sub_cat_id") && object.has("sub_cat_name")){
        intent = new Intent(this, GrammarFullActivity.class);
        intent.putExtra(AppConstants.subCatId, object.getInt("sub_cat_id"));
        intent.putExtra(AppConstants.pathGrammar, 2);
        intent.putExtra(AppConstants.id, object.getString("grammar_id"));
        intent.putExtra(AppConstants.subCatName, ""+object.getString("sub_cat_name"));
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("video_playlist")){
        // Also updates playlistPremium, the filter for later playlist reads in this activity.
        playlistPremium = Integer.parseInt(object.getString("is_premium"));
        intent = new Intent(this, FreeVideoSubCategoryActivity.class);
        intent.putExtra(AppConstants.mainCatPos, object.getInt("position"));
        intent.putExtra(AppConstants.mainCateId, object.getInt("playlist_id"));
        intent.putExtra(AppConstants.subCatId, object.getString("video_ids"));
        intent.putExtra(AppConstants.title, object.getString("playlist_name"));
        intent.putExtra(AppConstants.isPremium, object.getInt("is_premium"));
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("single_video")){
        // Opens the player with the id as videoUrl and isPremium 1; unlike the video branch, there
        // is no premium check here.
        openSingleVideo(object.getString("video_id"));
        return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("topic_wise_mcq")){
        viewPager.setCurrentItem(2);
        return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("daily_work")){
        viewPager.setCurrentItem(1);
        return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("topic_wise_mcq_detail") && object.has("get_quiz_sub_cat_id")&& object.has("get_quiz_sub_cat_name")){
        // The name and id are kept for the code 26 response, and total_questions goes into
        // AppController2.totalRecords. A failure in getString, getInt or parseInt ends in the
        // invalid-code message.
        subCategoryName = object.getString("get_quiz_sub_cat_name");
        subCategoryId = object.getInt("get_quiz_sub_cat_id")+"";
        AppController2.getInstance().totalRecords = Integer.parseInt(object.getString("total_questions"));
        fetchCategoryQuestions(object.getInt("get_quiz_sub_cat_id"));
        return;
      }
      else if (object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("daily_work_play_study") &&
              object.has("level_name")&& object.has("level_no") && object.has("level_id")){
        // Kept for the code 25 response, which opens the level when its questions have to be
        // fetched first.
        levelName = object.getString("level_name");
        levelNo = object.getInt("level_no");
        try {
          // the part after the dash in the level name is the level position
          String str[] = levelName.split("-");
          Log.e("TAG", "GotoScreens: "+str[1]);
          // Example: "Level-7" splits into "Level" and "7", so lastPositionInt becomes 7. A name
          // with no dash, or with no number after it, is caught and leaves lastPositionInt
          // unchanged.
          if (str.length > 1)
            AppConstants.lastPositionInt = Integer.parseInt(str[1]);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // When the level's questions are already stored, the study screen opens at once; otherwise
        // they are fetched and the response opens it.
        if (levelExists(object.getInt("level_no"))){
          intent = new Intent(this, PlayStudyActivity.class);
          intent.putExtra("path", 0);
          intent.putExtra(AppConstants.levelName, object.getString("level_name"));
          intent.putExtra(AppConstants.levelNum, object.getInt("level_no"));
          // Opens the study screen with path 0 and paper number 20, the same extras that the code
          // 25 response uses.
          intent.putExtra(AppConstants.paperNum, 20);
        }else {
          // Set before the request, because the code 25 response reads it to open
          // PlayStudyActivity.
          playMode = 2;
          fetchLevelQuestions(object.getInt("level_no"));
          return;
        }
      }else if(object.has("scr") && object.getString("scr").trim().equalsIgnoreCase("daily_work_test") &&
              object.has("level_name")&& object.has("level_no") && object.has("level_id")){
        levelName = object.getString("level_name");
        levelNo = object.getInt("level_no");
        try {
          // the part after the dash in the level name is the level position
          String str[] = levelName.split("-");
          Log.e("TAG", "GotoScreens: "+str[1]);
          if (str.length > 1)
            AppConstants.lastPositionInt = Integer.parseInt(str[1]);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (levelExists(object.getInt("level_no"))){
          intent = new Intent(this, TestActivity.class);
          intent.putExtra(AppConstants.levelName, object.getString("level_name"));
          intent.putExtra(AppConstants.levelNum, object.getInt("level_no"));
        }else {
          // Any value other than 2 makes the code 25 response open TestActivity.
          playMode = 1;
          fetchLevelQuestions(object.getInt("level_no"));
          return;
        }
      }
      else {
        // Reached when no branch matched, including a known scr that lacks a required key, such as
        // grammarmaincat without main_cat_name.
        showMessage("QR Code Invalid !");
        return;
      }
    } catch (JSONException | NumberFormatException e) {
      // JSONException covers a missing key read with getString or getInt, and
      // NumberFormatException covers a numeric field holding non-digit text.
      showMessage("QR Code Invalid !");
      return;
    }
    // Reached only by branches that built an intent; branches that switch tabs, fetch or show a
    // dialog have already returned.
    startActivity(intent);
  }

  /**
   * Forwards myUpdate broadcasts to DataSyncHelper only when a listener is set there; other
   * actions, or a missing listener, are ignored.
   */
  private void initSyncReceiver() {
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AppConstants.myUpdate) && DataSyncHelper.listener != null) {
          DataSyncHelper.notifyListener();
        }
      }
    };
  }


  /**
   * ACTION_CALL dials at once without the dialer screen, which needs the CALL_PHONE grant that
   * requestCallPermission obtains first.
   */
  private void callSupport() {
    Intent callIntent = new Intent(Intent.ACTION_CALL);
    callIntent.setData(Uri.parse("tel:" + SharedPrefs.getString2(context, AppConstants.customer_care)));
    startActivity(callIntent);
  }

  /**
   * Passes the video id as videoUrl and always marks the video premium.
   */
  private void openSingleVideo(String videoId) {
    Intent intent = new Intent(this, VideoPlay.class);
    intent.putExtra(AppConstants.videoUrl, "" + videoId);
    intent.putExtra(AppConstants.isPremium, 1);
    startActivity(intent);
  }

  /**
   * Not cancelable, so the update button is the only way out. It opens the store page with request
   * code 105; on return, onActivityResult runs prepareStorageFolders, which checks the version
   * again and shows this dialog again while the app is still older.
   */
  private void showUpdateDialog(String versionInfo) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(R.layout.dialog_update);
    alertDialog = builder.create();      alertDialog.setCancelable(false);
    alertDialog.show();
    TextView tvTitle = alertDialog.findViewById(R.id.tvTitle);
    TextView tvDesc = alertDialog.findViewById(R.id.tvDesc);
    tvTitle.setText("App Update available");
    tvDesc.setText(versionInfo);

    TextView tvUpdate = alertDialog.findViewById(R.id.tvUpdate);
    tvUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.cancel();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
        startActivityForResult(intent, 105);
      }
    });
  }

  /**
   * Yes finishes this activity; No only closes the dialog.
   */
  private void confirmExit() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setTitle("Are you sure you want to exit the application ?");
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    });

    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.create();
    builder.show();
  }

  /**
   * Yes signs out of Firebase and then out of Google through googleApiClient. Only when the Google
   * sign-out finishes are all preferences cleared and LoginActivity started; Cancel just closes
   * the dialog.
   */
  private void confirmLogout() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Logout ");
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setMessage("Are you sure you want to Logout ?");
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();

        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
          @Override
          public void onResult(Status status) {
            SharedPrefs.clearAll(MainActivity.this);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
          }
        });
      }
    });

    builder.setNegativeButton(getString(android.R.string.cancel), null);
    Dialog dialog = builder.create();
    // The animation style is set on the window before the dialog shows.
    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    wmlp.windowAnimations = R.style.DialogTheme;
    dialog.show();
  }

  /**
   * Request code 105 is the return from the update page. For other codes, the ZXing parse returns
   * a result only for its own scan request, and anything else goes to the superclass.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    Log.e("QR", "onActivityResult: "+result);
    if(requestCode==105){
      prepareStorageFolders();
    }else if (result != null)
    {
      // Contents are null when the scan was cancelled or found no code.
      if (result.getContents() == null)
      {
        showMessage("QR Code Not Found");
      }
      else
      {
        // Only JSON objects reach handleScannedCode; the "1." prefix sets this rejection apart
        // from the similar message shown inside handleScannedCode.
        if(isJsonValid(result.getContents())) {
          Log.e("TAGT", "onActivityResult: 13321" );
          handleScannedCode(result.getContents());
        }else{
          showMessage("1.QR Code Invalid !");
        }
      }

    }else{
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

  /**
   * Drawer click handler for the social and policy rows. Each social row needs a connection,
   * closes the drawer and leaves the opening to SubscriptionHelper. The policy row opens a web
   * page without a connection check and shows a toast if no app can display it.
   */
  public void GotoSocialMedia(View view) {
    Intent intent;

    if (view.getId() == R.id.whatsapp) {
      if (CommonUtils.isNetworkConnected(this)){
        drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
        SubscriptionHelper subscription = new SubscriptionHelper(this);
        subscription.openWhatsApp();
      }else {
        CommonUtils.showNoInternetDialog(this);
      }
    } else if (view.getId() == R.id.telegram) {
      if (CommonUtils.isNetworkConnected(this)){
        drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
        SubscriptionHelper subscription = new SubscriptionHelper(this);
        subscription.openTelegram("https://t.me/sample_channel");
      }else {
        CommonUtils.showNoInternetDialog(this);
      }
    }else if (view.getId() == R.id.youtube){
      if (CommonUtils.isNetworkConnected(this)){
        drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
        SubscriptionHelper subscription = new SubscriptionHelper(this);
        subscription.openYouTube("https://www.youtube.com/user/samplechannel");
      }else {
        CommonUtils.showNoInternetDialog(this);
      }
    }else if (view.getId() == R.id.privacypolicy){
      try {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developers.google.com/youtube/terms/api-services-terms-of-service"));
        startActivity(intent);
      }catch (android.content.ActivityNotFoundException e){
        Toast.makeText(this, "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show();
        e.printStackTrace();
      }
    }
  }

  /**
   * Acts only when the drawer is open: it closes the drawer, then asks for confirmation when
   * online or shows a message when offline.
   */
  public void LogoutClick(View view) {
    if (view.getId() == R.id.logout && drawerLayout.isDrawerOpen(Gravity.LEFT | Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (CommonUtils.isNetworkConnected(this)) {
        confirmLogout();
      } else
        showMessage("Please first connect to the internet !");
    }
  }

  /**
   * Opens the profile screen from the picture in the drawer header.
   */
  public void ProfileImageClick(View view) {
    if (view.getId() == R.id.profile_image) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      startActivity(new Intent(this, MyProfileActivity.class));
    }
  }

  // Only a JSON object counts as a valid code; a JSON array is rejected too
  public boolean isJsonValid(String st) {

    try {
      // Example: "{}" returns true, while "[1]" and "abc" both return false; the result of the
      // array parse below is not used, so only the object parse decides.
      new JSONObject(st);
      return true;
    } catch (JSONException e) {
      try {
        new JSONArray(st);
      } catch (JSONException ej) {
      }
      return false;
    }
  }

  /**
   * Drawer click handler. Each branch closes the drawer first. Branches that show a dialog,
   * request a permission, switch a tab or find the device offline return early; the rest fall
   * through to startActivity at the end.
   */
  public void SideMenuClick(View view) {
    Intent intent;

    if (view.getId() == R.id.scan_code) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      // The scan result arrives in onActivityResult.
      qrScanner.initiateScan();
      return;
    } else if (view.getId() == R.id.lnrAffiliate) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);

      // Affiliate features need premium, so free users get the subscription offer instead.
      if (SharedPrefs.getInt2(this, AppConstants.userPremium) != 1 ){
        SubscriptionHelper subscription = new SubscriptionHelper(this);
        subscription.loadSubscription();
        return;
      }else {
        // "3" (no affiliate record) opens the request form and "1" (approved) opens the detail
        // screen; both need a connection and do nothing offline.
        if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("3")) {
          if (!CommonUtils.isNetworkConnected(this))
            return;
          intent = new Intent(this, AffiliateRequestActivity.class);
        } else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("1")) {
          if (!CommonUtils.isNetworkConnected(this))
            return;
          intent = new Intent(this, AffiliateDetailActivity.class);
        } else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("2")) {
          // A declined user starts a new code 52 fetch; its response stores the latest status and
          // updates the drawer label.
          if (CommonUtils.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            ApiClient.sendRequestWithCallbackAsync(ApiConfig.BASE_URL + "getAfiiliateDetail", "GET", params, 52, this, this);
          }  else {
            Toast.makeText(context, "Internet not found", Toast.LENGTH_SHORT).show();
          }
          return;
        } else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("0")) {
          // A pending request only shows a message and relabels the row.
          CommonUtils.showMessageDialog(this, "Your Request Pending !");
          affiliateView.setText("Affiliate Requested");
          return;
        } else {
          return;
        }
      }
    } else if (view.getId() == R.id.myprofile) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, MyProfileActivity.class);
    } else if (view.getId() == R.id.leaderBoard) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, LeaderboardActivity.class);
    } else if (view.getId() == R.id.lnr_favourite) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, Favirout.class);
    } else if (view.getId() == R.id.lnr_bePremium) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      SubscriptionHelper subscription = new SubscriptionHelper(this);
      subscription.loadSubscription();

      return;
    } else if (view.getId() == R.id.video) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, VideoCategoryActivity.class);
    } else if (view.getId() == R.id.mytestPoint) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, UserPointActivity.class);
    } else if (view.getId() == R.id.lnr_EnterSecretCode) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, EnterCodeActivity.class);
    }
    else if (view.getId() == R.id.customer_care) {
      // The support dialog appears only after the call permission is granted.
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      requestCallPermission();
      return;

    }
    else if (view.getId() == R.id.downloads) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, DownloadsActivity.class);
    } else if (view.getId() == R.id.lnrPackageView) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, PackageListActivity.class);
    } else if (view.getId() == R.id.lnr_renew) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      // The renew dialog reads its prices and days from the code 96 values in AppConstants.
      showRenewDialog();
      return;
    }else if (view.getId() == R.id.dictionary) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      // The dictionary is the Dictionary tab (DictionaryActivity is a fragment of the same screen).
      viewPager.setCurrentItem(9);
      return;
    }
    else if (view.getId() == R.id.bookshop) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      intent = new Intent(this, BookshopActivity.class);
    } else if (view.getId() == R.id.forums) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      intent = new Intent(this, ForumsActivity.class);
    } else if (view.getId() == R.id.howtouse) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      intent = new Intent(this, HowToUseActivity.class);
    } else if (view.getId() == R.id.faqs) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      intent = new Intent(this, FaqsActivity.class);
    } else if (view.getId() == R.id.aboutus) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      // Like FAQs, the About page comes from the server.
      if (!CommonUtils.isNetworkConnected(this)){
        return;
      }
      intent = new Intent(this, AboutAppActivity.class);
    } else if (view.getId() == R.id.contactus) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, ContactUsActivity.class);
    } else if (view.getId() == R.id.Settings) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, SettingActivity.class);
    }else if (view.getId() == R.id.business) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, BusnessActivity.class);
    } else if (view.getId() == R.id.lnr_progress) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      intent = new Intent(this, MyProgressActivity.class);
    } else if (view.getId() == R.id.inviteFriend) {
      drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
      // Shares a text through a chooser. A stored non-empty share_message is sent as it is;
      // otherwise the app_share string is sent followed by the store link.
      Intent intent1 = new Intent(Intent.ACTION_SEND);
      intent1.setType("text/plain");
      intent1.putExtra(Intent.EXTRA_SUBJECT, "Study App");

      String body;
      if (SharedPrefs.getString2(context, AppConstants.share_message) != null){
        if (SharedPrefs.getString2(context, AppConstants.share_message).isEmpty()){
          body = getString(R.string.app_share) + "https://play.google.com/store/apps/details?id=com.ixdetix.english" + "\n\n";
        }else {
          body = SharedPrefs.getString2(context, AppConstants.share_message);
        }
      }else {
        body = getString(R.string.app_share) + "https://play.google.com/store/apps/details?id=com.ixdetix.english" + "\n\n";
      }

      intent1.putExtra(Intent.EXTRA_TEXT, body);

      intent = Intent.createChooser(intent1, "Choose one");
    } else {
      return;
    }
    startActivity(intent);
  }


  // Called when clicked one of the toolbar icon
  public void ToolbarIconClick(View view) {
    Intent intent;

    // The search icon opens search; both the bell and the unread badge open notifications, and any
    // other view does nothing.
    if (view.getId() == R.id.img_search)
      intent = new Intent(this, SearchActivity.class);
    else if (view.getId() == R.id.img_notification)
      intent = new Intent(this, NotificationActivity.class);
    else if (view.getId() == R.id.tvNotificationItem)
      intent = new Intent(this, NotificationActivity.class);
    else
      return;

    startActivity(intent);
  }

  /**
   * Called through enableAutoManage when the Google API client fails to connect.
   */
  @Override
  public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    showMessage("Something went wrong. Come back later");
  }

  /**
   * Back is handled in this order: close an open drawer; when the screen was opened from another
   * screen (onBackPath 1) and tab 1, 3 or 4 is showing, reset the flag and go to ExamListActivity;
   * on any other tab except Home, go to Home; on Home, ask before exiting. Example: opened with
   * the video extra, back on tab 3 opens ExamListActivity.
   */
  @Override
  public void onBackPressed() {
      int onBackPath = SharedPrefs.getInt2(this, AppConstants.onBackPath);

      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      }else if (onBackPath == 1 && (viewPager.getCurrentItem() == 1 ||viewPager.getCurrentItem() == 4 || viewPager.getCurrentItem() == 3 )){
        SharedPrefs.putInt(this, AppConstants.onBackPath, 0);
        startActivity(new Intent(this, ExamListActivity.class));
        finish();
        
      }else if(viewPager.getCurrentItem() != 0) {
        viewPager.setCurrentItem(0);
      }else {
        confirmExit();
      }
  }

  /**
   * The order matters. runStartupChecks and prepareStorageFolders read isAppFirstTime before it is
   * set to 1 below, and initViews must run before setupDrawer, setupTabs and refreshProfileHeader,
   * which use its views. Several requests start here, and deliverResult handles their responses.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    AppController app = (AppController) getApplicationContext();
    // Hands this activity to the application object through setAppContext.
    app.setAppContext(this);

    runStartupChecks();

    TopicWiseMcqFragment fragment = new TopicWiseMcqFragment();
    McqLevelFragment mcqLevelFragment = new McqLevelFragment();

    attachOwner(this);

    // Created after runStartupChecks, whose delayed runnable only touches it 3 s later.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please Wait.....");
    progressDialog.setCancelable(false);


    SharedPrefs.getInt2(this, AppConstants.isAppFirstTime);
    // Starts the message sync; its response stores the messages and refreshes the unread badge.
    fetchMessages();

    initViews();
    setupGoogleSignIn();
    setupDrawer();
    setupTabs();
    scheduleUpdateAlarm();
      prepareStorageFolders();
    // Later launches are not the first: they check the app version and show the launch prompts.
    SharedPrefs.putInt(this, AppConstants.isAppFirstTime, 1);
    // Refreshes the stored affiliate status and the drawer label in the background.
    fetchAffiliateDetail();
    refreshProfileHeader();
    // Fills AppController2.examCategories, the playlists that VideoCategoryActivity lists.
    loadVideoPlaylists(200, playlistPremium);
    // The receiver is created here and registered in onResume, which runs after onCreate.
    initSyncReceiver();

    addQuizFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks premium again on each tap; free users get the premium dialog instead.
        if (SharedPrefs.getInt2(MainActivity.this, AppConstants.userPremium) == 1){
          startActivity(new Intent(MainActivity.this, AddQuizActivity.class));
        }else {
          new SubscriptionHelper(MainActivity.this).showPremiumDialog(MainActivity.this, "This is for premium user");
        }
      }
    });
    // onBackPath starts at 0 and becomes 1 whenever the launching intent has any extras, which
    // makes onBackPressed return to ExamListActivity from tabs 1, 3 and 4.
    SharedPrefs.putInt(this, AppConstants.onBackPath, 0);
    Bundle mExtras = getIntent().getExtras();
    if (mExtras != null){
      SharedPrefs.putInt(this, AppConstants.onBackPath, 1);
      // Extras pick the start tab: tabId opens Test Quiz (6) and sets uTest to 1, grammar opens 5,
      // video opens 3 and mcq opens 1.
      if (mExtras.containsKey("tabId")){
        SharedPrefs.putInt(this, AppConstants.onBackPath, 1);
        SharedPrefs.putInt(this, "uTest", 1);
        viewPager.setCurrentItem(6);
      }
      else if (mExtras.containsKey("grammar")){
        SharedPrefs.putInt(this, AppConstants.onBackPath, 1);
        viewPager.setCurrentItem(5);
      }
      else if (mExtras.containsKey("video")){
        SharedPrefs.putInt(this, AppConstants.onBackPath, 1);
        viewPager.setCurrentItem(3);
      }else if (mExtras.containsKey("mcq")){
        SharedPrefs.putInt(this, AppConstants.onBackPath, 1);
        viewPager.setCurrentItem(1);
      }
    }
  }

  /**
   * Ends the TagBus registration made in onResume.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    tagbus.TagBus.getDefault().unregister(this);
  }

  @Override
  protected void onPause() {
    // Pairs with the register call in onResume, so sync broadcasts are handled only while the
    // screen is resumed.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Registered before the refresh work; the try block keeps a failed badge, receiver or header
    // refresh from stopping super.onResume.
    tagbus.TagBus.getDefault().register(this);
    try {
      updateUnreadBadge();
      LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(AppConstants.myUpdate));
      refreshProfileHeader();
    }catch (Exception e){
      Log.e("TAG-123", "onResume: "+e.getMessage() );
    }

    super.onResume();
  }

  /**
   * Tagged responses are not handled here.
   */
  @Override
  public void deliverResultWithTag(int requestCode, boolean isComplete, String result, String requestTag) {

  }

  /**
   * Handles each server response by its request code; each block is a separate if, and a code
   * matches at most one block. The status field follows one pattern: 1 is success, 2 redirects to
   * login, and other values depend on the block. When isComplete is false the result is only
   * logged.
   */
  @Override
  public void deliverResult(int requestCode, boolean isComplete, String result) {
    if (requestCode == 2) {
      if (isComplete) {
        if (AppConstants.defaultFlag)
          Log.e("ChekUpdateResponce", result.toString());
        try {
          JSONObject object = new JSONObject(result);
          if (object.getInt(AppConstants.status) == 1) {
            JSONObject object2 = object.getJSONObject(AppConstants.data);
            // Versions are compared as numbers: a local versionName "2.3" against a server
            // version_no of 2.4 shows the update dialog, while an equal or higher local version
            // shows nothing. A versionName that is not a plain number, such as "2.3.1", fails in
            // Double.valueOf, and the outer catch ends the block without a dialog.
            Double responceCode = object2.getDouble("version_no");
            String info = object2.getString("version_info");
            PackageManager manager = getPackageManager();
            String packageName = getPackageName();

            String url = object2.getString("sound_file");
            // The tone file is downloaded on every successful version reply, before the comparison
            // and whatever its outcome.
            new ToneDownloadTask().execute(url);

            PackageInfo infoo;
            // Stays 0.0 if the package lookup fails, and then any server version above 0 shows the
            // dialog.
            Double version = 0.0;
            try {
              String version2 = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
              infoo = manager.getPackageInfo(packageName, 0);
              version = Double.valueOf(infoo.versionName);
              Log.e("TAG", "onProcessFinish: "+version );
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
            if (version < responceCode) {
              showUpdateDialog(info);
            }
          } else if (object.getInt(AppConstants.status) == 2)
            CommonUtils.redirectToLogin(this);
        } catch (Exception e) {
          if (AppConstants.defaultFlag)
            Log.e("JsonException", e.toString());
        }
      } else {
        if (AppConstants.defaultFlag)
          Log.e("CheckUpdateError", result);
      }
    }


    if (requestCode == 52) {
      if (AppConstants.defaultFlag) {
        if (isComplete) {
          Log.e("affiliate_detail", result.toString());
        }
      }
      if (isComplete) {
        try {

          JSONObject object = new JSONObject(result);
          if (object.getInt(AppConstants.status) == 1) {
            JSONObject object1 = object.getJSONObject("data");
            Log.e("affiliate_detail1", result.toString());
            // The three fields are stored as strings, and the drawer label is then rebuilt from
            // the new status.
            SharedPrefs.putString(this, AppConstants.affiliate_type, "" + object1.getString("affilaite_status"));
            SharedPrefs.putString(this, AppConstants.paytm_mobile, "" + object1.getString("paytm_mobile"));
            SharedPrefs.putString(this, AppConstants.affiliate_code, "" + object1.getString("affiliate_code"));

            if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("0")) {
              affiliateView.setText("Affiliate Requested");
            } else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("1")) {
              affiliateView.setText("Affiliate Approved");
            } else if (SharedPrefs.getString2(this, AppConstants.affiliate_type).equals("2")) {
              affiliateView.setText("Affiliate Declined");
            }

          } else if (object.getInt(AppConstants.status) == 2) {
            CommonUtils.redirectToLogin(this);
          } else {
            // Any status other than 1 or 2 counts as no affiliate record; "3" makes the drawer row
            // open the request form.
            SharedPrefs.putString(this, AppConstants.affiliate_type, "3");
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

    if (requestCode == 31) {
      if (isComplete) {
        if (AppConstants.defaultFlag)
          Log.e("VideoPlayListResponce", result.toString());
        try {
          JSONObject object = new JSONObject(result);
          if (object.getInt(AppConstants.status) == 1) {

            // One ContentValues object is reused for every row, and each row puts every key again,
            // so nothing from the previous row carries over.
            ContentValues values = new ContentValues();
            JSONArray responseArray = object.getJSONArray(JsonKeys.results);
            for (int i = 0; i < responseArray.length(); i++) {
              JSONObject category = responseArray.getJSONObject(i);

              values.put("Id", category.getInt(JsonKeys.idKey));
              Log.e("tag", "onProcessFinish: "+category.getInt(JsonKeys.idKey) );
              values.put("Title", category.getString(JsonKeys.playlistName));
              values.put("PlayIds", category.getString(JsonKeys.videoIds));
              values.put("is_premium", category.getInt(JsonKeys.isPremium));
              values.put("Date", category.getString(JsonKeys.lastUpdatedDate));
              values.put("status", category.getString(JsonKeys.status));
              values.put("Position", category.getInt(JsonKeys.position));
              values.put("year", category.getString(JsonKeys.year));

              // Update first, then insert: the update by Id changes an existing playlist, and the
              // row is inserted only when no row changed; CONFLICT_IGNORE skips a row that still
              // clashes.
              if (database.update("VideoPlayList", values, "Id=?", new String[]{category.getString(JsonKeys.idKey)}) == 0) {
                database.insertWithOnConflict("VideoPlayList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
              }
            }

            values.clear();



            // Reloads examCategories from the updated table; playlistLoaded is already true, so an
            // empty result does not fetch again.
            loadVideoPlaylists(200, playlistPremium);
          } else if (object.getInt(AppConstants.status) == 2) {
            CommonUtils.redirectToLogin(this);
          }
        } catch (Exception e) {
          if (AppConstants.defaultFlag) {
            Log.e("JsonException", e.toString());
          }
        }

      } else {

        if (AppConstants.defaultFlag) {
          Log.e("VideoPlayListError", result);
        }
      }
    }

    // The response is parsed here, then levels are written to McqLevelData and their questions to
    // AllQuestionData on a new thread. Both inserts ignore conflicts, so rows that are already
    // stored stay unchanged.
    if (requestCode == 23) {
      if (isComplete) {
        if (AppConstants.defaultFlag) {
          Log.e("AngelMcqLevelResponce", result.toString());
        }
        try {
          final JSONObject object = new JSONObject(result);
          if (object.getInt(AppConstants.status) == 1) {

            new Thread(new Runnable() {
              @Override
              public void run() {
                try {

                  AngelDatabaseHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
                  SQLiteDatabase database = dbHelper.getWritableDatabase();

                  ContentValues values = new ContentValues();
                  ContentValues values2 = new ContentValues();
                  JSONArray array = object.getJSONArray(JsonKeys.results);
                  JSONArray array2 = object.getJSONArray(JsonKeys.questions);

                  for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    values.put("Id", object2.getInt(JsonKeys.idKey));
                    values.put("Number", object2.getInt(JsonKeys.levelNumber));
                    values.put("Title", object2.getString(JsonKeys.levelTitle));
                    values.put("Title_guj", object2.getString(JsonKeys.gujLevelTitle));
                    values.put("Title_Hindi", object2.getString(JsonKeys.hindiLevelTitle));
                    values.put("description", object2.getString(JsonKeys.levelDescription));
                    values.put("description_guj", object2.getString(JsonKeys.gujDescriptionKey));
                    values.put("description_hindi", object2.getString(JsonKeys.hindiDescriptionKey));
                    values.put("image", object2.getString(JsonKeys.levelIcon));
                    values.put("status", object2.getInt(JsonKeys.status));
                    values.put("is_Premium", object2.getInt(JsonKeys.isPremium));
                    values.put("Date", object2.getString(JsonKeys.lastUpdatedDate));
                    // A non-empty isTest value is parsed to an int and flagged with isTest_Update
                    // 1, so "1" stores isTest 1 and isTest_Update 1; an empty value stores 0 in
                    // both.
                    if (object2.getString(JsonKeys.isTest) != null){
                      if (!object2.getString(JsonKeys.isTest).isEmpty()){
                        values.put("isTest", Integer.parseInt(object2.getString(JsonKeys.isTest)));
                        values.put("isTest_Update", 1);
                      }else {
                        values.put("isTest", 0);
                        values.put("isTest_Update", 0);
                      }
                    }else {
                      values.put("isTest", 0);
                      values.put("isTest_Update", 0);
                    }

                    database.insertWithOnConflict("McqLevelData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                  }

                  for (int i = 0; i < array2.length(); i++) {
                    JSONObject object2 = array2.getJSONObject(i);

                    values2.put("Id", object2.getInt(JsonKeys.idKey));
                    values2.put("MainCategory", object2.getString(JsonKeys.categoryId));
                    values2.put("SubCategory", object2.getString(JsonKeys.subcategoryIdKey));
                    values2.put("Title", object2.getString(JsonKeys.title));
                    values2.put("Title_guj", object2.getString(JsonKeys.gujTitle));
                    values2.put("Title_hindi", object2.getString(JsonKeys.hindiTitle));
                    values2.put("opt_A", object2.getString(JsonKeys.optionA));
                    values2.put("opt_A_guj", object2.getString(JsonKeys.gujOptionA));
                    values2.put("opt_A_hindi", object2.getString(JsonKeys.hindiOptionA));
                    values2.put("opt_B", object2.getString(JsonKeys.optionB));
                    values2.put("opt_B_guj", object2.getString(JsonKeys.gujOptionB));
                    values2.put("opt_B_hindi", object2.getString(JsonKeys.hindiOptionB));
                    values2.put("opt_C", object2.getString(JsonKeys.optionC));
                    values2.put("opt_C_guj", object2.getString(JsonKeys.gujOptionC));
                    values2.put("opt_C_hindi", object2.getString(JsonKeys.hindiOptionC));
                    values2.put("opt_D", object2.getString(JsonKeys.optionD));
                    values2.put("opt_D_guj", object2.getString(JsonKeys.gujOptionD));
                    values2.put("opt_D_hindi", object2.getString(JsonKeys.hindiOptionD));
                    values2.put("description", object2.getString(JsonKeys.description));
                    values2.put("description_guj", object2.getString(JsonKeys.gujDescriptionLabelKey));
                    values2.put("description_hindi", object2.getString(JsonKeys.hindiDescription));
                    values2.put("year", object2.getString(JsonKeys.year));
                    values2.put("levelNum", object2.getInt(JsonKeys.level));
                    values2.put("date", object2.getString(JsonKeys.lastUpdatedDate));
                    values2.put("status", object2.getString(JsonKeys.status));
                    values2.put("read", 0);
                    // A non-empty attended answer is stored with update_status "1"; a null or
                    // empty one stores an empty answer and "0".
                    if (!object2.isNull(JsonKeys.attendedQuestion)){
                      if (!object2.getString(JsonKeys.attendedQuestion).isEmpty()){
                        values2.put("userAnsGiven", object2.getString(JsonKeys.attendedQuestion));
                        values2.put("update_status", "1");
                      }else {
                        values2.put("userAnsGiven", "");
                        values2.put("update_status", "0");
                      }
                    }else {
                      values2.put("userAnsGiven", "");
                      values2.put("update_status", "0");
                    }

                    database.insertWithOnConflict("AllQuestionData", null, values2, SQLiteDatabase.CONFLICT_IGNORE);
                  }

                  values.clear();
                  values2.clear();

                } catch (Exception e1) {
                  if (AppConstants.defaultFlag)
                    Log.e("JsonException", e1.toString());
                }
              }
            }).start();

          } else if (object.getInt(AppConstants.status) == 2)
            CommonUtils.redirectToLogin(this);
        } catch (Exception e) {
          if (AppConstants.defaultFlag)
            Log.e("JsonException", e.toString());
        }
      } else {
        if (AppConstants.defaultFlag)
          Log.e("AngelMcqLevelError", result);
      }
    }

    // Stores a scanned topic's questions on a new thread, then opens FullMcqQuestionListActivity
    // with the subCategoryId and subCategoryName saved by handleScannedCode. Status 0 closes the
    // progress dialog and shows No Data Found.
    if (requestCode == 26) {
      if (isComplete) {
        try {
          final JSONObject object = new JSONObject(result);

          if (object.getInt(AppConstants.status) == 1) {

            new Thread(new Runnable() {
              @Override
              public void run() {
                try {

                  AngelDatabaseHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
                  SQLiteDatabase database = dbHelper.getWritableDatabase();

                  ContentValues values = new ContentValues();
                  JSONArray array = object.getJSONArray(JsonKeys.results);

                  for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    values.put("Id", object2.getInt(JsonKeys.idKey));
                    values.put("MainCategory", object2.getString(JsonKeys.categoryId));
                    values.put("SubCategory", object2.getString(JsonKeys.subcategoryIdKey));
                    values.put("Title", object2.getString(JsonKeys.title));
                    values.put("Title_guj", object2.getString(JsonKeys.gujTitle));
                    values.put("Title_hindi", object2.getString(JsonKeys.hindiTitle));
                    values.put("opt_A", object2.getString(JsonKeys.optionA));
                    values.put("opt_A_guj", object2.getString(JsonKeys.gujOptionA));
                    values.put("opt_A_hindi", object2.getString(JsonKeys.hindiOptionA));
                    values.put("opt_B", object2.getString(JsonKeys.optionB));
                    values.put("opt_B_guj", object2.getString(JsonKeys.gujOptionB));
                    values.put("opt_B_hindi", object2.getString(JsonKeys.hindiOptionB));
                    values.put("opt_C", object2.getString(JsonKeys.optionC));
                    values.put("opt_C_guj", object2.getString(JsonKeys.gujOptionC));
                    values.put("opt_C_hindi", object2.getString(JsonKeys.hindiOptionC));
                    values.put("opt_D", object2.getString(JsonKeys.optionD));
                    values.put("opt_D_guj", object2.getString(JsonKeys.gujOptionD));
                    values.put("opt_D_hindi", object2.getString(JsonKeys.hindiOptionD));
                    values.put("description", object2.getString(JsonKeys.description));
                    values.put("description_guj", object2.getString(JsonKeys.gujDescriptionLabelKey));
                    values.put("description_hindi", object2.getString(JsonKeys.hindiDescription));
                    values.put("year", object2.getString(JsonKeys.year));
                    values.put("levelNum", object2.getInt(JsonKeys.level));
                    values.put("date", object2.getString(JsonKeys.lastUpdatedDate));
                    values.put("status", object2.getString(JsonKeys.status));
                    values.put("IsPremium", object2.getInt(JsonKeys.isPremium));
                    values.put("read", 0);
                    if (!object2.isNull(JsonKeys.attendedQuestion)){
                      if (!object2.getString(JsonKeys.attendedQuestion).isEmpty()){
                        values.put("userAnsGiven", object2.getString(JsonKeys.attendedQuestion));
                        values.put("update_status", "1");
                      }else {
                        values.put("userAnsGiven", "");
                        values.put("update_status", "0");
                      }
                    }else {
                      values.put("userAnsGiven", "");
                      values.put("update_status", "0");
                    }

                    database.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                  }

                  values.clear();
                  dismissProgress(progressDialog);
                  Intent intent = new Intent(MainActivity.this, FullMcqQuestionListActivity.class);
                  // subCategoryId was saved as the string form of an int, so parseInt gets back
                  // the same number.
                  intent.putExtra(AppConstants.subCatId, Integer.parseInt(subCategoryId));
                  intent.putExtra(AppConstants.title, subCategoryName);
                  MainActivity.this.startActivity(intent);

                } catch (Exception e1) {
                  e1.printStackTrace();
                  dismissProgress(progressDialog);
                }
              }
            }).start();
          } else if (object.getInt(AppConstants.status) == 2) {
            CommonUtils.redirectToLogin(this);
            dismissProgress(progressDialog);
          }else if (object.getInt(AppConstants.status)==0){
            dismissProgress(progressDialog);
            Toast.makeText(this,"No Data Found",Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          dismissProgress(progressDialog);
          if (AppConstants.defaultFlag)
            Log.e("JsonException", e.toString());
        }
      } else {
        dismissProgress(progressDialog);
        if (AppConstants.defaultFlag)
          Log.e("UpdateDataLevelError", result);
      }
    }

    // Stores one level's questions on the thread that delivered the response, then opens the
    // screen chosen by playMode with the levelName and levelNo saved from the scan. An error while
    // inserting is only printed, and the screen still opens.
    if (requestCode == 25) {
      if (isComplete) {
        if (AppConstants.defaultFlag) {
          Log.e("McqQustionData_Test", result.toString());
        }
        try {
          JSONObject object = new JSONObject(result);
          if (object.getInt(AppConstants.status) == 1) {

               try {
                 AngelDatabaseHelper dbHelper1 = AngelDatabaseHelper.getInstance(getApplicationContext());
                 SQLiteDatabase database1 = dbHelper1.getReadableDatabase();

                 ContentValues values = new ContentValues();
                 JSONArray array = object.getJSONArray(JsonKeys.results);
                 Log.e("QRLEVEL", "LENGTH : "+ array.length());
                 for (int i = 0; i < array.length(); i++) {
                   JSONObject object2 = array.getJSONObject(i);

                   values.put("Id", object2.getInt(JsonKeys.idKey));
                   values.put("MainCategory", object2.getString(JsonKeys.categoryId));
                   values.put("SubCategory", object2.getString(JsonKeys.subcategoryIdKey));
                   values.put("Title", object2.getString(JsonKeys.title));
                   values.put("Title_guj", object2.getString(JsonKeys.gujTitle));
                   values.put("Title_hindi", object2.getString(JsonKeys.hindiTitle));
                   values.put("opt_A", object2.getString(JsonKeys.optionA));
                   values.put("opt_A_guj", object2.getString(JsonKeys.gujOptionA));
                   values.put("opt_A_hindi", object2.getString(JsonKeys.hindiOptionA));
                   values.put("opt_B", object2.getString(JsonKeys.optionB));
                   values.put("opt_B_guj", object2.getString(JsonKeys.gujOptionB));
                   values.put("opt_B_hindi", object2.getString(JsonKeys.hindiOptionB));
                   values.put("opt_C", object2.getString(JsonKeys.optionC));
                   values.put("opt_C_guj", object2.getString(JsonKeys.gujOptionC));
                   values.put("opt_C_hindi", object2.getString(JsonKeys.hindiOptionC));
                   values.put("opt_D", object2.getString(JsonKeys.optionD));
                   values.put("opt_D_guj", object2.getString(JsonKeys.gujOptionD));
                   values.put("opt_D_hindi", object2.getString(JsonKeys.hindiOptionD));
                   values.put("description", object2.getString(JsonKeys.description));
                   values.put("description_guj", object2.getString(JsonKeys.gujDescriptionLabelKey));
                   values.put("description_hindi", object2.getString(JsonKeys.hindiDescription));
                   values.put("year", object2.getString(JsonKeys.year));
                   values.put("levelNum", object2.getInt(JsonKeys.level));
                   values.put("date", object2.getString(JsonKeys.lastUpdatedDate));
                   values.put("status", object2.getString(JsonKeys.status));
                   values.put("IsPremium", object2.getInt(JsonKeys.isPremium));
                   // Starts empty; the attended-answer check below may replace it.
                   values.put("userAnsGiven", "");
                   if (!object2.isNull(JsonKeys.attendedQuestion)){
                     if (!object2.getString(JsonKeys.attendedQuestion).isEmpty()){
                       values.put("userAnsGiven", object2.getString(JsonKeys.attendedQuestion));
                       values.put("update_status", "1");
                     }else {
                       values.put("userAnsGiven", "");
                       values.put("update_status", "0");
                     }
                   }else {
                     values.put("userAnsGiven", "");
                     values.put("update_status", "0");
                   }

                   database1.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                 }
               }catch (Exception ex){
                 ex.printStackTrace();
               }


              // playMode 2 opens the study screen with path 0 and paper number 20; any other value
              // opens the test screen for the level.
              if (playMode == 2){
                Intent intent = new Intent(this, PlayStudyActivity.class);
                intent.putExtra(AppConstants.levelName, levelName);
                intent.putExtra("path", 0);
                intent.putExtra(AppConstants.levelNum, levelNo);
                intent.putExtra(AppConstants.paperNum, 20);
                startActivity(intent);
              }else {
                Log.e("TAG", "onProcessFinish: TAG !@#");
                Intent intent2 = new Intent(this, TestActivity.class);
                intent2.putExtra(AppConstants.levelName, levelName);
                intent2.putExtra(AppConstants.levelNum, levelNo);
                startActivity(intent2);
              }



          } else if (object.getInt(AppConstants.status) == 2) {
            CommonUtils.redirectToLogin(this);
          }
        }catch (Exception e){
          if (AppConstants.defaultFlag){
            Log.e("JsonException", e.toString());
          }
        }
      }else {
        if (AppConstants.defaultFlag){
          Log.e("McqQustionData_Test", result);
        }
      }
    }

    // Stores the fetched messages in AllMsg; conflicts are ignored, so existing messages keep
    // their read and favourite flags. The badge is refreshed afterwards whether or not the request
    // succeeded.
    if (requestCode == 57) {
      if (isComplete) {
        if (AppConstants.defaultFlag)
          Log.e("getMessageAllResponce", result.toString());
        try {
          JSONObject responseObj = new JSONObject(result);
          if (responseObj.getInt(AppConstants.status) == 1) {

            SQLiteDatabase database = AngelDatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();

            ContentValues values = new ContentValues();

            JSONArray array = responseObj.getJSONArray(JsonKeys.results);
            Log.e("TAG", "onProcessFinish:MEssage "+array.length());

            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);

              values.put("MsgId", object.getInt(JsonKeys.idKey));
              values.put("MsgTitle", object.getString(JsonKeys.title));
              values.put("MsgDetail", object.getString(JsonKeys.description));
              values.put("MsgContentImg", object.getString(JsonKeys.image));
              values.put("MsgCreateDate", object.getString(JsonKeys.createdDate));
              values.put("MsgUpdateDate", object.getString(JsonKeys.lastUpdatedDate));
              values.put("MsgStatus", object.getInt(JsonKeys.status));
              values.put("MsgFavourite", 0);

              database.insertWithOnConflict("AllMsg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            values.clear();


          } else if (responseObj.getInt(AppConstants.status) == 2) {
            CommonUtils.redirectToLogin(this);
          }
        } catch (Exception e) {
          if (AppConstants.defaultFlag)
            Log.e("JsonException", e.toString());
        }
      } else {
        if (AppConstants.defaultFlag)
          Log.e("getMessageAllError", result);
      }
      updateUnreadBadge();
    }

      // Builds the playback state for a scanned video and opens VideoViewActivity. The qualities
      // go to AppController2.videoQualities, and Gson maps the whole object into currentVideo.
      if (requestCode == 94) {
          if (isComplete) {
              if (AppConstants.defaultFlag)
                  Log.e("getMessageAllResponce", result.toString());
              try {
                  JSONObject object = new JSONObject(result);
                  if (object.getInt(AppConstants.status) == 1) {

                      JSONObject object1 = object.getJSONObject(JsonKeys.results);

                      // Example: id 42 gives the name "42AngEng42Watch42".
                      String name = object1.getInt("id") + "AngEng" + object1.getInt("id") + "Watch" + object1.getInt("id");
                      JSONArray array = object1.getJSONArray("video_details");

                      List<VideoItem.VideoDetail> VideoDetail = new ArrayList<>();
                      for (int i = 0; i < array.length(); i++) {

                          VideoItem.VideoDetail videoDetail = new VideoItem.VideoDetail();

                          JSONObject object2 = array.getJSONObject(i);

                          videoDetail.setFileUrl(object2.getString("file_url"));
                          videoDetail.setPixels(object2.getString("pixels"));
                          videoDetail.setBitrate(object2.getString("bitrate"));
                          VideoDetail.add(videoDetail);
                      }

                      AppController2.getInstance().videoQualities = VideoDetail;
                      AppController2.getInstance().currentVideo = new com.google.gson.Gson().fromJson(object1.toString(), VideoItem.class);

                      // Reset so that playback starts from the beginning.
                      AppConstants.videoElapsed = 0;

                      Intent NotificationIntent = new Intent(MainActivity.this, VideoViewActivity.class);

                      NotificationIntent.putExtra("Name", name);

                      NotificationIntent.putExtra("title", object1.getString("title"));
                      NotificationIntent.putExtra("des", object1.getString("description"));
                      NotificationIntent.putExtra("date", object1.getString("created_at"));
                      NotificationIntent.putExtra("cat", object1.getString("category_name"));



                      // The stored VideoQuality value is an index into the list: 0 picks the first
                      // entry and 1 the second. An index past the end throws, the catch logs it,
                      // and no video opens.
                      String url = VideoDetail.get(SharedPrefs.getInt2(MainActivity.this, "VideoQuality")).getFileUrl();
                      NotificationIntent.putExtra("url", url);
                      startActivity(NotificationIntent);

                  } else if (object.getInt(AppConstants.status) == 2)
                      CommonUtils.redirectToLogin(this);
                  else if (object.getInt(AppConstants.status) == 0){
                      // Status 0 is reported to the user as an invalid QR code.
                      Toast.makeText(this, "QR code not valid", Toast.LENGTH_SHORT).show();
                  }
              } catch (Exception e) {
                  if (AppConstants.defaultFlag)
                      Log.e("JsonException", e.toString());
              }
          } else {
              if (AppConstants.defaultFlag)
                  Log.e("getMessageAllError", result);
          }
          updateUnreadBadge();
      }


      // Renewal data goes into AppConstants statics that showRenewDialog and initViews read;
      // show_renewal 1 shows the renew row.
      if (requestCode == 96) {
          if (isComplete) {

              try {

                  JSONObject object = new JSONObject(result);
                  Log.e("RENEW", "onProcessFinish: "+object );
                  if (object.getInt(AppConstants.status) == 1) {
                      AppConstants.pendingCount = object.getInt("show_renewal");
                      AppConstants.valueOf30 = object.getString("remaining_day");
                      // The inner try keeps pendingCount and valueOf30 even when the data object
                      // or one of its price fields is missing; in that case the renew row's
                      // visibility is not updated.
                      try {
                          JSONObject object1 = object.getJSONObject("data");
                          AppConstants.questionHD = object1.getString("renewal_price");
                          AppConstants.valueOf365 = object1.getString("renewal_sell_price");
                          AppConstants.valueOf365Default = object1.getString("no_of_days");
                          AppConstants.valueOf0 = object1.getString("discount_price");
                          Log.e("Renewal", "onProcessFinish: "+AppConstants.pendingCount);
                          if (AppConstants.pendingCount == 1){
                              renewLayout.setVisibility(View.VISIBLE);
                          }else {
                              renewLayout.setVisibility(View.GONE);
                          }

                      }catch (Exception e){
                          Log.e("RENEW", "onProcessFinish: R E1 "+e.getMessage() );
                      }

                  } else {
                      Log.e("RENEW", "onProcessFinish: R E1 Not Succeess");
                  }
              } catch (JSONException e) {
                  Log.e("RENEW", "onProcessFinish: R E "+e.getMessage() );
                  e.printStackTrace();
              }
          } else {
              Log.e("RENEW", "onProcessFinish: R Not Succesion" );
          }
      }

  }
}

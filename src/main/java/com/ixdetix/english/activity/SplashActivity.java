/*
 * Shows the splash logo with a blink animation, trims local SQLite tables, and then picks the
 * first screen. On resume it rebuilds the local tables whenever the "update_clear" marker is not
 * 40, requests network permissions if needed, and then checks the device. With a stored token and
 * a network connection, it runs a chain of server calls: device check (id 91), user detail (82),
 * renewal detail (96), then ads (4578963). Each branch of deliverResult either starts the next
 * request or ends the chain by opening maintenance, login, ads or the screen that navigateToNext
 * picks. Results are written to SharedPrefs and to static fields of AppConstants.
 */
package com.ixdetix.english.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ApiResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.onboards.IntroActivity;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DateChangePrefs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as both the permission callback target and the ApiResponseHandler, so every request it
 * sends with itself as context comes back through deliverResult.
 */
public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, ApiResponseHandler {

    private ImageView logoImage;
    private Context context;
    /**
     * These permissions are checked on API 23 and above only, in onResume, before any network call
     * is made.
     */
    private String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,};


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // A refusal ends the splash without navigating, so the app closes at this point.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public SplashActivity() {
        new Handler();
        // Kept so that requests and SharedPrefs calls made inside anonymous callbacks still get
        // this activity as their Context.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initActivity();

        ProgressBar splashProgress;
        splashProgress = (ProgressBar) findViewById(R.id.splashProgress);
        logoImage = (ImageView)findViewById(R.id.logo);

        // The blink animation on the logo runs while the database work and network chain continue.
        Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        logoImage.startAnimation(logoMoveAnimation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses the shared helper instance, while resetDatabases builds its own helper and
            // closes it afterwards.
            SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Looks up the table by name in sqlite_master; a count above 0 means the Download
            // table exists.
            Cursor mCursor1 = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'Download'", null);
            // Rows are cleared only when the table exists and the device is online. For example,
            // offline the saved rows stay, and online with no table nothing is run.
            if (CommonUtils.isNetworkConnected(this) && mCursor1.getCount() > 0){
                try {
                    db.execSQL(" delete from Download");
                }catch (Exception e){
                    Log.e("TAG", "onCreate: "+e.getMessage() );
                }

            }
            mCursor1.close();
            // The same existence check is repeated for McqLevelData before any statement touches
            // it.
            Cursor mCursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'McqLevelData'", null);
            if (mCursor.getCount() > 0){
                // The cursor is closed unread, so the update never runs: stored levels keep the
                // status 0 that every level query selects.
                db.rawQuery("UPDATE McqLevelData set status = 1 ", null).close();
            }
            mCursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuild the local tables until the reset marker has been stored
        if (SharedPrefs.getInt2(this, "update_clear") != 40){
            // Runs in onResume, so it comes before both the permission request and verifyDevice.
            // The tables are therefore rebuilt before any screen opens. A stored value such as 39
            // triggers one rebuild, and the marker is then set to 40.
            this.resetDatabases();
            SharedPrefs.putInt(this, "update_clear" , 40);
        }
        // Below API 23, or when the permissions are already held, the device check starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !EasyPermissions.hasPermissions(SplashActivity.this, permissions)) {
            EasyPermissions.requestPermissions(SplashActivity.this, "Please allow app to use device storage", 12, permissions);
        } else {
            verifyDevice();
        }
    }

    private void verifyDevice() {
        // Stays empty if the package lookup fails, and the empty value is still sent as
        // app_version_no.
        String versionNo = "";
        try {
            PackageManager packageManager = this.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionNo = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("TAG", "checkDevice: "+e.getMessage() );
        }
        // The null test has to come first: || short-circuits, so isEmpty is never called on a null
        // token. Without a token or a connection, no request is made and the next screen is chosen
        // from local state only.
        if (SharedPrefs.getString2(context, AppConstants.token) == null || !CommonUtils.isNetworkConnected(context) || SharedPrefs.getString2(context, AppConstants.token).isEmpty()) {
            navigateToNext();
        } else {
            String emailID = SharedPrefs.getString2(this, AppConstants.user_email);
            // The email and ANDROID_ID are sent together, and the server status for request 91
            // decides whether this device may stay logged in.
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            HashMap<String, String> params = new HashMap<>();
            params.put(AppConstants.email, emailID);
            params.put(AppConstants.deviceId, androidId);
            params.put("app_version_no", versionNo);
            // The answer arrives in deliverResult under id 91.
            ApiClient.sendRequestAsync(ApiConfig.baseUrl + "verifyDevice", "POST", params, 91, context);
        }
    }

    private void resetDatabases() {
            // A new helper is built here rather than the shared instance, so it can be closed when
            // the rebuild ends.
            AngelDatabaseHelper dbHelper = new AngelDatabaseHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

        BookShopDatabase dbHelper2 = new BookShopDatabase(this);
        SQLiteDatabase db2 = dbHelper2.getWritableDatabase();

            // Drops the content tables of the first database one by one. IF EXISTS lets a table
            // that was never created pass without error.
            db.execSQL("DROP TABLE IF EXISTS McqMainCat");
            db.execSQL("DROP TABLE IF EXISTS McqSubCat");
            db.execSQL("DROP TABLE IF EXISTS AllQuestionData");
            db.execSQL("DROP TABLE IF EXISTS GrammarMainCat");
            db.execSQL("DROP TABLE IF EXISTS GrammarSubCat");
            db.execSQL("DROP TABLE IF EXISTS AllMsg");
            db.execSQL("DROP TABLE IF EXISTS McqLevelData");
            db.execSQL("DROP TABLE IF EXISTS VideoPlayList");
            db.execSQL("DROP TABLE IF EXISTS AllPdf");
            db.execSQL("DROP TABLE IF EXISTS DownloadCategory");
            db.execSQL("DROP TABLE IF EXISTS Download");
            db.execSQL("DROP TABLE IF EXISTS VideoDetail");
            db.execSQL("DROP TABLE IF EXISTS GrammarDetail");
            db.execSQL("DROP TABLE IF EXISTS ExamList");
            db.execSQL("DROP TABLE IF EXISTS AdminTest");
            db.execSQL("DROP TABLE IF EXISTS UserTest");
            db.execSQL("DROP TABLE IF EXISTS TAllQuestionData");
            db.execSQL("DROP TABLE IF EXISTS OfflineVIdeoCategory");
            db.execSQL("DROP TABLE IF EXISTS OfflineVideoData");
        // The second database loses only book_list.
        db2.execSQL("DROP TABLE IF EXISTS book_list");
        // Each helper's onCreate is called on its open database after all the drops, so its
        // creation statements run against the emptied schema.
        dbHelper2.onCreate(db2);
            dbHelper.onCreate(db);
        // Each database is closed before its helper.
        db2.close();
        dbHelper2.close();
            db.close();
            dbHelper.close();
    }

    private void navigateToNext() {
        Intent intent;
        // A first-time value of 0 marks a fresh install. It is set to 1 here, and all stored
        // preferences are cleared before the intro pages, which come back here and so to login.
        int isFirstTime = new DateChangePrefs(this).getFirstTime();
        // First run: the intro pages come before any login check.
        if (isFirstTime == 0) {
            new DateChangePrefs(this).setFirstTime(1);
            SharedPrefs.clearAll(this);
            // clearAll also erases the reset marker, so it is written back afterwards. Without it,
            // the next onResume would rebuild the tables again.
            SharedPrefs.putInt(this, "update_clear", 40);
            intent = new Intent(this, IntroActivity.class);
        } else {
            // A stored isLogout of 1 sends the user to login even when an email is still saved.
            if (SharedPrefs.getString2(this,AppConstants.user_email).isEmpty() || SharedPrefs.getInt2(this,AppConstants.isLogout)==1) {
                SharedPrefs.putInt(this, "update_clear", 40);
                intent = new Intent(this, LoginActivity.class);

            } else {
                // Each branch stores 40, so a later onResume skips resetDatabases.
                SharedPrefs.putInt(this, "update_clear", 40);
                intent = new Intent(this, MainActivity.class);
            }
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void fetchUserDetail() {
        // Repeats the token and network guard from verifyDevice, because connectivity may have
        // changed while request 91 was in flight.
        if (SharedPrefs.getString2(context, AppConstants.token) == null || !CommonUtils.isNetworkConnected(context) || SharedPrefs.getString2(context, AppConstants.token).isEmpty()) {
            navigateToNext();
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Sent with no parameters. The reply is handled under id 82.
            ApiClient.sendRequestAsync(ApiConfig.baseUrl + "GetUserDetail", "GET", params, 82, context);
        }
    }

    @Override
    public void deliverResult(int requestId, boolean result, String data) {


        // The requestId blocks are independent if statements. Because the ids differ, only one
        // block acts on a given reply.
        if (requestId == 4578963) {
            Log.e("TAG", "onProcessFinish: " + data);
            if (result) {

                ApiResponse mainResponse = new Gson()
                        .fromJson(data, ApiResponse.class);
                // Status 1 stores the ad settings, status 2 sends the user to login, and any other
                // status goes to navigateToNext.
                if (mainResponse.status == 1) {
                    Log.e("TAG", "onProcessFinish: isPeremium -  " + mainResponse.isPremium);
                    SharedPrefs.putInt(context, AppConstants.userPremium, mainResponse.isPremium);

                    // Only index 0 of customAds and adIds is read, and an empty list is skipped.
                    if (!mainResponse.customAds.isEmpty() && mainResponse.customAds.get(0).image != null) {
                        SharedPrefs.putString(context, AppConstants.customAdImage, mainResponse.customAds.get(0).image);
                        SharedPrefs.putString(context, AppConstants.customAdUrl, mainResponse.customAds.get(0).url);
                    }
                    // The message is stored even when both lists are empty.
                    SharedPrefs.putString(context, AppConstants.adsMessage, mainResponse.message);
                    if (!mainResponse.adIds.isEmpty()) {
                        SharedPrefs.putString(context, AppConstants.bannerAdId, mainResponse.adIds.get(0).bannerAdId);
                        SharedPrefs.putString(context, AppConstants.interstitialAdId, mainResponse.adIds.get(0).interstitialAdId);
                        SharedPrefs.putString(context, AppConstants.adAppId, mainResponse.adIds.get(0).adAppId);
                        SharedPrefs.putString(context, AppConstants.nativeAdId, mainResponse.adIds.get(0).nativeAdId);
                        SharedPrefs.putString(context, AppConstants.rewardAdId, mainResponse.adIds.get(0).rewardAdId);
                        SharedPrefs.putString(context, AppConstants.openAppAdId, mainResponse.adIds.get(0).openAppAdId);
                    }
                    // A nonzero showAds on the first custom ad opens AdsActivity after 2 * 1000 =
                    // 2000 ms, in place of navigateToNext.
                    if (!mainResponse.customAds.isEmpty() && mainResponse.customAds.get(0).showAds != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, AdsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2 * 1000);
                    } else {
                        navigateToNext();
                    }
                } else if (mainResponse.status == 2) {
                    CommonUtils.redirectToLogin(context);
                } else {
                    navigateToNext();
                }
            } else {
                navigateToNext();
            }
        }


        // Reply to GetUserDetail. It either continues to the renewal request or stops at a dialog
        // or at navigateToNext.
        if (requestId == 82) {
            Log.e("TAG", "onProcessFinish: Detail");
            if (result) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.e("RENEW", "onProcessFinish: R " + jsonObject);
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        // Two status levels are read: the outer one for the call, and the one
                        // inside "result" for the account.
                        JSONObject resultJson = jsonObject.getJSONObject("result");
                        if (resultJson.getInt("status") == 1) {
                            //Set Global Value
                            try {
                                Log.e("TAG", "onProcessFinish: --1 affiliate global" + resultJson.getInt("is_affilate_global"));
                                // If any of the four keys is missing, getInt throws and the catch
                                // only logs it. Request 96 is then not sent, and the splash stays
                                // open.
                                SharedPrefs.putInt(this, AppConstants.affiliateKey, resultJson.getInt("is_affilate_global"));
                                SharedPrefs.putInt(this, AppConstants.isSubScriptionGlobal, resultJson.getInt("is_subscription_global"));
                                SharedPrefs.putInt(this, AppConstants.isBookShopGlobal, resultJson.getInt("is_book_shop_global"));
                                SharedPrefs.putInt(this, AppConstants.isCoursePurchased, resultJson.getInt("is_course_purchase"));
                                HashMap<String, String> params = new HashMap<>();
                                // The renewal reply comes back under id 96.
                                ApiClient.sendRequestAsync(ApiConfig.baseUrl + "get_renewal_detail", "GET", params, 96, context);
                            }catch (Exception e){
                                Log.e("RENEW", "onProcessFinish: R "+e.getMessage() );
                            }

                        } else {
                            // Type 0: pressing OK only finishes the activity, with no login
                            // screen.
                            showDialog(this, "Your Request_renewal_detail is Deactivated By Admin", 0);
                        }
                    } else {
                        navigateToNext();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                navigateToNext();
            }
        }


        // Reply to verifyDevice, the first link of the server chain.
        if (requestId == 91) {
            Log.e("TAG", "onProcessFinish: verify");
            if (result) {
                try {
                    JSONObject jsoObj = new JSONObject(data);
                    Log.e("verify", "onProcessFinish: " + new Gson().toJson(jsoObj));
                    if (jsoObj.getInt(AppConstants.status) == 1) {
                        // Maintenance mode wins over everything else: the detail text goes to
                        // MaintanenceActivity and the chain stops there.
                        if (jsoObj.getInt("maintainance_mode") == 1) {
                            Intent intent = new Intent(this, MaintanenceActivity.class);
                            intent.putExtra("maintananceText", jsoObj.getString("maintainance_detail"));
                            startActivity(intent);
                            finish();
                        } else {
                            fetchUserDetail();
                        }
                    } else {
                        // Type 1: pressing OK opens LoginActivity before finishing.
                        showDialog(this, "You are currently logged in other device, Click ok to log out from other device", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                navigateToNext();
            }
        }
        // Reply to get_renewal_detail. Every path that reaches a send asks for ads next under id
        // 4578963, whether the status is 1, another status, or the request failed.
        if (requestId == 96) {
            if (result) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.e("RENEW", "onProcessFinish: R E1 " + " Succeess" + jsonObject);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // The renewal values go into static fields of AppConstants, not into
                        // SharedPrefs.
                        AppConstants.valueOf30 = jsonObject.getString("remaining_day");
                        AppConstants.pendingCount = jsonObject.getInt("show_renewal");
                        Log.e("Renewal", "onProcessFinish: " + AppConstants.pendingCount);
                        try {
                            // If "data" or any of its keys is missing, the exception is logged and
                            // the ads request below is not sent.
                            JSONObject mydata = jsonObject.getJSONObject("data");
                            AppConstants.questionHD = mydata.getString("renewal_price");
                            AppConstants.valueOf365 = mydata.getString("renewal_sell_price");
                            AppConstants.valueOf365Default = mydata.getString("no_of_days");
                            AppConstants.valueOf0 = mydata.getString("discount_price");
                            HashMap<String, String> params = new HashMap<>();
                            ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", params, 4578963, context);
                        } catch (Exception s) {
                            Log.e("RENEW", "onProcessFinish: R E1 " + "Not Succeess" + s.getMessage());
                        }
                    } else {
                        Log.e("RENEW", "onProcessFinish: R " + " Not Succeess");
                        HashMap<String, String> params = new HashMap<>();
                        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", params, 4578963, context);
                    }
                } catch (JSONException e) {
                    Log.e("RENEW", "onProcessFinish: R E2 " + "Not Succeess" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                Log.e("RENEW", "onProcessFinish: R E1 " + "Not Succeess");
                HashMap<String, String> params = new HashMap<>();
                ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", params, 4578963, context);
            }
        }
    }

    /**
     * Builds a dialog without a title. Its only action, OK, finishes the splash, so the dialog
     * ends the startup chain.
     */
    public void showDialog(Context context, String msg, final int type) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        // Not cancelable, so Back cannot dismiss the dialog and leave the splash open.
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.message);
        title.setText(msg);
        Button ok = dialog.findViewById(R.id.btn_ok);
        Button premium = dialog.findViewById(R.id.btn_Premium);

        // Only the OK button is shown. The premium button in the shared layout is hidden.
        premium.setVisibility(View.GONE);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero type opens LoginActivity. Type 0 only closes.
                if (type != 0) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        // A transparent window background lets the rounded layout show without a dialog frame. The
        // style supplies the enter and exit animations.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    @Override
    public void deliverResultWithTag(int i, boolean b, String s, String s1) {

    }
}

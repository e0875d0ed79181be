/*
 * Signs a user in with a Google account through Firebase, then collects name, email and mobile
 * number and posts them to the backend's userlogin endpoint. One button drives two stages: while
 * googleSignedIn is false it opens the Google picker (request code 9001), whose result becomes a
 * Firebase credential that fills the form and sets the flag; after that the same button validates
 * and submits. Replies reach deliverResult by method id: 1 for login, whose success stores profile
 * and token and chains the ads request 4578963, which stores settings, opens DataInsertActivity
 * and finishes this screen.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ApiResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.session.MusicSettings;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DataSyncHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, ApiResponseHandler {
    /**
     * Holds the activity itself so the SharedPrefs writes in deliverResult can pass it as their
     * context.
     */
    private Context context = this;
    private EditText nameField;
    private EditText emailField;
    private EditText mobileField;
    private Button loginButton;
    private LinearLayout dataLayout;
    /**
     * Becomes true only after Firebase sign-in succeeds with a non-null current user;
     * LoginButtonClick reads it to choose between starting Google sign-in and submitting the form.
     */
    private boolean googleSignedIn = false;
    private FirebaseAuth firebaseAuth;
    private GoogleApiClient googleApiClient;
    private MusicSettings localDatabase;

    /**
     * Builds the login parameters from the three fields plus device id and app version; the server
     * reply comes back to deliverResult under method id 1.
     */
    private void submitUserLogin() {
        // If the package lookup throws, versionName stays empty and the request still goes out
        // with an empty app_version_no.
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("TAG", "checkDevice: " + e.getMessage());
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> origin = new HashMap<>();
        origin.put(AppConstants.name, nameField.getText().toString());
        origin.put(AppConstants.email, emailField.getText().toString());
        origin.put(AppConstants.mobile, mobileField.getText().toString());
        origin.put(AppConstants.deviceId, deviceId);
        origin.put("app_version_no", versionName);
        // socialId falls back to the typed email when no FCM registration id has been stored;
        // otherwise the stored id is sent.
        if (SharedPrefs.getString2(LoginActivity.this, AppConstants.FcmRegId).isEmpty()) {
            origin.put(AppConstants.socialId, emailField.getText().toString());
        } else {
            origin.put(AppConstants.socialId, SharedPrefs.getString2(LoginActivity.this, AppConstants.FcmRegId));
        }

        // Method id 1 is what routes the reply into the login branch of deliverResult.
        ApiClient.sendRequest(ApiConfig.baseUrl + "userlogin", "POST", origin, 1, LoginActivity.this);
    }

    /**
     * The picker opens only when a network is available; 9001 must match the request code checked
     * in onActivityResult.
     */
    private void startGoogleSignIn() {
        if (CommonUtils.isNetworkConnected(LoginActivity.this)) {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 9001);
        } else {
            showMessage("Please Connect Internet. And Come back later.");
        }
    }

    /**
     * Checks run in order and stop at the first failure: name not empty, mobile not empty, trimmed
     * mobile exactly 10 characters. For example "12345" passes the empty check but has length 5,
     * so it is rejected. Email is not checked here because it is filled from the Google account.
     */
    private void validateAndSubmit() {
        if (nameField.getText().toString().isEmpty()) {
            showMessage("Please Enter Name !");
            nameField.setError("Name Required !");
        } else if (mobileField.getText().toString().isEmpty()) {
            showMessage("Please Enter Phone Number !");
            mobileField.setError("Mobile Number Required !");
        } else if (mobileField.getText().toString().trim().length() != 10) {
            showMessage("Enter Valid Mobile Number !");
            mobileField.setError("Enter Valid Mobile Number !");
        } else {
            submitUserLogin();
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. The progress indicator shown here
     * is hidden by the completion listener, whether sign-in succeeds or fails.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + acct.getId());

        DataSyncHelper.showProgress(LoginActivity.this);
        // Only the ID token is passed; the access token argument is null. The ID token exists
        // because setupGoogleSignIn requests it with requestIdToken.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        Log.d("GoogleActivity", "signInWithCredential:onComplete:" + task.isSuccessful());
                        DataSyncHelper.hideProgress();
                        if (!task.isSuccessful()) {
                            Log.w("GoogleActivity", "signInWithCredential", task.getException());
                            showMessage("Authentication failed.");
                        } else {
                            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                            if (firebaseUser != null) {
                                // Shows the hidden data fields and prefills them from the Google
                                // profile. The button label changes to "Next...", and the next
                                // click goes to validateAndSubmit.
                                dataLayout.setVisibility(View.VISIBLE);
                                nameField.setText(firebaseUser.getDisplayName());
                                emailField.setText(firebaseUser.getEmail());
                                loginButton.setText("Next...");
                                mobileField.setText(SharedPrefs.getString2(LoginActivity.this, AppConstants.user_phn) == "" ? "" : SharedPrefs.getString2(LoginActivity.this, AppConstants.user_phn));
                                // The profile photo URL is stored trimmed, or as an empty string
                                // when the account has none.
                                SharedPrefs.putString(LoginActivity.this, AppConstants.user_image, firebaseUser.getPhotoUrl() == null ? "" : firebaseUser.getPhotoUrl().toString().trim());
                                googleSignedIn = true;
                            }
                        }
                    }
                });
    }

    /**
     * requestIdToken with the web client id is what makes acct.getIdToken() available later.
     * enableAutoManage ties the client's connection to this activity's lifecycle and sends
     * failures to onConnectionFailed. This must run before startGoogleSignIn uses googleApiClient,
     * which onCreate ensures.
     */
    private void setupGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        GoogleApiClient.Builder googleBuilder = new GoogleApiClient.Builder(this);
        googleBuilder.enableAutoManage(this, this);
        googleBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = googleBuilder.build();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Must run after setContentView, because the ids are looked up in the inflated activity_login
     * layout.
     */
    private void bindViews() {
        nameField = (EditText) findViewById(R.id.et_name);
        emailField = (EditText) findViewById(R.id.et_email);
        mobileField = (EditText) findViewById(R.id.et_mobile);
        loginButton = (Button) findViewById(R.id.btn_login);
        dataLayout = (LinearLayout) findViewById(R.id.llData);

    }

    /**
     * The click does one of three things. With no network it only shows a message. Before Google
     * sign-in it starts the picker. After sign-in it validates and submits.
     */
    public void LoginButtonClick(View view) {
        if (!CommonUtils.isNetworkConnected(LoginActivity.this)) {
            showMessage("Please Connect Internet. And Try Again ");
        } else if (!googleSignedIn) {
            startGoogleSignIn();
        } else {
            validateAndSubmit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled; any other result is passed to super and
        // ignored here.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                firebaseAuthWithGoogle(result.getSignInAccount());
            } else {
                Log.e("GoogleActivity", "onActivityResult: " + requestCode + "  " + resultCode + result.getStatus() + " " + result.getSignInAccount());
                // Any unsuccessful result, including the user backing out of the picker, leaves
                // googleSignedIn false, so the next click offers Google sign-in again.
                showMessage("You have to login with google to use this app !");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor needs API 21, hence the version gate.
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }

        // Block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_login);
        bindViews();
        // Used only in deliverResult, where a successful login resets its music start value to 0.
        localDatabase = new MusicSettings(LoginActivity.this);

        setupGoogleSignIn();


    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Called by the auto-managed Google client when it cannot connect; the user only sees a
     * generic message.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("GoogleActivity", "onConnectionFailed:" + connectionResult);
        showMessage("Something went wrong. Come back later");
    }

    /**
     * This screen issues no tagged requests, so tagged results are ignored.
     */
    @Override
    public void deliverResultWithTag(int method, boolean isSuccess, String response, String tag) {

    }

    /**
     * Dispatches on the request id passed to ApiClient: 1 is the login reply and 4578963 is the
     * ads/settings reply sent after a successful login.
     */
    @Override
    public void deliverResult(int method, boolean isSuccess, String response) {
        if (method == 1) {
            if (isSuccess) {
                if (AppConstants.defaultFlag)
                    Log.e("LoginResponce", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 stores the session. Status 2 sends the user to the login redirect.
                    // Any other status, or a parse error caught below, does nothing visible, and
                    // the user stays on this screen.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        localDatabase.setMusicStart(0);

                        JSONObject dataObject = jsonObject.getJSONObject(AppConstants.data);
                        SharedPrefs.putString(context, AppConstants.user_id, "" + dataObject.getString("id"));
                        SharedPrefs.putString(context, AppConstants.user_nm, dataObject.getString("name"));
                        SharedPrefs.putString(context, AppConstants.user_email, dataObject.getString("email"));
                        SharedPrefs.putString(context, AppConstants.user_phn, dataObject.getString("mobile_no"));
                        SharedPrefs.putString(context, AppConstants.affiliate_type, "3");
                        SharedPrefs.putInt(context, AppConstants.userPremium, dataObject.getInt("is_premium"));
                        SharedPrefs.putInt(context, AppConstants.isAppFirstTime, 0);
                        SharedPrefs.putInt(context, AppConstants.userDay, 0);
                        SharedPrefs.putInt(context, AppConstants.is_tokenExpired, 0);
                        // The token is read from the top-level "Token" key, not from the data
                        // object.
                        SharedPrefs.putString(context, AppConstants.token, jsonObject.getString("Token"));
                        dataObject.getInt("is_premium");
                        HashMap<String, String> origin = new HashMap<>();
                        // The ads request is sent only after a login with status 1, so
                        // DataInsertActivity is reached only through a successful login.
                        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", origin, 4578963, this);
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(LoginActivity.this);
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("LoginError", response);
            }
        }
        // Every outcome here opens DataInsertActivity except status 2, which redirects and returns
        // without finishing this activity.
        if (method == 4578963) {
            Intent intent;
            if (isSuccess) {
                Gson gson = new Gson();
                ApiResponse apiResponse = gson.fromJson(response, ApiResponse.class);
                if (apiResponse.status == 1) {
                    // The ad URL and mime type are stored only when the first ad's URL is
                    // non-null; the settings fields below are all taken from the first settings
                    // entry.
                    if (apiResponse.ads.get(0).url != null) {
                        SharedPrefs.putString(context, AppConstants.adsUrl, apiResponse.ads.get(0).url);
                        SharedPrefs.putString(context, AppConstants.mimetype, apiResponse.ads.get(0).mimeType);
                    }
                    SharedPrefs.putInt(context, "update_clear", 40);
                    SharedPrefs.putString(context, AppConstants.share_message, apiResponse.settings.get(0).shareMessage);
                    SharedPrefs.putString(context, AppConstants.mcq_message, apiResponse.settings.get(0).mcqMessage);
                    SharedPrefs.putString(context, AppConstants.affiliate_message, apiResponse.settings.get(0).affiliateMessage);
                    SharedPrefs.putString(context, AppConstants.expired_date, apiResponse.expiredDate);
                    // Overwrites the premium flag saved from the login reply with the value from
                    // this response.
                    SharedPrefs.putInt(context, AppConstants.userPremium, apiResponse.isPremium);
                    SharedPrefs.putString(context, AppConstants.customer_care, apiResponse.settings.get(0).customerCare);
                    SharedPrefs.putString(context, AppConstants.affiliate_page_text, apiResponse.settings.get(0).affiliatePageText);
                    SharedPrefs.putString(context, AppConstants.how_to_use_youtube, apiResponse.settings.get(0).howToUseYoutube);
                    intent = new Intent(this, DataInsertActivity.class);
                } else if (apiResponse.status == 2) {
                    CommonUtils.redirectToLogin(context);
                    return;
                } else {
                    intent = new Intent(this, DataInsertActivity.class);
                }
            } else {
                intent = new Intent(this, DataInsertActivity.class);
            }
            // finish removes the login screen from the back stack, so Back from DataInsertActivity
            // does not return here.
            startActivity(intent);
            finish();
            CommonUtils.hideKeyboard(LoginActivity.this);
        }
    }
}

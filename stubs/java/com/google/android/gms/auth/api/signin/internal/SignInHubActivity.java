// Stand-in for play-services-auth's sign-in screen (Google Sign-In is not rebuilt here): it signs in the
// account named by the system property google.signin.account ("Name <email>" or "email"; see README) and
// answers RESULT_OK with it, or RESULT_CANCELED, as a cancelled sign-in, when the property is not set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String ACCOUNT_SETTING = "google.signin.account";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty(ACCOUNT_SETTING, "").trim();
        if (account.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }
}

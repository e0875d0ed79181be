// Stand-in for play-services-auth's GoogleSignInApi (Google Sign-In is not rebuilt here): sign-in goes
// through the stand-in SignInHubActivity; sign-out has nothing to end there and always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** play-services-auth's status code of a cancelled sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account == null) return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign-in cancelled"));
        return new GoogleSignInResult(new GoogleSignInAccount(account), Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}

// Stand-in for play-services-auth's GoogleSignInAccount (Google Sign-In is not rebuilt here): the account
// the stand-in service signed in; its id token is the account setting's value (see SignInHubActivity).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String account;

    GoogleSignInAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return account;
    }

    public String getIdToken() {
        return account;
    }
}

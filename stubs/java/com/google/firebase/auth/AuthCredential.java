// Stand-in for firebase-auth's AuthCredential (not served; sign-in is not rebuilt here): a Google id token.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}

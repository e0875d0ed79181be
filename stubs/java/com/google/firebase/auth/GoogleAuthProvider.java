// Stand-in for firebase-auth's GoogleAuthProvider (not served; sign-in is not rebuilt here).
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

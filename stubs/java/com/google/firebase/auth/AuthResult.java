// Stand-in for firebase-auth's AuthResult (not served; sign-in is not rebuilt here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

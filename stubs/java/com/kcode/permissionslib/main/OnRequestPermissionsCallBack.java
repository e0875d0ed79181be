// Stand-in for the kcode permissions library's (com.kcode:permissionslib, not served) result callback.
package com.kcode.permissionslib.main;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}

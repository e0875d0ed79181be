// Stand-in for the kcode permissions library's (com.kcode:permissionslib, not served) PermissionCompat: asks
// the user for the permissions not yet granted, through the activity's result registry, then calls back
// onGrant when all are granted, else onDenied with the first one refused.
package com.kcode.permissionslib.main;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionCompat {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Context context;
    private final String[] permissions;
    private final OnRequestPermissionsCallBack callBack;

    private PermissionCompat(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        callBack = builder.callBack;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onGrant();
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "permissionslib-" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> granted) -> {
                    launcher[0].unregister();
                    for (String permission : missing) {
                        if (!Boolean.TRUE.equals(granted.get(permission))) {
                            callBack.onDenied(permission);
                            return;
                        }
                    }
                    callBack.onGrant();
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionCompat build() {
            return new PermissionCompat(this);
        }
    }
}

// Stand-in for firebase-jobdispatcher's (com.firebase:firebase-jobdispatcher, not served) GooglePlayDriver:
// instead of handing jobs to Google Play services it runs each one at once, on the main thread.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayDriver {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(Job job) {
        mainHandler.post(() -> {
            JobService service;
            try {
                service = job.service.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + job.service, e);
            }
            service.runJob(context, job);
        });
    }
}

// Stand-in for firebase-jobdispatcher's (com.firebase:firebase-jobdispatcher, not served) JobService: the
// service whose onStartJob GooglePlayDriver calls for each scheduled job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** True while work goes on after it returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** True if the job should run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs job in this new instance, with the app's context as its base; ends it when no work goes on. */
    final void runJob(Context context, JobParameters job) {
        attachBaseContext(context);
        onCreate();
        if (!onStartJob(job)) onDestroy();
    }
}

package com.ixdetix.english.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    // Only logs the run; returns false since no work is left running.
    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        return false;
    }

    /**
     * Like onStartJob, always returns false; the service holds nothing to release here.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}

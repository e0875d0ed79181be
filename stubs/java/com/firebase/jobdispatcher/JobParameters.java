// Stand-in for firebase-jobdispatcher's (com.firebase:firebase-jobdispatcher, not served) JobParameters:
// what a JobService is told about the job it runs.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}

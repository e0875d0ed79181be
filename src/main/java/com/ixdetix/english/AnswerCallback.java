package com.ixdetix.english;

/** A question fragment tells its host test screen that an option was tapped (the view id). */
public interface AnswerCallback {

    void showNextButton(int viewId);
}

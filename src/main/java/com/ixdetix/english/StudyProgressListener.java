package com.ixdetix.english;

/** The study screen's "current/total" counter, updated as the pages turn. */
public interface StudyProgressListener {

    void updateCounter(int current, int total);
}

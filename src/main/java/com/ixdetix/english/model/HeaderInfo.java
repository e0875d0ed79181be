/*
 * Holds a PDF entry's title and subtitle as plain strings with getters and setters and no checks.
 */
package com.ixdetix.english.model;

/**
 * A PDF of the exam-wise PDF list.
 */
public class HeaderInfo {

    private String title;
    /**
     * Both strings are null until their setters run.
     */
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void unusedNumber(int value) {
    }
}

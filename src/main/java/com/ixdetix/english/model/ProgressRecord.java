/*
 * Stores five values, several of which are returned by more than one getter: progress through
 * getProgress, getPlayListId and getLevel; title through getTitle, getKey and getVideoIds; total
 * through getTotal and getPremium; and position through getPosition and getCount. Each field has a
 * single setter, so every alias of a field reads back the value from that one setter.
 */
package com.ixdetix.english.model;

/**
 * A YouTube playlist: id (progress), name, video ids (title), premium (total), video count (position).
 */
public class ProgressRecord {

    private int progress;
    private String name;
    /**
     * title is a single String, so getVideoIds returns whatever one string was set, not a list.
     */
    private String title;
    private int total;
    private int position;

    public int getProgress() {
        return progress;
    }

    public int getPlayListId() {
        return progress;
    }

    public int getLevel() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getPlayListName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return title;
    }

    public String getVideoIds() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public int getPremium() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

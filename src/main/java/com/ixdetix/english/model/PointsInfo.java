/*
 * Keeps one test's id, name, times, flags and parent ids in private fields. Some fields have two
 * setters that write the same value: setStartTime and setTestStartTime, setEndTime and
 * setTestEndTime, and setPremium and setIsPremium. Getters carry names other than the fields they
 * read, for example getTestId for id and getStatusFlag for progress.
 */
package com.ixdetix.english.model;

/**
 * A test (admin test or user-made quiz) of the test lists.
 */
public class PointsInfo {

    private int id;
    private String testName;
    private String startTime;
    private String endTime;
    /**
     * duration and lastUpdatedDate are stored through setters but have no getter here.
     */
    private String duration;
    private String lastUpdatedDate;
    private int premium;
    private int courseFree;
    private int progress;
    /**
     * categoryId and subCategoryId have getters but no setter, so they stay null on objects filled
     * only through this class's methods.
     */
    private String categoryId;
    private String subCategoryId;

    public int getTestId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTestStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTestEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * getPremiumFlag returns premium as the raw int, whichever of setPremium or setIsPremium wrote
     * it last.
     */
    public int getPremiumFlag() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setIsPremium(int premium) {
        this.premium = premium;
    }

    /**
     * getFreeFlag reads courseFree and getStatusFlag reads progress; both default to 0.
     */
    public int getFreeFlag() {
        return courseFree;
    }

    public void setCourseFree(int courseFree) {
        this.courseFree = courseFree;
    }

    public int getStatusFlag() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }
}

/*
 * Holds one video category's id, name, video count and total progress, filled by Gson from the
 * snake_case keys or through the setters.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video category with the user's progress in it (offline list and course videos).
 */
public class CategoryInfo {

    private int id;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("video_count")
    private Integer videoCount;
    /**
     * total_progress is a primitive, so it stays 0 when the key is absent.
     */
    @SerializedName("total_progress")
    private int totalProgress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void unusedInteger(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }
}

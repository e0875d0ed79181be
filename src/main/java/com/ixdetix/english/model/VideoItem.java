/*
 * Holds one lesson video as Gson builds it from the server's JSON. SerializedName binds the
 * snake_case keys to these fields, and the nested VideoDetail list holds one entry per quality of
 * the same video. Several accessor pairs are aliases over a single field: getId/getVideoId,
 * getPremium/getIsPremium and getThumbnail/getVideoThumb. Writing through either name of a pair
 * therefore changes what both names read.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A lesson video with its quality links; also stored as JSON by the prefs store.
 */
public class VideoItem {

    /**
     * Bound to the JSON key "id". getId, getVideoId, setId and setVideoId all read or write this
     * one field.
     */
    @SerializedName("id")
    private int videoId;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * Fields without SerializedName (title, description, duration, file, status) match JSON keys
     * of the same name.
     */
    private String title;
    private String description;
    private String duration;
    @SerializedName("file_size")
    private String fileSize;
    private String file;
    /**
     * Boxed, so a reply without "is_premium" leaves it null rather than 0, and callers that unbox
     * getPremium or getIsPremium must allow for null.
     */
    @SerializedName("is_premium")
    private Integer premium;
    private int status;
    @SerializedName("video_thumb")
    private String thumbnail;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("is_favourite")
    private int favourite;
    @SerializedName("is_course_free")
    private int courseFree;
    /**
     * Boxed like premium: an absent "is_progress" key gives null from getProgress.
     */
    @SerializedName("is_progress")
    private Integer progress;
    /**
     * Stays null when the reply has no "video_details" key, not an empty list.
     */
    @SerializedName("video_details")
    private List<VideoDetail> videoDetails;

    public int getVideoId() {
        return videoId;
    }

    public int getId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setId(int videoId) {
        this.videoId = videoId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Integer getPremium() {
        return premium;
    }

    public Integer getIsPremium() {
        return premium;
    }

    /**
     * Takes a primitive and boxes it, so after either premium setter runs, getPremium no longer
     * returns null.
     */
    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setIsPremium(int premium) {
        this.premium = premium;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoThumb() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoThumb(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getCourseFree() {
        return courseFree;
    }

    public void setCourseFree(int courseFree) {
        this.courseFree = courseFree;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<VideoDetail> getVideoDetails() {
        return videoDetails;
    }

    public void setVideoDetails(List<VideoDetail> videoDetails) {
        this.videoDetails = videoDetails;
    }

    public void unusedText(String value) {
    }

    /**
     * One quality of a video: file url, resolution label and bitrate.
     */
    public static class VideoDetail {

        /**
         * Read through both getFileUrl and getUrl, which return this same field.
         */
        @SerializedName("file_url")
        private String fileUrl;
        private String pixels;
        private String bitrate;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        /**
         * Returns the pixels field, the resolution text shown as this quality's label.
         */
        public String getLabel() {
            return pixels;
        }

        public void setPixels(String pixels) {
            this.pixels = pixels;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void unusedText(String value) {
        }
    }
}

/*
 * Holds one list item in five private fields with no logic. Several differently named getters and
 * setters share a field, so the value read back is whatever the last write through any of those
 * names put there.
 */
package com.ixdetix.english.model;

/**
 * A YouTube video of a playlist: title, playlist id, thumbnail url and video id.
 */
public class LevelItem {

    /**
     * id is written only by setId; no getter reads it back.
     */
    private int id;
    private String title;
    private int playListId;
    private String imageUrl;
    private String videoUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void unusedNumber(int value) {
    }

    public String getTitle() {
        return title;
    }

    /**
     * getCode returns the same title field as getTitle.
     */
    public String getCode() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setCode and setTitle both overwrite title, so calling one after the other keeps only the
     * second value.
     */
    public void setCode(String title) {
        this.title = title;
    }

    /**
     * getLevel returns playListId, which setLevel and setPlayListId both write.
     */
    public int getLevel() {
        return playListId;
    }

    public void setLevel(int playListId) {
        this.playListId = playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * getName returns imageUrl, and setImg, setName and setThumbnail all assign it, so the last of
     * them wins.
     */
    public String getName() {
        return imageUrl;
    }

    public void setImg(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnail(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * getDescription returns videoUrl, the same value as getVideoUrl; setUrl and setDescription
     * both write it.
     */
    public String getDescription() {
        return videoUrl;
    }

    public void setUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDescription(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}

/*
 * Stores one forum question: its ids, answer count, text, date strings, author and category,
 * filled through setters. Several getters carry other names than their field. getForumId and getId
 * both return id, getDate returns dateTime, getUserName returns username, getCategory returns
 * categoryName and getAvatarUrl returns profilePhoto.
 */
package com.ixdetix.english.model;

/**
 * A forum question.
 */
public class ContentInfo {

    private int id;
    private int categoryId;
    private int userId;
    /**
     * A primitive, so it reads 0 until setAnswerCount runs.
     */
    private int answerCount;
    private String question;
    private String dateTime;
    private String lastUpdatedDate;
    private String username;
    private String categoryName;
    private String profilePhoto;

    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getId, so the two are interchangeable.
     */
    public int getForumId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDate() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCategory() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAvatarUrl() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}

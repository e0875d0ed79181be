/*
 * Stores a forum answer's ids, text, date strings, author name and photo, and hands them out
 * through chapter-named getters. getChapterId returns answerId, getPageCount returns userId,
 * getChapterTitle returns the answer text, getChapterSubtitle returns dateTime, getChapterImage
 * returns username and getChapterDescription returns profilePhoto.
 */
package com.ixdetix.english.model;

/**
 * A forum answer; the adapter reads it through the chapter getters.
 */
public class ChapterInfo {

    private int answerId;
    private int userId;
    private int questionId;
    private String answer;
    private String dateTime;
    private String username;
    private String profilePhoto;
    private String lastUpdatedDate;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    /**
     * A list keyed on chapter id therefore sees answer ids.
     */
    public int getChapterId() {
        return answerId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPageCount() {
        return userId;
    }

    /**
     * questionId and lastUpdatedDate are stored through setters, and this class gives no getter
     * for them.
     */
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getChapterTitle() {
        return answer;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getChapterSubtitle() {
        return dateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChapterImage() {
        return username;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getChapterDescription() {
        return profilePhoto;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
}

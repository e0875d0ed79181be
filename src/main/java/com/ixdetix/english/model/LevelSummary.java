/*
 * Plain holder for a title and three int values. Each is read and written through one matching
 * getter and setter pair that stores the argument unchanged, with no check on range or null.
 */
package com.ixdetix.english.model;

/**
 * A grammar main category with the user's progress in it.
 */
public class LevelSummary {

    private String title;
    /**
     * level, questionCount and score are 0 until their setters are called, and title is null, so a
     * fresh object reports zero for each count.
     */
    private int level;
    private int questionCount;
    private int score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void unusedNumber1(int value) {
    }

    public void unusedNumber2(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }

    public void unusedText3(String value) {
    }
}

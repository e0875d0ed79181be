/*
 * Holds one entry's label and four int values (completed, total, rank and score), each stored and
 * returned unchanged by a getter and setter pair. Nothing here ties completed to total, so a
 * caller deriving a ratio must handle a total of 0 itself.
 */
package com.ixdetix.english.model;

/**
 * A daily MCQ level: number, title, premium flag and whether it is a test or a study level.
 */
public class ProgressDetail {

    /**
     * All int fields default to 0 and label defaults to null until set.
     */
    private int completed;
    private String label;
    private int total;
    private int rank;
    private int score;

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void unusedNumber(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }

    public void unusedText3(String value) {
    }
}

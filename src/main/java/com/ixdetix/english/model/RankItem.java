/*
 * Holds a rank, a label, a description and two ints, each with a plain setter. description is read
 * back through getCategoryName, and score has a setter but no getter, so it can be stored but not
 * read through this class.
 */
package com.ixdetix.english.model;

/**
 * A grammar subcategory of a main category.
 */
public class RankItem {

    private int rank;
    private String label;
    private String description;
    private int level;
    /**
     * rank and level default to 0, and label and description to null, until set.
     */
    private int score;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategoryName() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

/*
 * Holds one category row in thirteen private fields, each written by one setter with no checks.
 * Most fields have a matching getter, but code, lastUpdatedDate, createdDate and courseFree can be
 * set and not read back through this class.
 */
package com.ixdetix.english.model;

/**
 * A topic-wise MCQ category (or an MCQ main category of the home screen).
 */
public class RatingItem {

    private int id;
    private String name;
    private String image;
    /**
     * questionCount, count and total are separate fields, and setting one does not change the
     * others, so a caller must fill each field it later reads.
     */
    private int questionCount;
    private int position;
    private String label;
    private String code;
    private int count;
    private String lastUpdatedDate;
    private String createdDate;
    /**
     * rating and every other int field start at 0, and the String fields start at null, when no
     * setter has run.
     */
    private int rating;
    private int courseFree;
    private int total;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setCourseFree(int courseFree) {
        this.courseFree = courseFree;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

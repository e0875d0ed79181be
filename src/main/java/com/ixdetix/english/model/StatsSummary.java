/*
 * Stores one entry in seven private fields. count can be written by setCount, setQuestionId or
 * setExamId, and total by setTotal or setType, so the last of those calls decides what getCount or
 * getTotal returns.
 */
package com.ixdetix.english.model;

/**
 * A favourite (question, grammar or paper): title, target id (count), year and kind (total).
 */
public class StatsSummary {

    /**
     * id, createdAt and updatedAt are written only by setters and have no getter here.
     */
    private int id;
    private String title;
    private int count;
    private String summary;
    private int total;
    private String createdAt;
    private String updatedAt;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setQuestionId(int count) {
        this.count = count;
    }

    public void setExamId(int count) {
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * setYear writes summary, which getSummary returns.
     */
    public void setYear(String summary) {
        this.summary = summary;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int total) {
        this.total = total;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void unusedInteger(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }
}

/*
 * Holds a downloads category's id and label, plus a status and two date strings. getIndex and
 * setIndex are aliases for id, and setCategoryName writes label. Data filled under either name
 * therefore reads back through getId or getLabel.
 */
package com.ixdetix.english.model;

/**
 * A downloads category (id and name).
 */
public class IndexedLabel {

    private int id;
    private String label;
    /**
     * status and both dates have setters only; this class gives no getter for them.
     */
    private int status;
    private String dateTime;
    private String lastUpdatedDate;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategoryName(String label) {
        this.label = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void unusedNumber(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }
}

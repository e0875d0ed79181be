/*
 * Stores one downloads entry in nine fields filled through setters, several of which alias
 * another. setId writes order, setLink writes subtitle, setFile writes body, setIsPremium writes
 * count and setType writes note. So the link is read back with getSubtitle, the file with getBody,
 * the premium flag with getCount and the type with getNote.
 */
package com.ixdetix.english.model;

/**
 * A downloadable file (pdf, video or image) of the downloads list.
 */
public class DetailPage {

    private int order;
    private String title;
    private String subtitle;
    private String body;
    private int count;
    private String note;
    private String createdDate;
    private String lastUpdatedDate;
    private int status;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Writes order as setOrder does, so whichever of the two runs last wins.
     */
    public void setId(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLink(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFile(String body) {
        this.body = body;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Shares count with setCount, so calling both keeps only the later value.
     */
    public void setIsPremium(int count) {
        this.count = count;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String note) {
        this.note = note;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void unusedNumber(int value) {
    }

    public void unusedText1(String value) {
    }

    public void unusedText2(String value) {
    }
}

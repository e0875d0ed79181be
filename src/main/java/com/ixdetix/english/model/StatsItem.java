/*
 * Holds two ints and two strings (count, label, detail and total), each stored and returned
 * unchanged by a matching getter and setter, with 0 and null as the defaults.
 */
package com.ixdetix.english.model;

/**
 * A solved paper found by the search: id (count), title, year and premium flag (total).
 */
public class StatsItem {

    private int count;
    private String label;
    private String detail;
    /**
     * total is independent of count; setting one never changes the other.
     */
    private int total;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void unusedNumber(int value) {
    }

    public void unusedText(String value) {
    }
}

package com.ixdetix.english.model;

/**
 * A forum category: its id (count) and name (label).
 */
public class CountLabel {

    private int count;
    private String label;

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
}

/*
 * Holds a grammar category's id and name; getName and getTitle both return the same categoryName.
 */
package com.ixdetix.english.model;

/**
 * A grammar category found by the search.
 */
public class GrammarItem {

    private int id;
    /**
     * Null until setCategoryName runs.
     */
    private String categoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return categoryName;
    }

    public String getTitle() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}

/*
 * Holds a how-to question's title and its answer steps as a list of ValueHolder items, which
 * getSubItems returns.
 */
package com.ixdetix.english.model;

import com.ixdetix.english.model2.ValueHolder;

import java.util.List;

/**
 * A how-to question with its numbered answer steps.
 */
public class ItemGroup {

    private String title;
    private List<ValueHolder> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ValueHolder> getSubItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getSubItems.
     */
    public void setItems(List<ValueHolder> items) {
        this.items = items;
    }

    public void unusedNumber(int value) {
    }
}

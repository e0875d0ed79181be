/*
 * Holds a dictionary entry's English word, Gujarati word, type and an int mode, each reachable
 * under paired names. getName, setName, getEngWord and setEngWord all share engWord.
 * getDescription, setDescription, getGujWord and setGujWord all share gujWord.
 */
package com.ixdetix.english.model;

/**
 * A dictionary word: English word, Gujarati word, type and search direction.
 */
public class ItemSummary {

    private String engWord;
    private String gujWord;
    private String type;
    /**
     * Written by both setCount and setMode and read only through getCount, so the later setter
     * wins.
     */
    private int mode;

    public String getName() {
        return engWord;
    }

    public String getEngWord() {
        return engWord;
    }

    public void setName(String engWord) {
        this.engWord = engWord;
    }

    public void setEngWord(String engWord) {
        this.engWord = engWord;
    }

    public String getDescription() {
        return gujWord;
    }

    public String getGujWord() {
        return gujWord;
    }

    public void setDescription(String gujWord) {
        this.gujWord = gujWord;
    }

    public void setGujWord(String gujWord) {
        this.gujWord = gujWord;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return mode;
    }

    public void setCount(int mode) {
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void unusedText(String value) {
    }
}

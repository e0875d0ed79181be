/*
 * Mutable holder for one intro page: title and description text, an image resource, colour
 * resource ids and text sizes. The constructor sets text, image and a default background resource;
 * the text colours, text resource ids and sizes stay 0 unless set. Only the background, title
 * colour and description colour have setters. OnboardColors reads the background when the pages
 * are handed to the pager, and each page is passed to OnboardFragment.newInstance to build its
 * fragment.
 */
package com.ixdetix.english.onboards;

import com.ixdetix.english.R;

public class OnboarderPage {
    public String description;
    public String title;
    public int imageRes;
    public int descriptionResId;
    public int titleResId;
    /**
     * Must be a colour resource id, because OnboardColors resolves it with ContextCompat.getColor.
     */
    public int backgroundColor;
    public int titleColor;
    public int descriptionColor;
    /**
     * Both sizes stay 0f here, as nothing in this class sets them.
     */
    public float titleSize;
    public float descriptionSize;


    public OnboarderPage(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
        // Default background used until setBackgroundColor replaces it.
        this.backgroundColor = R.color.transparent_black_second;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public float getDescriptionSize() {
        return descriptionSize;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }
}

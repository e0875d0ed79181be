/*
 * Holds one list row in eleven private fields filled through setters. Several fields can be
 * reached under two names: setId and setSubCategoryId, setName and setSubCategoryName, and
 * setSelected and setChecked each overwrite the same value, so the later call wins.
 */
package com.ixdetix.english.model;

/**
 * A grammar or quiz subcategory (id, name, image, parent ids, question count, progress, chosen).
 */
public class OrderInfo {

    private int id;
    private String name;
    private String image;
    /**
     * categoryId is a String and is read back through getCategoryName, not through an id getter.
     */
    private String categoryId;
    /**
     * colorCode, lastUpdatedDate and position are written by their setters but have no getter
     * here.
     */
    private String colorCode;
    private String lastUpdatedDate;
    private String mainCategoryId;
    private int position;
    private int questionCount;
    /**
     * isProgress is returned by getLevel, so a caller asking for a level gets whatever was passed
     * to setIsProgress, or 0 if it was never set.
     */
    private int isProgress;
    /**
     * selected starts false; isSelected and isChecked both read it.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubCategoryId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * getTitle returns name, the same value as getName.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCategoryName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    /**
     * getImageUrl and getImage return the same image string.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategoryName() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getMainCategoryId() {
        return mainCategoryId;
    }

    public void setMainCategoryId(String mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getLevel() {
        return isProgress;
    }

    public void setIsProgress(int isProgress) {
        this.isProgress = isProgress;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean selected) {
        this.selected = selected;
    }
}

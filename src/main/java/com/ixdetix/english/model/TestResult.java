/*
 * Holds one record in fifteen private fields. Several fields take two setter names: setDescription
 * and setDetail, setCreateDate and setCreatedDate, setPremium and setIsPremium, setFavourite and
 * setIsFavourite, and setCourseFree and setIsCourseFree. Getters often differ from the field name,
 * for example getUnlockStatus reads courseFree and getMsgRead reads read. A value set through
 * either alias is what every matching getter returns.
 */
package com.ixdetix.english.model;

/**
 * A grammar lesson page or an admin message: title, HTML body, flags and dates.
 */
public class TestResult {

    /**
     * id and msgId are separate ints, so getId and getMsgId can differ on the same object.
     */
    private int id;
    private int msgId;
    private String title;
    private String description;
    /**
     * image, contentImg and year are written by setters but have no getter here.
     */
    private String image;
    private String contentImg;
    private String createdDate;
    private String year;
    private int premium;
    private int favourite;
    private int courseFree;
    private int read;
    private int status;
    /**
     * category and subCategory have getters but no setter, so they stay null on objects filled
     * only through these setters.
     */
    private String category;
    private String subCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    /**
     * getDate returns createdDate, from whichever of setCreateDate or setCreatedDate ran last.
     */
    public String getDate() {
        return createdDate;
    }

    public void setCreateDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * getIsPremium and getPremiumStatus return the same premium int.
     */
    public int getIsPremium() {
        return premium;
    }

    public int getPremiumStatus() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setIsPremium(int premium) {
        this.premium = premium;
    }

    public int getFavouriteStatus() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public void setIsFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getUnlockStatus() {
        return courseFree;
    }

    public void setCourseFree(int courseFree) {
        this.courseFree = courseFree;
    }

    public void setIsCourseFree(int courseFree) {
        this.courseFree = courseFree;
    }

    public int getMsgRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }
}

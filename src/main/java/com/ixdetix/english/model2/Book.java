/*
 * Holds one product, either parsed by Gson from the store API, where each @SerializedName gives
 * the JSON key, or rebuilt from a book_list row by BookShopDatabase.getAllBooks. Every value
 * except orderLimit is a string, prices and quantities included, so any arithmetic needs parsing
 * first. The fields are public, and the getters and setters read and write them directly with no
 * checks or conversion.
 */
package com.ixdetix.english.model2;

import com.google.gson.annotations.SerializedName;

public class Book {


    /**
     * Carries the server's id key, the same value stored in book_list.id and cart_list.book_m_id,
     * and not the local book_id.
     */
    @SerializedName("id")
    public String productId;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("gallery_image")
    public String galleryImage;
    @SerializedName("featured_image")
    public String featuredImage;
    @SerializedName("price")
    public String price;
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("qty")
    public String qty;
    @SerializedName("created_date")
    public String createdDate;
    @SerializedName("last_updated_date")
    public String lastUpdatedDate;
    @SerializedName("status")
    public String status;
    @SerializedName("discount")
    public String discount;
    /**
     * It is an Integer rather than an int, so it stays null when the JSON omits order_limit.
     * getAllBooks always sets it, using 0 for a NULL column.
     */
    @SerializedName("order_limit")
    public Integer orderLimit;

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public String getGalleryImage() {
        return galleryImage;
    }

    public String getProductId() {
        return productId;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * There is no field behind this setter, so the local database key that getAllBooks passes is
     * dropped, and Book offers no getter for it.
     */
    public void setBookId(String bookId) {
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public void setGalleryImage(String galleryImage) {
        this.galleryImage = galleryImage;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}

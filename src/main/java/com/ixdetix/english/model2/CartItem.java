/*
 * Represents a cart entry: the cart columns book_m_id and book_qyt plus a copy of the book's
 * fields. Gson fills it from an order's products_info array, and BookShopDatabase fills it from
 * cart rows. It keeps two counts apart: quantity comes from book_qyt, while qty comes from the
 * book's own qty column. Several setters that the database code calls have empty bodies, so the
 * cart id, local book id, category, dates and status are not kept.
 */
package com.ixdetix.english.model2;

import com.google.gson.annotations.SerializedName;

public class CartItem {


    /**
     * getCartItemsWithBooks joins on this value against book_list.id, so after that join it equals
     * productId.
     */
    @SerializedName("book_m_id")
    public String bookMId;
    @SerializedName("book_qyt")
    public String quantity;
    /**
     * This uses the same JSON key, id, as Book.productId.
     */
    @SerializedName("id")
    public String productId;

    /**
     * Sets only qty, the book-side count, and leaves quantity null.
     */
    public CartItem(String qty){
        this.qty=qty;
    }

    public CartItem(){

    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setStatus(String status) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
    @SerializedName("discount")
    public String discount;
    /**
     * It is an Integer, so it stays null when order JSON omits order_limit. getCartItemsWithBooks
     * sets it to 0 for a NULL column.
     */
    @SerializedName("order_limit")
    public Integer orderLimit;

    public String getBookMId() {
        return bookMId;
    }

    public String getQuantity() {
        return quantity;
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

    public String getTitle() {
        return title;
    }

    public void setBookId(String bookId) {
    }

    public void setBookMId(String bookMId) {
        this.bookMId = bookMId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setCartId(String cartId) {
    }

    public void setCategoryId(String categoryId) {
    }

    public void setCreatedDate(String createdDate) {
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
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

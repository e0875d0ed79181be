/*
 * Holds one order as Gson parses it from the API's order list, with each field bound to its JSON
 * key by @SerializedName. Every field is a string except products, a CartItem list built from the
 * products_info array, so each entry gets book fields and book_m_id/book_qyt where the JSON has
 * them. Only docNumber and orderStatus have setters, and the other fields are set by
 * deserialization or direct access.
 */
package com.ixdetix.english.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {
    
    @SerializedName("id")
    public String orderId;
    @SerializedName("order_date")
    public  String orderDate;
    @SerializedName("order_status")
    public String orderStatus;
    /**
     * status and orderStatus come from different JSON keys and are kept apart.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("transaction_id")
    public String transactionId;
    /**
     * product_ids arrives as one unparsed string, separate from the products list.
     */
    @SerializedName("product_ids")
    public String productIds;
    @SerializedName("total_price")
    public String totalPrice;
    @SerializedName("doc_number")
    public String docNumber;
    @SerializedName("products_info")
    public List<CartItem> products;
    @SerializedName("courier_name")
    public String courierName;
    @SerializedName("link")
    public String link;
    public Order(){


    }

    public String getCourierName() {
        return courierName;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLink() {
        return link;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getProductIds() {
        return productIds;
    }

    public List<CartItem> getProducts() {
        return products;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}

package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAffiliateCommission: commission and discount per purchase type.
 */
public class CouponResponse {

    public int status;
    public List<Coupon> data;

    /**
     * Commission of one purchase type (subscription, bookshop, ...).
     */
    public static class Coupon {

        @SerializedName("commision_type")
        public String commissionType;
        @SerializedName("affiliate_commission")
        public String affiliateCommission;
        @SerializedName("customer_discount")
        public String customerDiscount;
    }
}

/*
 * Gson fills these public fields from the reply by the keys in SerializedName. A field is left
 * null, or 0 for status, when its key is absent.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of AffiliateTotalCommission: the affiliate's commission totals.
 */
public class PaymentSummary {

    public int status;
    @SerializedName("pending_amount")
    public String pendingAmount;
    @SerializedName("paid_amount")
    public String paidAmount;
    @SerializedName("failed_amount")
    public String failedAmount;
}

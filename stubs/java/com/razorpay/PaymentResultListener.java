// Stand-in for Razorpay Checkout's (com.razorpay:checkout; billing, not rebuilt) result callback.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}

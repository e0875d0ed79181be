// Stand-in for Razorpay Checkout (com.razorpay:checkout; billing is not rebuilt here): no payment is taken,
// so every checkout answers unpaid through PaymentResultListener.onPaymentError. Only a test may make the
// next checkout answer paid, by calling payNextCheckoutForTest.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    private static String testPaymentId;

    public static void preload(Context context) {
    }

    /** For tests only: the next open() answers paid with this payment id, once. */
    public static void payNextCheckoutForTest(String paymentId) {
        testPaymentId = paymentId;
    }

    public void open(Activity activity, JSONObject options) {
        String paymentId = testPaymentId;
        testPaymentId = null;
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId != null) listener.onPaymentSuccess(paymentId);
            else listener.onPaymentError(PAYMENT_CANCELED, "Payment not made: no payment service in this build");
        });
    }
}

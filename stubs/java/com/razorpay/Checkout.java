// Stand-in for the Razorpay Checkout class: no payment service is reachable here, so open() always answers unpaid through onPaymentError.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int NETWORK_ERROR = 0;

    // Nothing to fetch ahead: there is no checkout page here.
    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final PaymentData paymentData = new PaymentData();
        paymentData.setOrderId(options.optString("order_id", null));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(NETWORK_ERROR, "Payment not made: no payment service is reachable.", paymentData);
            }
        });
    }
}

/*
 * Stand-in for the BestPay SDK (com.bestpay.app.PaymentTask). BestPay is a billing service and is
 * not rebuilt: pay(order) does not reach BestPay; it answers the calling activity's
 * onActivityResult on the main thread with resultCode (RESULT_CANCELED, unpaid, unless a test sets
 * it to RESULT_OK) and a non-null Intent, as BestPay's pay screen does when it closes.
 */
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {

    /** Result of every payment: RESULT_CANCELED (unpaid); only tests set RESULT_OK. */
    public static int resultCode = Activity.RESULT_CANCELED;

    private static final int REQUEST_CODE = 1000;

    private Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String order) {
        final int code = resultCode;
        final Intent data = new Intent();
        data.putExtra("result", code == Activity.RESULT_OK ? "支付成功" : "用户取消");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, code, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}

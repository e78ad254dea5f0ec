/*
 * Lazily creates one shared instance that holds an OkHttpClient and a Handler on the main looper.
 * RequestCall uses both: it sends requests through the client and posts their results through the
 * handler to the main thread.
 */
package com.classic.okhttp.base;

import android.os.Handler;
import android.os.Looper;

import com.classic.okhttp.base.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient and the main-thread Handler that request calls deliver on.
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils() {
        // A connection attempt fails after 10 seconds without connecting; a response fails after
        // 30 seconds without data.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized, so two threads that arrive first at the same time still share one instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * Static, so building a request creates no instance; RequestCall.execute creates it on first
     * use.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }
}

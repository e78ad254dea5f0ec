/*
 * Base for request callbacks. The lifecycle hooks for before, after, progress, error and HTTP
 * error do nothing by default. Subclasses must turn the okhttp3 Response into an object in
 * onResult and consume that object in onResponse.
 */
package com.classic.okhttp.base.callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback {
    public static Callback CALLBACK_DEFAULT = new Callback() {
        public Object onResult(Response response) {
            return null;
        }

        public void onResponse(Object response) {
        }
    };

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onProgress(long total, long current) {
    }

    public void onError(int code, String errorMessage) {
    }

    public void onHttpError(int httpCode) {
    }

    public abstract Object onResult(Response response) throws IOException;

    public abstract void onResponse(Object response);

}

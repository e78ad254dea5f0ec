/*
 * Wraps one built OkHttp request and runs it asynchronously on the shared client. A network
 * failure leads to onError, a non-2xx status to onHttpError, and a successful read to onResponse,
 * each followed by onAfter, posted to the main-thread handler. onBefore runs on the caller's
 * thread before sending.
 */
package com.classic.okhttp.base.request;

import com.classic.okhttp.base.OkHttpUtils;
import com.classic.okhttp.base.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one built request: onBefore on the caller's thread, onResult on OkHttp's worker thread,
 * then onResponse (or onError / onHttpError) and onAfter on the main thread.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(Callback callback) {
        // A null callback is replaced by Callback.CALLBACK_DEFAULT, so the steps below need no
        // null checks.
        final Callback cb = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        cb.onBefore(request);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // -1 stands in for the code here, which keeps transport failures apart
                        // from real HTTP statuses; those go to onHttpError instead.
                        cb.onError(-1, e.getMessage());
                        cb.onAfter();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // isSuccessful covers codes 200 to 299; e.g. a 404 calls onHttpError(404)
                    // without reading the body.
                    if (!response.isSuccessful()) {
                        final int httpCode = response.code();
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                cb.onHttpError(httpCode);
                                cb.onAfter();
                            }
                        });
                        return;
                    }
                    // onResult reads the body here on the worker thread, before the finally clause
                    // closes the response. The main-thread runnable gets only the result object,
                    // never the closed response.
                    final Object result = cb.onResult(response);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(result);
                            cb.onAfter();
                        }
                    });
                } catch (final IOException e) {
                    // An IOException while reading the body is reported the same way as a network
                    // failure, as onError(-1, message) followed by onAfter.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Runnable r) {
        OkHttpUtils.getInstance().getDelivery().post(r);
    }
}

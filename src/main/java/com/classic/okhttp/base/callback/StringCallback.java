/*
 * Reads the response body as text and dispatches on its integer JSON status field. Status 1 goes
 * to onSuccess(String), any other status goes to onError(int), and both generic error hooks are
 * funnelled into onError(int) as well.
 */
package com.classic.okhttp.base.callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringCallback extends Callback {
    private static final String KEY_CODE = "status";

    public String onResult(Response response) throws IOException {
        // This reads the whole body into memory, and an okhttp body can be consumed only once.
        return response.body().string();
    }

    public void onResponse(Object response) {
        try {
            // Non-JSON text or a missing or non-integer status throws JSONException and ends in
            // onError(-1); for example, {"status":0} gives onError(0).
            if (new JSONObject(response.toString()).getInt(KEY_CODE) == 1) {
                this.onSuccess(response.toString());
            } else {
                this.onError(new JSONObject(response.toString()).getInt(KEY_CODE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.onError(-1);
        }
    }

    /** A request that gets no answer reaches onError(int) too, with the code it failed with. */
    @Override
    public void onError(int code, String errorMessage) {
        this.onError(code);
    }

    @Override
    public void onHttpError(int httpCode) {
        this.onError(httpCode);
    }

    public abstract void onSuccess(String rsp);

    public abstract void onError(int code);
}

package com.classic.okhttp.pelderex.http;

import android.app.Activity;

import com.classic.okhttp.base.OkHttpUtils;
import com.classic.okhttp.base.builder.PostFormBuilder;
import com.classic.okhttp.base.callback.Callback;
import com.classic.okhttp.zmoumall.utils.MD5;

/**
 * One static method per backend call. Each posts its parameters to
 * the backend address + index.php/api/port/NAME?token=MD5(NAME).
 */
public class ActionHelp {
    /** The backend address, the one setting: system property pelderex.server, or setBaseUrl. */
    private static String baseUrl = System.getProperty("pelderex.server", "http://127.0.0.1:8089/");

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Posts the key/value pairs to the call NAME and hands the answer to callback. */
    private static void post(Activity activity, String name, Callback callback, Object... keyValues) {
        PostFormBuilder builder = OkHttpUtils.post().tag(activity)
                .url(baseUrl + "index.php/api/port/" + name + "?token=" + MD5.MD5Encode(name));
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.addParams((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        builder.build().execute(callback);
    }

    public static void zmouCheckVersion(Activity activity, Callback callback) {
        post(activity, "CheckVersion", callback);
    }
}

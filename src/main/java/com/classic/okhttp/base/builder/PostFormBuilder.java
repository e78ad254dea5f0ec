/*
 * Collects a url, tag, form params and headers in the inherited fields through chained setters.
 * build turns them into an OkHttp POST with a url-encoded form body, wrapped in a RequestCall. The
 * add methods create an insertion-ordered map on first use, so fields go out in the order they
 * were added.
 */
package com.classic.okhttp.base.builder;

import com.classic.okhttp.base.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a form POST from the collected url, params and headers.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped; e.g. code=null goes
                // out as "code=".
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(builder.build());
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // The given map is kept by reference, not copied, so later addParams calls write into the
        // caller's map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // A repeated key replaces the earlier value and keeps its first position; e.g. adding
        // page=1 and then page=2 sends only page=2.
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }
}

/*
 * Contract for keeping cookies by HttpUrl: add and look them up per URL, list them all, and remove
 * one or all.
 */
package com.classic.okhttp.base.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public abstract interface CookieStore {
    public abstract void add(HttpUrl url, List<Cookie> cookies);

    public abstract List<Cookie> get(HttpUrl url);

    public abstract List<Cookie> getCookies();

    public abstract boolean removeAll();

    public abstract boolean remove(HttpUrl url, Cookie cookie);
}

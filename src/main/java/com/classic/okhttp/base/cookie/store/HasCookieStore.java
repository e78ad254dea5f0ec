/*
 * Lets an object expose the CookieStore it keeps cookies in.
 */
package com.classic.okhttp.base.cookie.store;

public abstract interface HasCookieStore {
    public abstract CookieStore getCookieStore();
}

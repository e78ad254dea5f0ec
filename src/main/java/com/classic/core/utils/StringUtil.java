package com.classic.core.utils;

import android.os.Build;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for null and for text that is blank after trimming. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True for a Chinese mobile number: 11 digits, 1 then 3-9. */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /** True when the running system is at least the given API level. */
    public static boolean isMethodsCompat(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }
}

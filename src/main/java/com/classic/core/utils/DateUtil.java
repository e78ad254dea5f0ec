package com.classic.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Formats a time given in seconds since 1970 (as the server sends it). */
    public static String formatDate(SimpleDateFormat format, long seconds) {
        return format.format(new Date(seconds * 1000L));
    }

    /** How long ago a time in milliseconds was: 刚刚, n分钟前, n小时前, n天前, or the date. */
    public static String getShortTime(long millis) {
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 24 * 3600L) {
            return diff / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** A count of seconds as HH:mm:ss (hours may exceed 24). */
    public static String getTimeFromInt(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }
}

/*
 * Reads and writes string values in one private SharedPreferences file, with one key for each
 * getter and saver pair. Each saver commits straight away, so a later getter sees the new value.
 * Every method fails with NullPointerException until init has run.
 */
package com.pelderex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, in SharedPreferences. The Application class calls init(Context) first.
 * Every value is a String. A getter gives "" for a value never saved, except getIsFirst and
 * getIsLoadall, which give null (SplashActivity tests them against null).
 */
public class ZmouPreferences {

    /**
     * Shared by every method; init sets it, and it is null before that.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context avoids holding an Activity; the same file name returns the same
        // instance.
        sp = context.getApplicationContext().getSharedPreferences("zmou_preferences", Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        // def is returned only when the key was never saved or was removed.
        return sp.getString(key, def);
    }

    private static void save(String key, String value) {
        // commit writes to disk on the calling thread before it returns, and its result is
        // ignored; saving null removes the key, so the getter gives its default again.
        sp.edit().putString(key, value).commit();
    }

    /**
     * "account" and "userAccount" are separate keys, and saving one leaves the other unchanged.
     */
    public static String getAccount() {
        return get("account", "");
    }

    public static void saveAccount(String account) {
        save("account", account);
    }

    public static String getArea() {
        return get("area", "");
    }

    public static void saveArea(String area) {
        save("area", area);
    }

    public static String getBack() {
        return get("back", "");
    }

    public static void saveBack(String back) {
        save("back", back);
    }

    public static String getBankCard() {
        return get("bankCard", "");
    }

    public static void saveBankCard(String bankCard) {
        save("bankCard", bankCard);
    }

    public static String getBankName() {
        return get("bankName", "");
    }

    public static void saveBankName(String bankName) {
        save("bankName", bankName);
    }

    public static String getCredit() {
        return get("credit", "");
    }

    public static void saveCredit(String credit) {
        save("credit", credit);
    }

    public static String getGoodMoney() {
        return get("goodMoney", "");
    }

    public static void saveGoodMoney(String goodMoney) {
        save("goodMoney", goodMoney);
    }

    /**
     * Only null means never saved; saving any string, even "", makes the result non-null.
     */
    public static String getIsFirst() {
        return get("isFirst", null);
    }

    public static void saveIsFirst(String isFirst) {
        save("isFirst", isFirst);
    }

    /**
     * Follows the same null rule as getIsFirst.
     */
    public static String getIsLoadall() {
        return get("isLoadall", null);
    }

    public static void saveIsLoadall(String isLoadall) {
        save("isLoadall", isLoadall);
    }

    /**
     * Stored as text like every other value, so any comparison with a flag value happens in the
     * caller.
     */
    public static String getIsLogin() {
        return get("isLogin", "");
    }

    public static void saveIsLogin(String isLogin) {
        save("isLogin", isLogin);
    }

    /**
     * The coordinates are strings; a value that was never saved comes back as "" and must be
     * checked before it is parsed.
     */
    public static String getLat() {
        return get("lat", "");
    }

    public static void saveLat(String lat) {
        save("lat", lat);
    }

    public static String getLng() {
        return get("lng", "");
    }

    public static void saveLng(String lng) {
        save("lng", lng);
    }

    public static String getRole() {
        return get("role", "");
    }

    public static void saveRole(String role) {
        save("role", role);
    }

    public static String getScore() {
        return get("score", "");
    }

    public static void saveScore(String score) {
        save("score", score);
    }

    /**
     * The whole history is one string under one key; saving replaces it entirely and does not
     * append.
     */
    public static String getSearchHistory() {
        return get("searchHistory", "");
    }

    public static void saveSearchHistory(String searchHistory) {
        save("searchHistory", searchHistory);
    }

    /**
     * Keys are case-sensitive, so "uID" and "uid" would be different entries.
     */
    public static String getUID() {
        return get("uID", "");
    }

    public static void saveUID(String uID) {
        save("uID", uID);
    }

    public static String getUserAccount() {
        return get("userAccount", "");
    }

    public static void saveUserAccount(String userAccount) {
        save("userAccount", userAccount);
    }

    public static String getUserHead() {
        return get("userHead", "");
    }

    public static void saveUserHead(String userHead) {
        save("userHead", userHead);
    }

    public static String getUserName() {
        return get("userName", "");
    }

    public static void saveUserName(String userName) {
        save("userName", userName);
    }

    public static String getUserPwd() {
        return get("userPwd", "");
    }

    public static void saveUserPwd(String userPwd) {
        save("userPwd", userPwd);
    }

    /**
     * version, versionDsp, versionNum and versionUrl are separate keys; saving one never updates
     * the others.
     */
    public static String getVersion() {
        return get("version", "");
    }

    public static void saveVersion(String version) {
        save("version", version);
    }

    public static String getVersionDsp() {
        return get("versionDsp", "");
    }

    public static void saveVersionDsp(String versionDsp) {
        save("versionDsp", versionDsp);
    }

    public static String getVersionNum() {
        return get("versionNum", "");
    }

    public static void saveVersionNum(String versionNum) {
        save("versionNum", versionNum);
    }

    public static String getVersionUrl() {
        return get("versionUrl", "");
    }

    /**
     * Overwrites any earlier value; saving null clears the key, so getVersionUrl returns "" again.
     */
    public static void saveVersionUrl(String versionUrl) {
        save("versionUrl", versionUrl);
    }
}

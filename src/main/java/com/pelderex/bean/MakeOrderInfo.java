/*
 * Works only in one direction: the caller sets the fields, then the whole object is written out as
 * JSON. Because there are no getters, the field names are the JSON keys, and renaming one changes
 * what is sent.
 */
package com.pelderex.bean;

/**
 * A merchant's order, sent (not received): Domakeorder posts it as param json, Gson-written.
 * Keys: {appid, username, account, payamountjifen, productname, productcount, producttype, paypwd}
 */
public class MakeOrderInfo {

    /**
     * A field whose setter is never called stays null; Gson by default leaves null fields out of
     * the JSON it writes.
     */
    private String appid;
    private String username;
    private String account;
    /**
     * Sent exactly as the caller formats it; nothing here checks that it is a number.
     */
    private String payamountjifen;
    private String productname;
    private String productcount;
    private String producttype;
    private String paypwd;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPayamountjifen(String payamountjifen) {
        this.payamountjifen = payamountjifen;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public void setPaypwd(String paypwd) {
        this.paypwd = paypwd;
    }
}

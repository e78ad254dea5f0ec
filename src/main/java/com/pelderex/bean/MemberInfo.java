/*
 * Holds one member's profile and balances as GetMember answers them. It is Serializable so the
 * whole object can ride in an Intent and be rebuilt in the next screen. Getters only: the fields
 * are filled from the answer, never set by callers. Every value, including the amounts and counts,
 * is kept as text.
 */
package com.pelderex.bean;

import java.io.Serializable;

/**
 * A member, as GetMember sends it (data of MemberBean); handed on as Intent extra "data".
 * Keys: {username, realname, sex, face, account, amounthuo, amountjifen, amountjifenpool, amountjifenpoolsum, amountjifensum, mingjifen, tuijianjf, yisongjf, area, bankcard, bankname, credit, isback, accesss}
 */
public class MemberInfo implements Serializable{

    private String username;
    private String realname;
    private String sex;
    private String face;
    private String account;
    /**
     * This and the amounts below arrive as text, so parse them before comparing or adding; an
     * absent key gives null, not zero.
     */
    private String amounthuo;
    private String amountjifen;
    private String amountjifenpool;
    private String amountjifenpoolsum;
    private String amountjifensum;
    private String mingjifen;
    private String tuijianjf;
    private String yisongjf;
    private String area;
    private String bankcard;
    private String bankname;
    private String credit;
    private String isback;
    /**
     * The triple s matches the key in the answer body, so the spelling must stay or the field
     * stays null.
     */
    private String accesss;

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getFace() {
        return face;
    }

    public String getAccount() {
        return account;
    }

    public String getAmounthuo() {
        return amounthuo;
    }

    public String getAmountjifen() {
        return amountjifen;
    }

    public String getAmountjifenpool() {
        return amountjifenpool;
    }

    public String getAmountjifenpoolsum() {
        return amountjifenpoolsum;
    }

    public String getAmountjifensum() {
        return amountjifensum;
    }

    public String getMingjifen() {
        return mingjifen;
    }

    public String getTuijianjf() {
        return tuijianjf;
    }

    public String getYisongjf() {
        return yisongjf;
    }

    public String getArea() {
        return area;
    }

    public String getBankcard() {
        return bankcard;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCredit() {
        return credit;
    }

    public String getIsback() {
        return isback;
    }

    public String getAccesss() {
        return accesss;
    }
}

package com.pelderex.bean;

/**
 * One record of points or money (item of ScoreBean.data).
 * Keys: {inputtime, amountjifen, status (points records); ctime, type:int, mark, fuhao:"1" minus, money, account, amounthuo (money records)}
 */
public class ScoreInfo {

    private String inputtime;
    private String amountjifen;
    private String status;
    private String ctime;
    private Integer type;
    private String mark;
    private String fuhao;
    private String money;
    private String account;
    private String amounthuo;

    public String getInputtime() {
        return inputtime;
    }

    public String getAmountjifen() {
        return amountjifen;
    }

    public String getStatus() {
        return status;
    }

    public String getCtime() {
        return ctime;
    }

    public Integer getType() {
        return type;
    }

    public String getMark() {
        return mark;
    }

    public String getFuhao() {
        return fuhao;
    }

    public String getMoney() {
        return money;
    }

    public String getAccount() {
        return account;
    }

    public String getAmounthuo() {
        return amounthuo;
    }
}

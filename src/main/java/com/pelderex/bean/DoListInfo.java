package com.pelderex.bean;

/**
 * A merchant's order record of the list that Makelog and Quyulog answer (callback List<DoListInfo>).
 * Body: {status:1, data:{list:[{id, username, shopname, productname, productcount, account, inputtime (seconds, digits), status:"0"|"1"|"2"}]}}
 */
public class DoListInfo {

    private String id;
    private String username;
    private String shopname;
    private String productname;
    private String productcount;
    private String account;
    private String inputtime;
    private String status;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getShopname() {
        return shopname;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductcount() {
        return productcount;
    }

    public String getAccount() {
        return account;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getStatus() {
        return status;
    }
}

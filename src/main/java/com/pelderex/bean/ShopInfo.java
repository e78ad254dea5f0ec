package com.pelderex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop of the list that ShopList answers (callback List<ShopInfo>); handed on as Intent extra "shop".
 * Body: {status:1, data:{list:[{shopname, username, mobile, shopaddress, logo, juli:double (metres), lat:double, lng:double, content:["image path", ...]}]}}
 */
public class ShopInfo implements Serializable{

    private String shopname;
    private String username;
    private String mobile;
    private String shopaddress;
    private String logo;
    private double juli;
    private double lat;
    private double lng;
    private List<String> content;

    public String getShopname() {
        return shopname;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public String getLogo() {
        return logo;
    }

    public double getJuli() {
        return juli;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<String> getContent() {
        return content;
    }
}

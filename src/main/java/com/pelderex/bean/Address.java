package com.pelderex.bean;

import java.io.Serializable;

/**
 * The send_address of an order (OrderInfo). Keys: {realname, mobile, province, city, area (names), address}
 */
public class Address implements Serializable{

    private String realname;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }
}

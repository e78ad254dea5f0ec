/*
 * Delivery address data passed between screens; being Serializable lets it travel inside an
 * Intent. Only realname, cellphone, the three region names and address have setters. id, youbian
 * and the region ids keep the values the object was built with.
 */
package com.pelderex.bean;

import java.io.Serializable;

/**
 * A delivery address; handed on as Intent extra "address".
 * Keys: {id, realname, cellphone, youbian, province, city, area (area ids), provinces, citys, areas (their names), address}
 */
public class AddressInfo implements Serializable{

    private String id;
    private String realname;
    private String cellphone;
    private String youbian;
    private String province;
    private String city;
    private String area;
    /**
     * setProvinces, setCitys and setAreas change only these names; province, city and area keep
     * their old ids.
     */
    private String provinces;
    private String citys;
    private String areas;
    private String address;

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getYoubian() {
        return youbian;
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

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

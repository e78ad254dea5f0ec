package com.pelderex.bean;

/**
 * One trace of a parcel (item of ExpressBean traces). Keys: {acceptTime, acceptStation}
 */
public class ExpressAddressInfo {

    private String acceptTime;
    private String acceptStation;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }
}

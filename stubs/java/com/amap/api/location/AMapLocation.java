/*
 * Stand-in for the AMap location SDK (AMapLocation): one location result. errorCode 0 is
 * success; 13 means no position could be had.
 */
package com.amap.api.location;

public class AMapLocation {
    private int errorCode;
    private double latitude;
    private double longitude;
    private String city;
    private String poiName;

    AMapLocation(int errorCode, double latitude, double longitude, String city, String poiName) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.poiName = poiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getPoiName() {
        return poiName;
    }
}

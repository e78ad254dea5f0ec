/*
 * Stand-in for the AMap search SDK (PoiItem): one place found by a search.
 */
package com.amap.api.services.core;

public class PoiItem {
    private String title;
    private String cityName;
    private LatLonPoint latLonPoint;

    PoiItem(String title, String cityName, LatLonPoint latLonPoint) {
        this.title = title;
        this.cityName = cityName;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}

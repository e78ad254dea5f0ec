/*
 * Stand-in for the AMap location SDK (AMapLocationListener): receives the located position.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}

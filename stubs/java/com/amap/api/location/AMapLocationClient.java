/*
 * Stand-in for the AMap location SDK (AMapLocationClient). Location is a device and is not here:
 * the client reports the position given by the system property
 *   amap.location = "lat,lng,city,poiName"   e.g. "30.2741,120.1551,杭州市,西湖文化广场"
 * and, when it is not set (or cannot be read), an error result with errorCode 13.
 * startLocation delivers one result to the listener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String PROPERTY = "amap.location";

    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static AMapLocation locate() {
        String value = System.getProperty(PROPERTY);
        if (value != null) {
            String[] p = value.split(",", 4);
            if (p.length == 4) {
                try {
                    return new AMapLocation(0, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                            p[2].trim(), p[3].trim());
                } catch (NumberFormatException e) {
                    // falls through to the error result
                }
            }
        }
        return new AMapLocation(13, 0, 0, "", "");
    }
}

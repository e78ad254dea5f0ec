/*
 * Keeps the display's pixel width, height and density in static fields. They stay zero until
 * GetInfo runs, and they keep their old values until it runs again.
 */
package com.classic.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /** Reads the screen size into screenWidth, screenHeight and density. */
    public static void GetInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}

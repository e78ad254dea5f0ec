/*
 * Derives sizes from the system display metrics.
 */
package com.peldera.gbb.uikit.ui.refresh.fulltorefresh.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    /**
     * 对话框宽度：屏幕宽度的 4/5
     */
    public static int getDialogWidth() {
        // Multiplying before dividing keeps precision: a width of 1080 px gives 864.
        return Resources.getSystem().getDisplayMetrics().widthPixels * 4 / 5;
    }
}

package com.classic.core.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back once shows a toast; back again within the interval finishes the activity.
 */
public class DoubleClickExitHelper {

    private Activity activity;
    private long timeInterval = 2000;
    private String toastContent = "再按一次退出";
    private long lastBackTime;
    private Toast toast;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    /** Handles the back key; other keys are left to the system (returns false). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (lastBackTime > 0 && now - lastBackTime <= timeInterval) {
            if (toast != null) {
                toast.cancel();
            }
            activity.finish();
        } else {
            lastBackTime = now;
            toast = Toast.makeText(activity, toastContent, Toast.LENGTH_SHORT);
            toast.show();
        }
        return true;
    }
}

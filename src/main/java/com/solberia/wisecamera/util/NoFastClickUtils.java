package com.solberia.wisecamera.util;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within MIN_CLICK_DELAY_TIME of the previous accepted one is
 * too fast and should be ignored.
 */
public class NoFastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

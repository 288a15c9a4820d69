package com.solberia.wisecamera.util;

import android.app.Application;
import android.os.SystemClock;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import java.lang.ref.WeakReference;

/**
 * Guards against double taps: a click within MIN_CLICK_DELAY_TIME of the previous accepted one is
 * too fast and should be ignored.
 */
public class NoFastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;
    /**
     * The application of the last accepted click: the clock of a new process (a new Application)
     * starts afresh, so an old time would say nothing.
     */
    private static WeakReference<Application> lastApp = new WeakReference<>(null);

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        Application app = FoundEnvironment.getApplication();
        if (lastApp.get() == app && now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        lastApp = new WeakReference<>(app);
        return false;
    }
}

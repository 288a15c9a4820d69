/*
 * Reads the display height in pixels from the context's display metrics.
 */
package com.solberia.wisecamera.util;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

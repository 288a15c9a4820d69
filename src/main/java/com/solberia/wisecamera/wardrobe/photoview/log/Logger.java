/*
 * Logging contract with verbose, debug, info, warn and error levels. Each level takes a tag and a
 * message, can optionally take a Throwable, and returns an int.
 */
package com.solberia.wisecamera.wardrobe.photoview.log;

/**
 *  Interface similar to {@link android.util.Log}.
 */

public interface Logger {

        int v(String tag, String msg);

        int v(String tag, String msg, Throwable throwable);

        int d(String tag, String msg);

        int d(String tag, String msg, Throwable throwable);

        int i(String tag, String msg);

        int i(String tag, String msg, Throwable throwable);

        int w(String tag, String msg);

        int w(String tag, String msg, Throwable throwable);

        int e(String tag, String msg);

        int e(String tag, String msg, Throwable throwable);
   }

/*
 * Shows short messages through one shared Toast so that a new message replaces the text on screen
 * instead of queueing.
 */
package com.solberia.wisecamera.util;

import android.content.Context;
import android.widget.Toast;

import com.solberia.wisecamera.SweetApplication;

/**
 * Toast工具类
 */
public class T {

	private static T instance = null;
	private static Toast mToast = null;

	private T(Context mContext) {
		mToast = Toast
				.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	/**
	 * Creates the Toast lazily from the application context on the first call.
	 */
	private synchronized static T getInstance(Context mContext) {
		if (null == instance) {
			instance = new T(mContext);
		}
		return instance;
	}

	/**
	 * Shows the number as text, not as a string resource id.
	 */
	public static void showToast(int toastMsg) {
		getInstance(SweetApplication.CONTEXT);
		mToast.setText(toastMsg + "");
		mToast.show();
	}

	public static void showToast(String toastMsg) {
		getInstance(SweetApplication.CONTEXT);
		mToast.setText(toastMsg);
		mToast.show();
	}

	/**
	 * Cancels and drops the shared Toast. The next showToast call creates a new one.
	 */
	public void destory() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}

		instance = null;
	}

}

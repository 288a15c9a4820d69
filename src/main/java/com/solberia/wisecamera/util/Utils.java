/*
 * Provides static helpers for a resource-id toast and for checking phone and email formats.
 */
package com.solberia.wisecamera.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * <p>
 * <b>功能描述:</b>
 * 通用工具类
 * <p>
 *
 */
public class Utils {

    /**
     * Shows a short toast for a string resource. No gravity is set.
     */
    public static void displayToastCenter(Context ct, int strResId) {
        Toast toast = Toast.makeText(ct, strResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Accepts exactly 11 digits starting with 1. For example, 12345678901 passes, while 10 digits
     * or a leading + fail.
     */
    public static boolean checkPhoneNum(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        String regExp = "^1[\\d]{10}";
        return Pattern.matches(regExp, mobiles);
    }

    public static boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regExp = "^[A-Za-z0-9\\u4e00-\\u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        return Pattern.matches(regExp, email);
    }
}

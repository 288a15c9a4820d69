/*
 * Wraps one private SharedPreferences file, always reached through the application context so that
 * callers may pass any context. Both put and get branch on the runtime type of their argument, so
 * a reader must pass a default of the same type the key was written with. If the types differ, the
 * platform throws ClassCastException.
 */
package com.solberia.wisecamera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app in one SharedPreferences file. A value is stored with its own type
 * (String, Integer, Boolean, Float, Long); get reads it with the type of the default value.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences spf(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = spf(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other value, including null, is stored as its String.valueOf text, so a null
            // value becomes the text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // made right afterwards already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = spf(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any other type, falls back to the string reader with a
        // null default.
        return sp.getString(key, null);
    }

    public static void remove(Context context, String key) {
        spf(context).edit().remove(key).apply();
    }
}

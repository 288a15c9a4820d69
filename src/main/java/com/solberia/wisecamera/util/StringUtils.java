package com.solberia.wisecamera.util;

/**
 * String checks.
 */
public class StringUtils {

    /**
     * True when the text holds at least one character.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}

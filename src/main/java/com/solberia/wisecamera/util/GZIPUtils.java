package com.solberia.wisecamera.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of request texts.
 */
public class GZIPUtils {

    /**
     * Gzips the UTF-8 bytes of the text and returns them Base64-encoded on one line (no wrapping);
     * null or empty text comes back unchanged.
     */
    public static String compressToBase64Str(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(Charset.forName("UTF-8")));
            gzip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

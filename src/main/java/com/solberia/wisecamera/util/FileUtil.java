package com.solberia.wisecamera.util;

import android.content.Context;
import android.graphics.Bitmap;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's folders (under its external files directory, or its internal one when there is no
 * external storage) and file helpers.
 */
public class FileUtil {

    private static final String CAMERA_FOLDER = "camera";
    private static final String LAUNCH_FOLDER = "launch";
    private static final String DOWNLOAD_FOLDER = "download";

    private static String root() {
        Context ctx = FoundEnvironment.getApplication();
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    private static String folder(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates the app's folders.
     */
    public static void initFolder() {
        folder(CAMERA_FOLDER);
        folder(LAUNCH_FOLDER);
        folder(DOWNLOAD_FOLDER);
    }

    /**
     * Photos taken, compressed and reloaded.
     */
    public static String getCameraImageFolder() {
        return folder(CAMERA_FOLDER);
    }

    public static String getReloadImageFileName() {
        return "reload_image.jpg";
    }

    /**
     * Launch and banner images.
     */
    public static String getLaunchImageFolder() {
        return folder(LAUNCH_FOLDER);
    }

    public static String getAppDownLoadFolder() {
        return folder(DOWNLOAD_FOLDER);
    }

    public static String getDownLoadApkName() {
        return "update.apk";
    }

    /**
     * The file's bytes; null when it is missing or unreadable.
     */
    public static byte[] file2byte(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The bitmap as JPEG bytes (quality 100); the bitmap is recycled afterwards when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Deletes the file; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * True when a file exists at the path.
     */
    public static boolean isImageExit(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}

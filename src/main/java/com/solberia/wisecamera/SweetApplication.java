package com.solberia.wisecamera;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.webview.manager.WebviewManager;

import java.io.File;

import huawei.wisecamera.foundation.env.FoundEnvironment;

/**
 * The app's Application: sets up the environment, HMS and the shared WebView, and holds the
 * process-wide values and hand-over slots the screens use.
 */
public class SweetApplication extends Application {
    public static SweetApplication CONTEXT;

    /** Cropped screenshot handed from the result screens to ProductActivity. */
    private static byte[] mPicShotByteArray;
    /** Album folder handed from AlbumActivity back to CameraActivity. */
    private static AlbumFolderInfo mAlbumFolderInfo;

    /** Whether the splash (permissions, launch image) still has to run in this process. */
    private boolean isNeedLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = this;
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        int versionCode = 0;
        String versionName = "";
        String channel = "official";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("CHANNEL") != null) {
                channel = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FoundEnvironment.init(this, debug, channel, versionCode, versionName, debug ? "debug" : "release");
        HMSAgent.init(this);
        WebviewManager.getInstance().init(this);
    }

    /** The device IMEI, or "" while READ_PHONE_STATE is not granted or the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public boolean isNeedLaunch() {
        return isNeedLaunch;
    }

    public void setIsNeedLaunch(boolean isNeedLaunch) {
        this.isNeedLaunch = isNeedLaunch;
    }

    /** Where the camera writes the photo just taken. */
    public String getImagePath() {
        return new File(FileUtil.getCameraImageFolder(), "camera_shot.jpg").getAbsolutePath();
    }

    public static void setPicShotByteArray(byte[] picShotByteArray) {
        mPicShotByteArray = picShotByteArray;
    }

    public static byte[] getmPicShotByteArray() {
        return mPicShotByteArray;
    }

    public static void clearPicShotByteArray() {
        mPicShotByteArray = null;
    }

    public static void setAlbumListData(AlbumFolderInfo albumFolderInfo) {
        mAlbumFolderInfo = albumFolderInfo;
    }

    public static AlbumFolderInfo getmAlbumFolderInfo() {
        return mAlbumFolderInfo;
    }

    public static void clearAlbumFolderInfo() {
        mAlbumFolderInfo = null;
    }
}

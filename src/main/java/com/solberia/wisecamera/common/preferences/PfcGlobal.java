/*
 * Typed accessors over key-value preferences supplied by the FoundPreferences base class; each
 * value has a key constant, a writer that calls commit, and a reader with a default. Launch,
 * banner and location entities are stored as strings produced by the base class's iParcelFormat
 * and parsed back on read, with an empty string meaning nothing is stored. The sign-in account is
 * AES-encrypted before storage and cached in memory after the first successful read. isNeedLogin
 * combines the stored version code, the login-upload flag and a field-by-field comparison with the
 * stored account.
 */
package com.solberia.wisecamera.common.preferences;

import android.text.TextUtils;

import com.solberia.wisecamera.common.entity.AddressEntity;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.common.FoundPreferences;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.utils.AESUtil;

public class PfcGlobal extends FoundPreferences {
    private static final String KEY_LOGIN_OBJECT = "key_login_object";
    private static final String KEY_UPDATE_VERSION = "key_update_version";
    private static final String KEY_UPLOAD_LOGIN_STATE = "key_upload_login_state";
    private static final String KEY_LAUNCH_INFO = "key_launch_info";
    private static final String KEY_BANNER_INFO = "key_banner_info";
    private static final String KEY_LOCATION_INFO = "key_location_info";
    private static final String KEY_ACCESS_INFO = "key_access_info";
    private static final String KEY_EVENT_UPLOAD_TIME = "key_event_upload_time";
    private static final String KEY_IS_NEED_SHOW_GUIDE = "key_is_need_show_guide";
    private static final String KEY_IS_NEED_SHOW_CAMERA = "key_is_need_show_camera";
    private static final String KEY_IS_NEED_SHOW_IDENTIFY = "key_is_need_show_identify";
    private static final String KEY_YIPAI_CREATE_DATE = "key_yipai_create_date";
    private static final String KEY_YIPAI_ID = "key_yipai_id";
    private static final String KEY_IS_NEED_SHOW_USER_RED_DOT = "key_is_need_show_user_red_dot";

    /**
     * In-memory copy of the stored account. Null means it has not been loaded yet or was cleared,
     * so getLoginInfo reads storage again.
     */
    private SignInHuaweiId mSignInHuaweiId;

    //------------------------LoginInfo-----------------------

    public void saveLoginInfo(SignInHuaweiId signInHuaweiId) {
        // Serializes, encrypts, then stores. The cache is set only after the write, so a failed
        // encryption leaves both the cache and storage unchanged.
        String signINfo = iParcelFormat.string(signInHuaweiId);
        try {
            String aesStr = AESUtil.encrypt(signINfo);
            loginText(aesStr);
            mSignInHuaweiId = signInHuaweiId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SignInHuaweiId getLoginInfo() {
        if (mSignInHuaweiId == null) {
            // Nothing is cached, so the account is loaded from storage; an empty stored string
            // means no login has been saved.
            String aesStr = loginText();
            if (TextUtils.isEmpty(aesStr)) {
                return null;
            }
            try {
                String signInfo = AESUtil.decrypt(aesStr);
                mSignInHuaweiId = iParcelFormat.object(signInfo, SignInHuaweiId.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed decrypt or parse returns null without caching, so the next call tries
                // storage again.
                return null;
            }
        }

        return mSignInHuaweiId;
    }

    /**
     * Returns true if the version code rose, the login state is not recorded as uploaded, no
     * account is stored, the open id differs, or the display name or photo URL differs where
     * either side is non-empty. For example, with a stored name "x" and an empty new name, the
     * old-side check returns true. isNewVersion runs first and records the new code, so a version
     * rise counts only on the first call after it.
     */
    public boolean isNeedLogin(SignInHuaweiId newSignInHuaweiId) {
        SignInHuaweiId oldSignInHuaweiId = getLoginInfo();
        return isNewVersion() || !uploadLoginState()
                || oldSignInHuaweiId == null
                || !newSignInHuaweiId.getOpenId().equals(oldSignInHuaweiId.getOpenId())
                || (!TextUtils.isEmpty(newSignInHuaweiId.getDisplayName()) && !newSignInHuaweiId.getDisplayName().equals(oldSignInHuaweiId.getDisplayName()))
                || (!TextUtils.isEmpty(oldSignInHuaweiId.getDisplayName()) && !oldSignInHuaweiId.getDisplayName().equals(newSignInHuaweiId.getDisplayName()))
                || (!TextUtils.isEmpty(newSignInHuaweiId.getPhotoUrl()) && !newSignInHuaweiId.getPhotoUrl().equals(oldSignInHuaweiId.getPhotoUrl()))
                || (!TextUtils.isEmpty(oldSignInHuaweiId.getPhotoUrl()) && !oldSignInHuaweiId.getPhotoUrl().equals(newSignInHuaweiId.getPhotoUrl()));
    }

    /**
     * Compares only the open id, so a changed name or photo on the same account returns false; if
     * no account is stored, the result is true.
     */
    public boolean isUserChange(SignInHuaweiId newSignInHuaweiId) {
        SignInHuaweiId oldSignInHuaweiId = getLoginInfo();
        return oldSignInHuaweiId == null || !newSignInHuaweiId.getOpenId().equals(oldSignInHuaweiId.getOpenId());
    }


    /**
     * 退出登录时清空信息
     */
    public void clearLoginInfo() {
        // Resets both the cache and the stored text; the empty stored string then makes
        // getLoginInfo return null.
        mSignInHuaweiId = null;
        loginText("");
    }

    private void loginText(String text) {
        editor().putString(KEY_LOGIN_OBJECT, text).commit();
    }

    private String loginText() {
        return spf().getString(KEY_LOGIN_OBJECT, "");
    }

    //----------------utils----------------

    public void updateVersion(int versionCode) {
        editor().putInt(KEY_UPDATE_VERSION, versionCode).commit();
    }

    private int updateVersion() {
        return spf().getInt(KEY_UPDATE_VERSION, 0);
    }

    /**
     * When the current version code is higher, this stores it, so only the first call after an
     * upgrade returns true. For example, with stored 0 (the default) and current 12, it returns
     * true and stores 12; the next call returns false.
     */
    private boolean isNewVersion() {
        int oldVersion = updateVersion();
        int newVersion = FoundEnvironment.versionCode();
        boolean changed = false;
        if (newVersion > oldVersion) {
            updateVersion(newVersion);
            changed = true;
        }
        return changed;
    }

    /**
     * Same comparison as isNewVersion but read-only, so it keeps returning true until
     * updateVersion or isNewVersion records the new code.
     */
    public boolean isNewUpdate() {
        int oldVersionCode = updateVersion();
        int newVersionCode = FoundEnvironment.versionCode();
        return newVersionCode > oldVersionCode;
    }

    public void uploadLoginState(boolean isLogoginSuccess) {
        editor().putBoolean(KEY_UPLOAD_LOGIN_STATE, isLogoginSuccess).commit();
    }

    private boolean uploadLoginState() {
        // Defaults to false, so until true is recorded, isNeedLogin returns true.
        return spf().getBoolean(KEY_UPLOAD_LOGIN_STATE, false);
    }

    /**
     * Empty storage gives null; otherwise the stored string is parsed back into a LaunchEntity.
     */
    public LaunchEntity getLaunchInfo() {
        String launchinfo = launchInfo();
        if (!TextUtils.isEmpty(launchinfo)) {
            return iParcelFormat.object(launchinfo, LaunchEntity.class);
        } else {
            return null;
        }
    }

    public void setLaunchInfo(LaunchEntity entity) {
        String launchInfo = iParcelFormat.string(entity);
        // An empty serialization writes an empty string, which clears the launch info.
        if (!TextUtils.isEmpty(launchInfo)) {
            launchInfo(launchInfo);
        } else {
            launchInfo("");
        }
    }

    public BannerEntity getBannerInfo() {
        String bannerInfo = bannerInfo();
        if (!TextUtils.isEmpty(bannerInfo)) {
            return iParcelFormat.object(bannerInfo, BannerEntity.class);
        } else {
            return null;
        }
    }

    public void setBannerInfo(BannerEntity entity) {
        String bannerInfo = iParcelFormat.string(entity);
        // Unlike setLaunchInfo, an empty serialization writes nothing and the previous banner
        // stays; clearing it takes bannerInfo with an empty string.
        if (!TextUtils.isEmpty(bannerInfo)) {
            bannerInfo(bannerInfo);
        }
    }

    public AddressEntity getLocatonInfo() {
        String locationInfo = location();
        if (!TextUtils.isEmpty(locationInfo)) {
            return iParcelFormat.object(locationInfo, AddressEntity.class);
        } else {
            return null;
        }
    }

    public void setLocationInfo(AddressEntity entity) {
        String locationInfo = iParcelFormat.string(entity);
        // As with banners, an empty serialization leaves the stored location untouched.
        if (!TextUtils.isEmpty(locationInfo)) {
            location(locationInfo);
        }
    }

    private String bannerInfo() {
        return spf().getString(KEY_BANNER_INFO, "");
    }

    /**
     * Writes the string exactly as given; an empty string makes getBannerInfo return null.
     */
    public void bannerInfo(String bannerInfo) {
        editor().putString(KEY_BANNER_INFO, bannerInfo).commit();
    }

    private String launchInfo() {
        return spf().getString(KEY_LAUNCH_INFO, "");
    }

    /**
     * Stores raw JSON text as given, which getLaunchInfo later parses.
     */
    public void launchInfo(String launchInfo) {
        editor().putString(KEY_LAUNCH_INFO, launchInfo).commit();
    }

    public void access(long access) {
        editor().putLong(KEY_ACCESS_INFO, access).commit();
    }

    public long access() {
        // Reads 0 when nothing has been stored.
        return spf().getLong(KEY_ACCESS_INFO, 0);
    }

    public void eventUploadTime(long time) {
        editor().putLong(KEY_EVENT_UPLOAD_TIME, time).commit();
    }

    public long eventUploadTime() {
        return spf().getLong(KEY_EVENT_UPLOAD_TIME, 0);
    }

    public void showGuide(boolean flag) {
        editor().putBoolean(KEY_IS_NEED_SHOW_GUIDE, flag).commit();
    }

    public boolean showGuide() {
        return spf().getBoolean(KEY_IS_NEED_SHOW_GUIDE, false);
    }

    public void setShowCamera(boolean flag) {
        editor().putBoolean(KEY_IS_NEED_SHOW_CAMERA, flag).commit();
    }

    public boolean showCamera() {
        return spf().getBoolean(KEY_IS_NEED_SHOW_CAMERA, false);
    }

    public void setIdentifyResult(boolean flag) {
        editor().putBoolean(KEY_IS_NEED_SHOW_IDENTIFY, flag).commit();
    }

    public boolean showIdentifyResult() {
        return spf().getBoolean(KEY_IS_NEED_SHOW_IDENTIFY, false);
    }

    public void location(String location) {
        editor().putString(KEY_LOCATION_INFO, location).commit();
    }

    public String location() {
        return spf().getString(KEY_LOCATION_INFO, "");
    }

    public void yiPaiId(int yiPaiId) {
        editor().putInt(KEY_YIPAI_ID, yiPaiId).commit();
    }

    public int yiPaiId() {
        // Returns -1 when no id has been stored.
        return spf().getInt(KEY_YIPAI_ID, -1);
    }

    public void yiPaiCreateDate(String date) {
        editor().putString(KEY_YIPAI_CREATE_DATE, date).commit();
    }

    public String yiPaiCreateDate() {
        return spf().getString(KEY_YIPAI_CREATE_DATE, "");
    }
}

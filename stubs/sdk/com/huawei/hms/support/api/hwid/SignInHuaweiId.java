/*
 * Stand-in for the HMS SDK's signed-in HUAWEI ID account (com.huawei.hms.support.api.hwid.SignInHuaweiId).
 * Here it is the one local account of the device: HMSAgent.Hwid builds it from the device's ids.
 * Plain fields, so the app can keep it as JSON.
 */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    private String openId;
    private String uid;
    private String displayName;
    private String photoUrl;
    private String accessToken;

    public SignInHuaweiId(String openId, String uid, String displayName, String photoUrl, String accessToken) {
        this.openId = openId;
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "SignInHuaweiId{openId=" + openId + ", uid=" + uid + ", displayName=" + displayName + "}";
    }
}

package com.solberia.wisecamera.update.entity;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Body of user/loginuser: the device fields, the push token (deviceId) and the signed-in account.
 */
public class RequestUserEntity extends BaseRequestEntity {
    private String deviceId;
    private String openId;
    private String uid;
    private String displayName;
    private String photoUrl;
    private String accessToken;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Takes the account fields only; the device fields stay as set. */
    public void copy(SignInHuaweiId account) {
        openId = account.getOpenId();
        uid = account.getUid();
        displayName = account.getDisplayName();
        photoUrl = account.getPhotoUrl();
        accessToken = account.getAccessToken();
    }
}

package com.solberia.wisecamera.update.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Body of version/update: the installed version and who asks.
 */
public class RequestUpdateEntity extends BaseRequestEntity {
    private int versionCode;
    private String openId;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

package com.solberia.wisecamera.ai.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Gives a history record the path its image was downloaded to on the phone.
 */
public class UpdateLocalUrlRequestEntity extends BaseRequestEntity {
    private String openId;
    private int id;
    private String localUrl;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}

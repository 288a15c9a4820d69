package com.solberia.wisecamera.ai.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * A share to WeChat Moments: posted as an event when the share went through, sent as the reward
 * request, and read back as the answer, whose hfvalues are the coins granted for it.
 */
public class ShareBean extends BaseRequestEntity {
    private String openId;
    private String resultCode;
    private String resultDesc;
    private int hfvalues;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getHfvalues() {
        return hfvalues;
    }
}

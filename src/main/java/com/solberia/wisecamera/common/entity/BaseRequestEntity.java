package com.solberia.wisecamera.common.entity;

/**
 * Device fields sent with every request body that extends it.
 */
public class BaseRequestEntity {
    private String imei;
    private String androidId;
    private String channel;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

package com.solberia.wisecamera.common.entity;

/**
 * Boot-screen settings from the config or a push: the image, how long it stays (seconds) and its
 * version; localImgUrl is the downloaded image.
 */
public class LaunchEntity {
    private int version;
    private String imgurl;
    private int timeout;
    private String localImgUrl;

    public int getVersion() {
        return version;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }
}

package com.solberia.wisecamera.common.entity;

/**
 * Campaign banner from the config or a push: shown while currentTime is before endTime and
 * showType is 1; localImgUrl is the downloaded image.
 */
public class BannerEntity {
    private int version;
    private String imageUrl;
    private String activityUrl;
    private int showType;
    private long currentTime;
    private long endTime;
    private String localImgUrl;

    public int getVersion() {
        return version;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getShowType() {
        return showType;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }
}

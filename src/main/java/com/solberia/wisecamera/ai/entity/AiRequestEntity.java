package com.solberia.wisecamera.ai.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Recognition request: img is the photo as Base64 text, gzipped and Base64-encoded again;
 * localUrl the photo's path on the phone; from "custom" (camera or album) or "web" (lottery).
 */
public class AiRequestEntity extends BaseRequestEntity {
    private String openId;
    private String img;
    private String localUrl;
    private String from;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}

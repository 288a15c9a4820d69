package com.solberia.wisecamera.ai.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * A report that a recognition was wrong: the image, what was recognised and the user's correction.
 */
public class ReportErrorRequestEntity extends BaseRequestEntity {
    private String openId;
    private String imgUrl;
    private RERequestCorrectItemEntity correctInfo;
    private RERequestRectItemEntity recInfo;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCorrectInfo(RERequestCorrectItemEntity correctInfo) {
        this.correctInfo = correctInfo;
    }

    public void setRecInfo(RERequestRectItemEntity recInfo) {
        this.recInfo = recInfo;
    }
}

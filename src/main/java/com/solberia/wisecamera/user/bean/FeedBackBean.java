/*
 * Request body for UserInfoApi.feedBackMessage. It carries the user's open id, a photo URL, the
 * suggestion text and a phone number or email. It extends BaseRequestEntity, so it also carries
 * whatever fields that base class adds.
 */
package com.solberia.wisecamera.user.bean;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

public class FeedBackBean extends BaseRequestEntity {

    private String openId;
    private String photoUrl;
    private String suggest;
    private String phoneOrEmailNumber;

    /**
     * Arguments map in field order: openId, photoUrl, suggest, then phoneOrEmailNumber; passing
     * two strings in the wrong order compiles but puts each value into the wrong field.
     */
    public FeedBackBean(String openId, String photoUrl, String suggest, String phoneOrEmailNumber) {
        this.openId = openId;
        this.photoUrl = photoUrl;
        this.suggest = suggest;
        this.phoneOrEmailNumber = phoneOrEmailNumber;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getPhoneOrEmailNumber() {
        return phoneOrEmailNumber;
    }

    public void setPhoneOrEmailNumber(String phoneOrEmailNumber) {
        this.phoneOrEmailNumber = phoneOrEmailNumber;
    }
}

package com.solberia.wisecamera.user.bean;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Body of user/getusermessage and user/modifyusermessage: the account, and the profile fields the
 * screen sends (gender "0" man or "1" woman, phone number, the invite code of the friend who
 * invited the user). Fields left out of a constructor stay null and are not sent.
 */
public class UserInfoBean extends BaseRequestEntity {

    private String openId;
    private String gender;
    private String phoneNumber;
    private String invitedCode;

    public UserInfoBean(String openId) {
        this.openId = openId;
    }

    public UserInfoBean(String openId, String gender, String phoneNumber) {
        this.openId = openId;
        this.gender = gender;
        this.phoneNumber = phoneNumber;
    }

    public UserInfoBean(String openId, String gender, String phoneNumber, String invitedCode) {
        this(openId, gender, phoneNumber);
        this.invitedCode = invitedCode;
    }
}

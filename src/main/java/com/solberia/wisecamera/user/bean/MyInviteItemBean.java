package com.solberia.wisecamera.user.bean;

/**
 * One friend who entered the user's invite code: name, avatar and the flower coins the invite
 * earned.
 */
public class MyInviteItemBean {

    private String nickName;
    private String photoUrl;
    private int reward;

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getReward() {
        return reward;
    }
}

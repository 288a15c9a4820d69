/*
 * Serves both directions of UserInfoApi.getQueryFriendAndReward: the constructor fills openId for
 * the request body, while totalReward, totalPeople and list hold the invite results. openId has no
 * getter or setter, so only the constructor sets it.
 */
package com.solberia.wisecamera.user.bean;

import java.util.List;

public class MyInviteBean {

    private String openId;
    private int totalReward;
    private int totalPeople;
    private List<MyInviteItemBean> list;

    public int getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public List<MyInviteItemBean> getList() {
        return list;
    }

    public void setList(List<MyInviteItemBean> list) {
        this.list = list;
    }

    public MyInviteBean(String openId) {
        this.openId = openId;
    }

}

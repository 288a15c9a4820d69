package com.solberia.wisecamera.wardrobe.bean.request;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

import java.util.List;

/**
 * Body of getmywardrobe: one page (from 1) of the user's items, narrowed by whichever filter is set
 * (an empty or null filter matches all).
 */
public class RequestWardRobeListEntity extends BaseRequestEntity {
    private String openId;
    private int page;
    private String color;
    private List<String> lablesList;
    private String category;
    private String secondCategory;
    private String temperature;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLablesList(List<String> lablesList) {
        this.lablesList = lablesList;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}

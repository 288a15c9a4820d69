/*
 * Collects the fields of one save request through setters only, to be serialized as the request
 * body. recordId and position use wrapper types so they stay null until set. id is a primitive, so
 * it is always present and defaults to 0, the value that adds a new item.
 */
package com.solberia.wisecamera.wardrobe.bean.request;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

import java.util.List;

/**
 * Body of savewardrobe. id 0 adds an item; any other id updates that item with the fields that are
 * set. Fields left unset stay null and are not sent, so an edit keeps the stored picture fields.
 */
public class RequestWardRobeEntity extends BaseRequestEntity {
    private int id;
    /**
     * Integer rather than int, so an unset value stays null instead of becoming 0.
     */
    private Integer recordId;
    private String openId;
    private String imgURL;
    private String originalUrl;
    private String localUrl;
    private String category;
    private String secondCategory;
    /**
     * Keeps the caller's list itself, so later changes to that list also show in the request.
     */
    private List<String> lablesList;
    private Integer position;
    private String box;
    private String color;
    private String temperature;
    private String price;
    private String season;

    public void setId(int id) {
        this.id = id;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public void setLablesList(List<String> lablesList) {
        this.lablesList = lablesList;
    }

    /**
     * The int is autoboxed into the Integer field, so once this is called position is no longer
     * null.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}

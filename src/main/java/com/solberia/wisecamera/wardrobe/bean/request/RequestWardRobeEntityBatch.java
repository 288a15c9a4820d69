/*
 * Holds one card's fields, which the batch screen reads and writes while the user edits. Unlike
 * RequestWardRobeEntity, recordId and position are plain ints, so they default to 0 instead of
 * null. openId, originalUrl, color, recordId and position have setters but no getters.
 */
package com.solberia.wisecamera.wardrobe.bean.request;

import java.util.List;

/**
 * One card of the batch screen and one element of the savewardrobelist body. getColorshex holds the
 * card's colours as a list while it is edited; color is the ";"-joined form that is stored.
 */
public class RequestWardRobeEntityBatch {
    private String openId;
    private String originalUrl;
    private String localUrl;
    private String imgURL;
    /**
     * Nothing in this class keeps this list and color in step, so whoever sends the card has to
     * set color from the list first.
     */
    private List<String> getColorshex;
    /**
     * Example: a list holding "#000000" and "#FFFFFF" is stored as "#000000;#FFFFFF".
     */
    private String color;
    private String category;
    private String secondCategory;
    private int recordId;
    private List<String> lablesList;
    private String price;
    private int position;
    private String box;
    private String temperature;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    /**
     * Returns the held list itself, so edits through it change this card.
     */
    public List<String> getGetColorshex() {
        return getColorshex;
    }

    /**
     * Keeps the caller's list as it is, so two cards given the same list would share their
     * colours.
     */
    public void setGetColorshex(List<String> getColorshex) {
        this.getColorshex = getColorshex;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public List<String> getLablesList() {
        return lablesList;
    }

    public void setLablesList(List<String> lablesList) {
        this.lablesList = lablesList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}

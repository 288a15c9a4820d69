/*
 * Immutable product record set only through its constructor; type tells which of the two sources
 * the item came from.
 */
package com.solberia.wisecamera.shop.entity;

/**
 * 商品：京东(type 0)或拍立淘(type 1)的一个相似商品
 */
public class ProductEntity {

    private int type;
    private String id;
    private String title;
    /**
     * The price is kept as a string, as given.
     */
    private String price;
    private String thumbnail;

    public ProductEntity(int type, String id, String title, String price, String thumbnail) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.price = price;
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

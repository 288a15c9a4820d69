package com.solberia.wisecamera.ai.entity;

/**
 * The recognised item a report is about: the name it was given and the item itself.
 */
public class RERequestRectItemEntity {
    private String type;
    private ItemEntity items;

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(ItemEntity items) {
        this.items = items;
    }
}

package com.solberia.wisecamera.ai.entity;

/**
 * The user's correction of a recognised item: the category it really is.
 */
public class RERequestCorrectItemEntity {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}

package com.solberia.wisecamera.ai.entity;

/**
 * One entry of a result screen's function list: its label and icon.
 */
public class FunctionItemEntity {
    private String name;
    private int drawableRes;

    public FunctionItemEntity(String name, int drawableRes) {
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public String getName() {
        return name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}

package com.solberia.wisecamera.wardrobe.bean;

/**
 * One colour used on the user's items (getmywardrobecolors), as "#RRGGBB".
 */
public class ColorEntity {
    private String colorCode;

    public String getColorCode() {
        return colorCode;
    }
}

/*
 * Holds a picture file together with a boolean flag named isStoke; both come from the constructor
 * and can be changed through setters.
 */
package com.solberia.wisecamera.album.entity;

import java.io.File;

public class WhiteStrokeBean {
    public WhiteStrokeBean(File temp, boolean isStoke) {
        picFile=temp;
        this.isStoke=isStoke;
    }

    public File getPicFile() {
        return picFile;
    }

    public void setPicFile(File picFile) {
        this.picFile = picFile;
    }

    public boolean isStoke() {
        return isStoke;
    }

    public void setStoke(boolean stoke) {
        isStoke = stoke;
    }

    private File picFile;
    private boolean isStoke;
}

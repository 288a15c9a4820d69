package com.solberia.wisecamera.album.entity;

import java.io.File;

/**
 * One picture found on the device: its file and when it was added, in milliseconds.
 */
public class ImageInfo {
    private File imageFile;
    private long creatTime;

    public ImageInfo(File imageFile, long creatTime) {
        this.imageFile = imageFile;
        this.creatTime = creatTime;
    }

    public File getImageFile() {
        return imageFile;
    }

    public long getCreatTime() {
        return creatTime;
    }

    @Override
    public String toString() {
        return "ImageInfo{" + imageFile + ", " + creatTime + "}";
    }
}

/*
 * Groups album pictures under one folder name. There is no setter for the picture list: it starts
 * empty and is filled through the list that getImageInfoList returns. The cover is set separately.
 */
package com.solberia.wisecamera.album.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the album: its name, its cover (newest picture) and its pictures, newest first.
 */
public class AlbumFolderInfo {
    private String folderName;
    private File frontCover;
    private List<ImageInfo> imageInfoList = new ArrayList<>();

    public AlbumFolderInfo(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public File getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(File frontCover) {
        this.frontCover = frontCover;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    @Override
    public String toString() {
        // Shows the name and picture count, e.g. "Camera(12)" for twelve pictures.
        return folderName + "(" + imageInfoList.size() + ")";
    }
}

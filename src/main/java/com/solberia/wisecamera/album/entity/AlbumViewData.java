package com.solberia.wisecamera.album.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the album screens show: the folders, the all-pictures folder first.
 */
public class AlbumViewData {
    private List<AlbumFolderInfo> albumFolderInfoList = new ArrayList<>();

    public List<AlbumFolderInfo> getAlbumFolderInfoList() {
        return albumFolderInfoList;
    }

    @Override
    public String toString() {
        return "AlbumViewData" + albumFolderInfoList;
    }
}

package com.solberia.wisecamera.album.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw result of one scan of the device's pictures, newest first.
 */
public class ImageScanResult {
    private List<ImageInfo> imageInfoList = new ArrayList<>();

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }
}

/*
 * Scanning contract: startScanImage runs the scan through a LoaderManager and reports through
 * OnScanImageFinish; archiveAlbumInfo turns that result into AlbumViewData.
 */
package com.solberia.wisecamera.album.model;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.solberia.wisecamera.album.entity.AlbumViewData;
import com.solberia.wisecamera.album.entity.ImageScanResult;

/**
 * 图片扫描业务类
 */
public interface ImageScannerModel {

    /**
     * 扫描 END
     */
    interface OnScanImageFinish {
        /**
         * Receives the scan result once scanning ends.
         */
        void onFinish(ImageScanResult imageScanResult);
    }

    void startScanImage(Context context, LoaderManager loaderManager, OnScanImageFinish onScanImageFinish);

    AlbumViewData archiveAlbumInfo(Context context, ImageScanResult imageScanResult);



}

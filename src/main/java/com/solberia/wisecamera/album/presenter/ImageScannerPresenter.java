package com.solberia.wisecamera.album.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

/**
 * 图片扫描中介者接口
 */
public interface ImageScannerPresenter {

    /**
     * 商品图片扫描
     *
     * @param context context
     */
    void startScanImage(Context context, LoaderManager loaderManager);

}

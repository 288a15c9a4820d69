/*
 * Starts a scan through the model and, once the loader delivers the result, groups it into folders
 * with the same model and hands the folders to the album view.
 */
package com.solberia.wisecamera.album.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.solberia.wisecamera.album.entity.ImageScanResult;
import com.solberia.wisecamera.album.model.AlbumView;
import com.solberia.wisecamera.album.model.ImageScannerModel;
import com.solberia.wisecamera.album.model.ImageScannerModelImpl;

/**
 * Runs the picture scan and hands the grouped folders to the album view on the main thread.
 */
public class ImageScannerPresenterImpl implements ImageScannerPresenter {
    private final AlbumView mAlbumView;
    private final ImageScannerModel mScannerModel = new ImageScannerModelImpl();

    public ImageScannerPresenterImpl(AlbumView albumView) {
        this.mAlbumView = albumView;
    }

    @Override
    public void startScanImage(final Context context, LoaderManager loaderManager) {
        mScannerModel.startScanImage(context, loaderManager, new ImageScannerModel.OnScanImageFinish() {
            @Override
            public void onFinish(ImageScanResult imageScanResult) {
                // Runs inside the loader's onLoadFinished on the main thread, so the grouping and
                // the view refresh happen there too.
                mAlbumView.refreshAlbumData(mScannerModel.archiveAlbumInfo(context, imageScanResult));
            }
        });
    }
}

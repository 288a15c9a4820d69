/*
 * Asks MediaStore for every external image's path and date added, newest first, through a
 * CursorLoader, keeps the rows whose file still exists and passes them as one ImageScanResult to
 * the callback. archiveAlbumInfo then turns such a result into the folder list and relies on that
 * newest-first order for its covers. Nothing mutable is kept between calls.
 */
package com.solberia.wisecamera.album.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.AlbumViewData;
import com.solberia.wisecamera.album.entity.ImageInfo;
import com.solberia.wisecamera.album.entity.ImageScanResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans the device's pictures through MediaStore, newest first, and groups them into folders.
 */
public class ImageScannerModelImpl implements ImageScannerModel {
    /**
     * Fixed loader id; restartLoader with the same id replaces any earlier scan of this
     * LoaderManager instead of running a second one.
     */
    private static final int SCAN_LOADER_ID = 0x1a1b;
    /**
     * Name of the folder holding every picture; the album screens look for it by this name.
     */
    public static final String ALL_PICTURES = "所有图片";

    /**
     * Only the path and the date are read; their order here does not matter because the loop looks
     * the column indexes up by name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    @Override
    public void startScanImage(final Context context, LoaderManager loaderManager, final OnScanImageFinish onScanImageFinish) {
        loaderManager.restartLoader(SCAN_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // No selection means all rows; the DESC sort on DATE_ADDED makes the list newest
                // first, which decides the covers in archiveAlbumInfo.
                return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                ImageScanResult result = new ImageScanResult();
                // A null or empty cursor skips the loop, and the empty result is still delivered.
                if (cursor != null && cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int added = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                    do {
                        String path = cursor.getString(data);
                        // Inside a do-while, continue jumps to the moveToNext condition, so a row
                        // without a path is skipped without ending the scan.
                        if (path == null) {
                            continue;
                        }
                        File file = new File(path);
                        if (file.exists()) {
                            // DATE_ADDED is in seconds; multiplying by 1000L gives milliseconds,
                            // so 12 becomes 12000. Rows whose file is gone from disk were dropped
                            // by the exists check above.
                            result.getImageInfoList().add(new ImageInfo(file, cursor.getLong(added) * 1000L));
                        }
                    } while (cursor.moveToNext());
                }
                if (onScanImageFinish != null) {
                    onScanImageFinish.onFinish(result);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * The all-pictures folder comes first, then one folder per directory in the order of its newest
     * picture. Every folder holds the same ImageInfo instances as the all-pictures folder.
     */
    @Override
    public AlbumViewData archiveAlbumInfo(Context context, ImageScanResult imageScanResult) {
        AlbumViewData viewData = new AlbumViewData();
        AlbumFolderInfo all = new AlbumFolderInfo(ALL_PICTURES);
        viewData.getAlbumFolderInfoList().add(all);
        Map<String, AlbumFolderInfo> folders = new LinkedHashMap<>();
        for (ImageInfo info : imageScanResult.getImageInfoList()) {
            File dir = info.getImageFile().getParentFile();
            // Folders are keyed by the absolute parent path, so two directories with the same name
            // in different places stay apart; files without a parent share one folder with an
            // empty name.
            String key = dir == null ? "" : dir.getAbsolutePath();
            AlbumFolderInfo folder = folders.get(key);
            if (folder == null) {
                folder = new AlbumFolderInfo(dir == null ? "" : dir.getName());
                folder.setFrontCover(info.getImageFile());
                folders.put(key, folder);
            }
            folder.getImageInfoList().add(info);
            all.getImageInfoList().add(info);
        }
        if (!all.getImageInfoList().isEmpty()) {
            all.setFrontCover(all.getImageInfoList().get(0).getImageFile());
        }
        // LinkedHashMap keeps insertion order, so folders follow the order of their newest
        // picture, and each folder's cover set above is that newest picture.
        viewData.getAlbumFolderInfoList().addAll(folders.values());
        return viewData;
    }
}

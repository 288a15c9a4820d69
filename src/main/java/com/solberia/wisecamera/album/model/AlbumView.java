/*
 * View side of the album screen: receives the scanned album data to show, and a folder switch
 * request.
 */
package com.solberia.wisecamera.album.model;

import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.AlbumViewData;

/**
 * 相册View接口
 */
public interface AlbumView {

    /**
     * 刷新相册界面布局
     *
     * @param albumViewData 赋值切换图片选择文件夹
     */
    void refreshAlbumData(AlbumViewData albumViewData);

    void switchAlbumFolder(AlbumFolderInfo albumFolderInfo);

}

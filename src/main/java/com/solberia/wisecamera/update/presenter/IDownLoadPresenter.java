/*
 * Contract for downloading a URL to a target path and file name.
 */
package com.solberia.wisecamera.update.presenter;

public interface IDownLoadPresenter {
    void download(String url, String targetFilePath, String fileName);
}

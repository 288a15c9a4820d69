/*
 * Callbacks for the camera menu's entries and for opening the camera or gallery.
 */
package com.solberia.wisecamera.common.listener;

public interface CameraMenuListener {
    void onWardRobe();

    void onActivity();

    void onCamera();

    void onGallery();

    void onUser();

    void openCamera();

    void openGallery();
}

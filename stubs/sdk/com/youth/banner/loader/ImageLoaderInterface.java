/*
 * Stand-in for com.youth.banner.loader.ImageLoaderInterface (youth banner 1.4), not served here: makes the view of
 * one page and shows one of the images given to Banner.setImages in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

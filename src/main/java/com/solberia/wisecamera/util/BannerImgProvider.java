package com.solberia.wisecamera.util;

import android.content.Context;
import android.widget.ImageView;

import com.solberia.wisecamera.common.entity.BannerEntity;

/**
 * Shows one banner of the camera screen's carousel: its downloaded image when that file exists,
 * else its image URL.
 */
public class BannerImgProvider extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object image = path;
        if (path instanceof BannerEntity) {
            BannerEntity entity = (BannerEntity) path;
            image = FileUtil.isImageExit(entity.getLocalImgUrl()) ? entity.getLocalImgUrl() : entity.getImageUrl();
        }
        ImageLoader.load(context, image, imageView);
    }
}

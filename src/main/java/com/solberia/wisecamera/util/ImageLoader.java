/*
 * Wraps Glide requests into fixed presets for each kind of image view. Each method builds one
 * request chain from the context and delivers the result into the given view or target. The
 * presets differ in caching, placeholder and error colours, resize, fade time and bitmap
 * transforms.
 */
package com.solberia.wisecamera.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.imgtransform.FitBox;
import com.solberia.wisecamera.album.imgtransform.GlideCircleTransform;
import com.solberia.wisecamera.album.imgtransform.GlideRoundTransform;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * <p>
 * <b>使用说明</b>
 * 图片加载
 * <p>
 *
 */
public class ImageLoader {

    /**
     * Loads gallery thumbnails decoded at 270 by 270 with no disk cache and a 20 ms fade.
     */
    public static void loadGallery(Context context, File file, ImageView imageView){
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.black_08)
                .override(270,270)
                .crossFade(20)
                .into(imageView);
    }

    /**
     * Also skips the memory cache, so each call decodes the file again and no stale bitmap is
     * shown after the file changes.
     */
    public static void loadAlbum(Context context, File file, ImageView imageView){
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.black_08)
                .override(270,270)
                .crossFade()
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Does the same for a drawable resource id.
     */
    public static void loadAlbum(Context context, int resId, ImageView imageView){
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.black_08)
                .override(270,270)
                .crossFade()
                .skipMemoryCache(true)
                .into(imageView);
    }
    /**
     * Uses a blur with radius 2 on a bitmap downsampled by a factor of 4. No disk strategy is set,
     * so Glide's default applies.
     */
    public static void loadBlur(Context context, Object url, ImageView img) {
        Glide.with(context)
                .load(url)
                .placeholder(R.color.gray)
                .error(R.color.black_tran_05)
                .crossFade(20)
                .bitmapTransform(new BlurTransformation(context, 2,4))
                .into(img);
    }

    /**
     * Caches both the source and the resized result on disk. A zero fade makes the image replace
     * the placeholder at once.
     */
    public static void load(Context context, Object url, ImageView img) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.black_tran_05)
                    .error(R.color.black_tran_05)
                    .crossFade(0)
                    .into(img);
    }

    /**
     * Uses the same settings but delivers the result to a custom target instead of a view.
     */
    public static void load(Context context, Object url, Target<GlideDrawable> target) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black_tran_05)
                .error(R.color.black_tran_05)
                .crossFade(0)
                .into(target);
    }

    /**
     * Center-crops before rounding the corners with radius 5, so the corners fall on the final
     * cropped shape.
     */
    public static void loadCorner(Context context, Object url, ImageView img) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black_tran_05)
                .error(R.color.black_tran_05)
                .transform(new BitmapTransformation[]{
                        new CenterCrop(context),
                        new GlideRoundTransform(context, 5)})
                .crossFade(5)
                .into(img);
    }

    /**
     * Crops first so the circle mask is applied to a filled square.
     */
    public static void loadCircle(Context context, Object url, ImageView img) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black_tran_05)
                .error(R.color.black_tran_05)
                .transform(new BitmapTransformation[]{
                        new CenterCrop(context),
                        new GlideCircleTransform(context)})
                .crossFade(5)
                .into(img);
    }

    /**
     * Applies FitBox with the given box. SOURCE caching stores only the original, so the box
     * transform runs again on each load.
     */
    public static void loadBoxImg(Context context, Object url, ImageView img, float[] box) {
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new FitBox(context, box)})
                .placeholder(R.color.black_tran_05)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }



}

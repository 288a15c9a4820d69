/*
 * Glide bitmap transformation that crops the largest square fitting inside the image, centred on a
 * box given as fractions of width and height. transform ignores the pool and target size and
 * passes the bitmap to fitbox. getId folds the box values into the cache key.
 */
package com.solberia.wisecamera.album.imgtransform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.Arrays;

public class FitBox extends BitmapTransformation {

    private float[] box;

    public FitBox(Context context) {
        super(context);

    }

    public FitBox(Context context,float[] box){
        super(context);
        this.box = box;
    }

    public FitBox(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return fitbox(toTransform);
    }

    private Bitmap fitbox(Bitmap toTransform){
        Bitmap result=toTransform;
        // With no box, or one not holding exactly left, top, width and height, the bitmap is
        // returned unchanged.
        if(this.box == null || this.box.length != 4){
            return result;
        }
        // Box values are fractions, so each is scaled by the bitmap size; e.g. on a 1000x800
        // image, box {0.1, 0.2, 0.4, 0.3} gives bx=100, by=160, bw=400, bh=240 and centre (300,
        // 280).
        int bx = (int)(toTransform.getWidth()*box[0]);//box left
        int by = (int)(toTransform.getHeight()*box[1]);//box top
        int bw = (int)(toTransform.getWidth() * box[2]);//box width
        int bh = (int)(toTransform.getHeight() * box[3]);//box height
        //box的left+width/2 相当于 center
        int centerX = bx + bw/2;
        int centerY = by + bh/2;
        //fitbox的四边距离：
        int left = centerX - Math.min(centerX,Math.abs(toTransform.getWidth() - centerX));
        int right = centerX + Math.min(centerX,Math.abs(toTransform.getWidth() - centerX));
        int top = centerY - Math.min(centerY,Math.abs(toTransform.getHeight() - centerY));
        int bottom = centerY + Math.min(centerY,Math.abs(toTransform.getHeight() - centerY));
        int fw = right - left;
        int fh = bottom - top;
        int minWidthOrHeight = 0;
        int fitboxX = 0;
        int fitboxY = 0;
        // The square's half side comes from the shorter span; with fw 600 and fh 560 it is 280,
        // giving origin (20, 0).
        if(fh < fw){
            minWidthOrHeight = fh / 2;
            fitboxX = centerX - minWidthOrHeight;
            fitboxY = centerY - minWidthOrHeight;
        }else{//fh >= fw
            minWidthOrHeight = fw / 2;
            fitboxX = centerX - minWidthOrHeight;
            fitboxY = centerY - minWidthOrHeight;
        }
        // Doubled back to a full side, here 560, so the crop is 560x560 at (20, 0).
        minWidthOrHeight = minWidthOrHeight * 2;
        result = Bitmap.createBitmap(toTransform,fitboxX,fitboxY,minWidthOrHeight,minWidthOrHeight);
        return result;
    }

    @Override
    public String getId() {
        // Arrays.hashCode gives boxes with different values different ids, so Glide caches their
        // results apart; a null box hashes to 0.
        return "FitBox.com.example" + Arrays.hashCode(box);
    }
}

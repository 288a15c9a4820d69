/*
 * Image view that reports where its drawable appears and cuts a region out of the loaded bitmap.
 * getBitmapRect reads scale and translation from the image matrix, which gives the shown image's
 * area in view coordinates, clamped to the view. getCroppedImage maps a view rectangle back to
 * bitmap pixels and grows it to at least 300 pixels per side where the bitmap allows. Rotation and
 * skew in the matrix are not read.
 */
package huawei.wisecamera.foundation.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

public class AiImageView extends AppCompatImageView {

    public AiImageView(Context context) {
        super(context);
    }

    public AiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: drawable 500 x 400, scale 2, translation (40, -100), view 1080 x 700 gives size
     * 1000 x 800 and rect 40, 0, 1040, 700. Returns an empty rect without a drawable.
     */
    public RectF getBitmapRect() {
        final Drawable drawable = getDrawable();

        if (drawable == null) {
            return new RectF();
        }

        float[] values = new float[9];
        getImageMatrix().getValues(values);

        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float leftX = values[Matrix.MTRANS_X];
        float topY = values[Matrix.MTRANS_Y];

        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();

        int bitmapW = Math.round(intrinsicWidth * scaleX);
        int bitmapH = Math.round(intrinsicHeight * scaleY);

        float left = Math.max(leftX, 0);
        float top = Math.max(topY, 0);
        float right = Math.min(bitmapW + left, getWidth());
        float bottom = Math.min(bitmapH + top, getHeight());

        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns null for a null rectangle or a drawable that is not a GlideBitmapDrawable.
     */
    public Bitmap getCroppedImage(Rectangle rectangle) {
        Bitmap dst = null;
        if (rectangle == null) {
            return null;
        }

        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof GlideBitmapDrawable) {
            getBitmapRect();
        } else {
            return null;
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float leftX = values[Matrix.MTRANS_X];
        float topY = values[Matrix.MTRANS_Y];

        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();

        // Maps view coordinates back to bitmap pixels. For example, with view x 250, offset 50 and
        // scale 2, the source x is 100; a negative offset (image cropped or zoomed) adds the part
        // left of the view.
        float x = (rectangle.getLeft().getCoordinate() - leftX) / scaleX;
        float y = (rectangle.getTop().getCoordinate() - topY) / scaleY;

        float w = rectangle.getWidth() / scaleX;

        float h = rectangle.getHeight() / scaleY;

        // Smallest crop side, in bitmap pixels.
        float fixSize = 300;

        // A bitmap 300 px wide or less is used at full width; otherwise a narrower crop grows to
        // 300, centered and pushed back inside the edges. Example: x 500, w 100, bitmap 1000 gives
        // x 400, w 300.
        if (bitmap.getWidth() <= fixSize) {
            x = 0;
            w = bitmap.getWidth();
        } else if (w < fixSize) {
            float wextra = fixSize - w;
            w += wextra;
            if (x - wextra / 2 < 0)
                x = 0;
            else if (x - wextra / 2 + w >= bitmap.getWidth()) {
                x = bitmap.getWidth() - w;
            } else {
                x -= wextra / 2;
            }
        }

        // Height follows the same rule as width.
        if (bitmap.getHeight() <= fixSize) {
            y = 0;
            h = bitmap.getHeight();
        } else if (h < fixSize) {
            float hextra = fixSize - h;
            h += hextra;
            if (y - hextra / 2 < 0) {
                y = 0;
            } else if (y - hextra / 2 + h >= bitmap.getHeight()) {
                y = bitmap.getHeight() - h;
            } else {
                y -= hextra / 2;
            }
        }

        // If the region does not fit the bitmap, createBitmap throws and a copy of the whole
        // bitmap is returned instead.
        try {
            dst = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) w, (int) h);
        } catch (Exception e) {
            e.printStackTrace();
            dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        return dst;
    }
}

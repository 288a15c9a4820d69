/*
 * Applies a drag to the shared Rectangle by asking it to move up to two edges, one for each
 * gravity slot that is not -1. Corner handles fill both slots, while single-edge handles set one
 * slot to -1 so that axis is skipped. The Rectangle is held by reference, so every update changes
 * the object that other holders share.
 */
package huawei.wisecamera.foundation.widget.crop.handle;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

/**
 * A crop handle helper
 */
public class HandleHelper {
    /**
     * Passed as the last argument of every adjustCoordinate call, so callers cannot supply any
     * other ratio through this class.
     */
    private static final float UNFIXED_ASPECT_RATIO_CONSTANT = 1f;

    // Gravity of horizontal
    private int mHorizontalGravity = -1;

    // Gravity of vertical
    private int mVerticalGravity = -1;

    // Rectangle
    private Rectangle mRectangle;

    /**
     * create instance
     *
     * @param horizontalGravity horizontal gravity
     * @param verticalGravity vertical gravity
     * @param rect rect define
     */
    public HandleHelper(int horizontalGravity,
                        int verticalGravity,
                        Rectangle rect) {
        mHorizontalGravity = horizontalGravity;
        mVerticalGravity = verticalGravity;
        mRectangle = rect;
    }

    /**
     * Update the displayed crop rect in image space.
     */
    void updateCropWindow(float x,
                          float y,
                          @NonNull RectF imageRect,
                          float snapRadius) {
        // The first slot's edge moves before the second slot's, so the second call sees the
        // rectangle as the first call left it.
        if (mHorizontalGravity != -1) {
            mRectangle.adjustCoordinate(mHorizontalGravity,
                    x,
                    y,
                    imageRect,
                    snapRadius,
                    UNFIXED_ASPECT_RATIO_CONSTANT);
        }
        if (mVerticalGravity != -1) {
            mRectangle.adjustCoordinate(mVerticalGravity,
                    x,
                    y,
                    imageRect,
                    snapRadius,
                    UNFIXED_ASPECT_RATIO_CONSTANT);
        }
    }

    public Rectangle getRectangle() {
        return mRectangle;
    }

    /**
     * Later updateCropWindow calls act on the new object only; the old rectangle is left as it
     * was.
     */
    public void setRectangle(Rectangle mRectangle) {
        this.mRectangle = mRectangle;
    }
}

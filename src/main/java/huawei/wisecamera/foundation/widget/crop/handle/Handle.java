package huawei.wisecamera.foundation.widget.crop.handle;

import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * A crop handle
 */
public class Handle {
    /**
     * The top left corner of the crop window.
     */
    public static final int TOP_LEFT = 0;

    /**
     * The top right corner of the crop window.
     */
    public static final int TOP_RIGHT = 1;

    /**
     * The bottom left corner of the crop window.
     */
    public static final int BOTTOM_LEFT = 2;

    /**
     * The bottom right corner of the crop window.
     */
    public static final int BOTTOM_RIGHT = 3;

    /**
     * The left edge of the crop window.
     */
    public static final int LEFT = 4;

    /**
     * The top edge of the crop window.
     */
    public static final int TOP = 5;

    /**
     * The right edge of the crop window.
     */
    public static final int RIGHT = 6;

    /**
     * The bottom edge of the crop window.
     */
    public static final int BOTTOM = 7;

    /**
     * The center of the crop window.
     */
    public static final int CENTER = 8;

    /**
     * The default value crop handle.
     */
    public static final int DEFAULT = -1;

    /**
     * One of the constants above. HandleUtil.getOffset reads it to pick the anchor edge, corner or
     * center.
     */
    private int mGravity;

    /**
     * Does the actual edge movement, and it is called without a null check.
     */
    private HandleHelper mHelper;

    /**
     * Construct a crop handle
     *
     * @param gravity crop handle gravity
     * @param helper crop handle helper
     */
    public Handle(int gravity, HandleHelper helper) {
        mGravity = gravity;
        mHelper = helper;
    }

    /**
     * Update the crop window through the handle helper.
     *
     * @param x the x-coordinate of the touch point
     * @param y the y-coordinate of the touch point
     * @param imageRect the bounds of the image
     * @param snapRadius the snap radius
     */
    public void updateCropWindow(float x, float y, @NonNull RectF imageRect, float snapRadius) {
        // All movement is delegated; Handle itself keeps no coordinates.
        mHelper.updateCropWindow(x, y, imageRect, snapRadius);
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Changes only the gravity label; the helper still moves the edges it was built with.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }
}

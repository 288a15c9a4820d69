package huawei.wisecamera.foundation.widget.crop.util;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;
import huawei.wisecamera.foundation.widget.crop.handle.CenterHandleHelper;
import huawei.wisecamera.foundation.widget.crop.handle.Handle;
import huawei.wisecamera.foundation.widget.crop.handle.HandleHelper;
import huawei.wisecamera.foundation.widget.crop.handle.HorizontalHandleHelper;
import huawei.wisecamera.foundation.widget.crop.handle.VerticalHandleHelper;

/**
 * HandleUtil
 */
public class HandleUtil {
    /**
     * Returns a new Handle for the grabbed corner, side or center, or null when the touch misses
     * the crop window and its grab zones. Corners win over sides, and sides win over the center.
     * Example: with rect 0,0,100,100 and radius 20, a touch at 50,10 is about 51 from every corner
     * but 10 from the top, so TOP is returned.
     */
    public static Handle getPressedHandle(float x,
                                          float y,
                                          float left,
                                          float top,
                                          float right,
                                          float bottom,
                                          float targetRadius,
                                          Rectangle rect) {
        // Find the closest corner handle.
        // Edge indices passed to the helpers: 0 left, 1 top, 2 right, 3 bottom.
        float minDistance = Float.POSITIVE_INFINITY;
        Handle closestHandle = null;
        float distToTopLeft = MathUtil.calculateDistance(x, y, left, top);
        // Strict less-than means a tie keeps the earlier corner, so top-left wins an exact tie.
        if (distToTopLeft < minDistance) {
            minDistance = distToTopLeft;
            closestHandle = new Handle(Handle.TOP_LEFT, new HandleHelper(Rectangle.TOP, Rectangle.LEFT, rect));
        }
        float distTopRight = MathUtil.calculateDistance(x, y, right, top);
        if (distTopRight < minDistance) {
            minDistance = distTopRight;
            closestHandle = new Handle(Handle.TOP_RIGHT, new HandleHelper(Rectangle.TOP, Rectangle.RIGHT, rect));
        }
        float distBottomLeft = MathUtil.calculateDistance(x, y, left, bottom);
        if (distBottomLeft < minDistance) {
            minDistance = distBottomLeft;
            closestHandle = new Handle(Handle.BOTTOM_LEFT, new HandleHelper(Rectangle.BOTTOM, Rectangle.LEFT, rect));
        }
        float distBottomRight = MathUtil.calculateDistance(x, y, right, bottom);
        if (distBottomRight < minDistance) {
            minDistance = distBottomRight;
            closestHandle = new Handle(Handle.BOTTOM_RIGHT, new HandleHelper(Rectangle.BOTTOM, Rectangle.RIGHT, rect));
        }
        // The test is inclusive, so a touch exactly targetRadius from a corner still grabs it.
        if (minDistance <= targetRadius) {
            return closestHandle;
        }

        // If the touch didn't 'catch' a corner, see if it touched a side,
        // or inside the crop window, and if so, 'catch' the center.
        if (isInHorizontalTargetZone(x, y, left, right, top, targetRadius)) {
            // If the touch is inside the top 'grab' area,
            // snap closest to the top.
            closestHandle = new Handle(Handle.TOP, new HorizontalHandleHelper(Rectangle.TOP, rect));
        } else if (isInHorizontalTargetZone(x, y, left, right, bottom, targetRadius)) {
            // If the touch is inside the bottom 'grab' area,
            // snap closest to the bottom.
            closestHandle = new Handle(Handle.BOTTOM, new HorizontalHandleHelper(Rectangle.BOTTOM, rect));
        } else if (isInVerticalTargetZone(x, y, left, top, bottom, targetRadius)) {
            // If the touch is inside the left 'grab' area,
            // snap closest to the left.
            closestHandle = new Handle(Handle.LEFT, new VerticalHandleHelper(Rectangle.LEFT, rect));
        } else if (isInVerticalTargetZone(x, y, right, top, bottom, targetRadius)) {
            // If the touch is inside the right 'grab' area,
            // snap closest to the right.
            closestHandle = new Handle(Handle.RIGHT, new VerticalHandleHelper(Rectangle.RIGHT, rect));
        } else if (isWithinBounds(x, y, left, top, right, bottom)) {
            // If the touch is inside the crop window, drag the entire thing.
            closestHandle = new Handle(Handle.CENTER, new CenterHandleHelper(rect));

        } else {
            // Callers get null here and must handle it before using the handle.
            closestHandle = null;
        }
        return closestHandle;
    }

    /**
     * Writes into outputPointF the distance from the touch to the grabbed anchor, so adding it to
     * later touch points keeps the anchor under the finger. Example: left 100 and a touch at x 95
     * give offsetX 5. Side handles leave the other axis at 0.
     */
    public static void getOffset(@NonNull Handle handle,
                                 float x,
                                 float y,
                                 float left,
                                 float top,
                                 float right,
                                 float bottom,
                                 @NonNull PointF outputPointF) {
        float offsetX;
        float offsetY;
        switch (handle.getGravity()) {
            case Handle.LEFT: {
                offsetX = left - x;
                offsetY = 0.0f;
                break;
            }
            case Handle.TOP: {
                offsetX = 0.0f;
                offsetY = top - y;
                break;
            }
            case Handle.RIGHT: {
                offsetX = right - x;
                offsetY = 0.0f;
                break;
            }
            case Handle.BOTTOM: {
                offsetX = 0.0f;
                offsetY = bottom - y;
                break;
            }
            case Handle.CENTER: {
                float centerX = (right + left) / 2f;
                float centerY = (top + bottom) / 2f;
                offsetX = centerX - x;
                offsetY = centerY - y;
                break;
            }

            case Handle.TOP_LEFT: {
                // Calculate the offset from the appropriate corner.
                offsetX = left - x;
                offsetY = top - y;
                break;
            }

            case Handle.TOP_RIGHT: {
                // Calculate the offset from the appropriate corner.
                offsetX = right - x;
                offsetY = top - y;
                break;
            }

            case Handle.BOTTOM_LEFT: {
                // Calculate the offset from the appropriate corner.
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            }

            case Handle.BOTTOM_RIGHT: {
                // Calculate the offset from the appropriate corner.
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            }

            // Unknown gravities, including DEFAULT, give a zero offset.
            default: {
                offsetX = 0f;
                offsetY = 0f;
                break;
            }
        }
        outputPointF.x = offsetX;
        outputPointF.y = offsetY;
    }

    private static boolean isInHorizontalTargetZone(float x,
                                                    float y,
                                                    float xLeft,
                                                    float xRight,
                                                    float yTop,
                                                    float targetRadius) {
        // x must lie strictly between the ends, so the corner x positions never count; the y
        // distance test is inclusive.
        return x > xLeft && x < xRight && Math.abs(y - yTop) <= targetRadius;
    }

    /**
     * Determines if the specified coordinate is in the vertical target zone. This is used to test
     * if the touch is in the vertical grab zone near the side of the crop rectangle in order to
     * move or resize the side.
     *
     * @param x the x-coordinate of the touch point
     * @param y the y-coordinate of the touch point
     * @param xLeft the x-coordinate of the vertical target zone
     * @param yTop the top y-coordinate of the vertical target zone
     * @param yBottom the bottom y-coordinate of the vertical target zone
     * @param targetRadius the radius around the touch point of the target zone
     * @return true if the coordinate is in the target zone; false otherwise
     */
    private static boolean isInVerticalTargetZone(float x,
                                                  float y,
                                                  float xLeft,
                                                  float yTop,
                                                  float yBottom,
                                                  float targetRadius) {
        // Same rule as the horizontal zone, with the axes swapped.
        return Math.abs(x - xLeft) <= targetRadius && y > yTop && y < yBottom;
    }

    /**
     * Determines if the specified coordinate falls anywhere inside the crop rectangle.
     *
     * @param x the x-coordinate of the touch point
     * @param y the y-coordinate of the touch point
     * @param left the left coordinate of the crop rectangle
     * @param top the top coordinate of the crop rectangle
     * @param right the right coordinate of the crop rectangle
     * @param bottom the bottom coordinate of the crop rectangle
     * @return true if the coordinate falls anywhere inside the crop rectangle; false otherwise
     */
    private static boolean isWithinBounds(float x,
                                          float y,
                                          float left,
                                          float top,
                                          float right,
                                          float bottom) {
        // Inclusive on all sides, so a touch exactly on an edge counts as inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Counts how many of dest's edges lie on or inside src's matching edges and accepts three of
     * four. Example: dest inside src except for a right edge past src's right gives 3, so the
     * result is true.
     */
    public static boolean isWithinBounds(Rectangle src, Rectangle dest) {
        int matchCount = 0;
        if (src.getLeft().getCoordinate() <= dest.getLeft().getCoordinate()) {
            matchCount ++;
        }
        if (src.getTop().getCoordinate() <= dest.getTop().getCoordinate()) {
            matchCount ++;
        }
        if (src.getRight().getCoordinate() >= dest.getRight().getCoordinate()) {
            matchCount ++;
        }
        if (src.getBottom().getCoordinate() >= dest.getBottom().getCoordinate()) {
            matchCount ++;
        }
        return matchCount >= 3;
    }

    /**
     * Like getPressedHandle, but returns only the gravity, and Handle.DEFAULT when nothing is hit.
     */
    public static int getPressedGravity(float x,
                                        float y,
                                        float radius,
                                        Rectangle rectangle) {
        int gravity = Handle.DEFAULT;
        float left = rectangle.getLeft().getCoordinate();
        float top = rectangle.getTop().getCoordinate();
        float right = rectangle.getRight().getCoordinate();
        float bottom = rectangle.getBottom().getCoordinate();
        // Find the closest corner handle.
        float minDistance = Float.POSITIVE_INFINITY;
        float distToTopLeft = MathUtil.calculateDistance(x, y, left, top);
        if (distToTopLeft < minDistance) {
            minDistance = distToTopLeft;
            gravity = Handle.TOP_LEFT;
        }
        float distTopRight = MathUtil.calculateDistance(x, y, right, top);
        if (distTopRight < minDistance) {
            minDistance = distTopRight;
            gravity = Handle.TOP_RIGHT;
        }
        float distBottomLeft = MathUtil.calculateDistance(x, y, left, bottom);
        if (distBottomLeft < minDistance) {
            minDistance = distBottomLeft;
            gravity = Handle.BOTTOM_LEFT;
        }
        float distBottomRight = MathUtil.calculateDistance(x, y, right, bottom);
        if (distBottomRight < minDistance) {
            minDistance = distBottomRight;
            gravity = Handle.BOTTOM_RIGHT;
        }
        if (minDistance <= radius) {
            return gravity;
        } else {
            // Resets the corner result so a missed corner does not carry its gravity into the side
            // checks.
            gravity = Handle.DEFAULT;
        }
        // If the touch didn't 'catch' a corner, see if it touched a side,
        // or inside the crop window, and if so, 'catch' the center.
        if (isInHorizontalTargetZone(x, y, left, right, top, radius)) {
            // If the touch is inside the top 'grab' area,
            // snap closest to the top.
            gravity = Handle.TOP;
        } else if (isInHorizontalTargetZone(x, y, left, right, bottom, radius)) {
            // If the touch is inside the bottom 'grab' area,
            // snap closest to the bottom.
            gravity = Handle.BOTTOM;
        } else if (isInVerticalTargetZone(x, y, left, top, bottom, radius)) {
            // If the touch is inside the left 'grab' area,
            // snap closest to the left.
            gravity = Handle.LEFT;
        } else if (isInVerticalTargetZone(x, y, right, top, bottom, radius)) {
            // If the touch is inside the right 'grab' area,
            // snap closest to the right.
            gravity = Handle.RIGHT;
        } else if (isWithinBounds(x, y, left, top, right, bottom)) {
            // If the touch is inside the crop window, drag the entire thing.
            gravity = Handle.CENTER;
        }
        return gravity;
    }
}

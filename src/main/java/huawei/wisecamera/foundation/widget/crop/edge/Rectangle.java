package huawei.wisecamera.foundation.widget.crop.edge;

import android.graphics.RectF;

/**
 * A crop rectangle of four edges, indexed 0 left, 1 top, 2 right, 3 bottom. Edges move inside the
 * image rectangle, snap to its sides when they come within the snap radius, and keep the rectangle
 * at least MIN_LENGTH pixels wide and high.
 */
public class Rectangle {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * Smallest width and height a drag may leave.
     */
    public static final float MIN_LENGTH = 40f;

    private final Edge left = new Edge();
    private final Edge top = new Edge();
    private final Edge right = new Edge();
    private final Edge bottom = new Edge();

    public Edge getLeft() {
        return left;
    }

    public Edge getTop() {
        return top;
    }

    public Edge getRight() {
        return right;
    }

    public Edge getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right.getCoordinate() - left.getCoordinate();
    }

    public float getHeight() {
        return bottom.getCoordinate() - top.getCoordinate();
    }

    private Edge edge(int index) {
        switch (index) {
            case LEFT:
                return left;
            case TOP:
                return top;
            case RIGHT:
                return right;
            case BOTTOM:
                return bottom;
            default:
                throw new IllegalArgumentException("edge " + index);
        }
    }

    /**
     * Distance from the edge to the matching side of the image, positive while the edge is inside.
     */
    private float inset(int index, RectF imageRect) {
        float c = edge(index).getCoordinate();
        switch (index) {
            case LEFT:
                return c - imageRect.left;
            case TOP:
                return c - imageRect.top;
            case RIGHT:
                return imageRect.right - c;
            default:
                return imageRect.bottom - c;
        }
    }

    /**
     * True when the edge lies outside the image or closer than the margin to its matching side.
     */
    public boolean isOutsideMargin(int index, RectF imageRect, float margin) {
        return inset(index, imageRect) < margin;
    }

    /**
     * Puts the edge on the matching side of the image and returns the distance it moved.
     */
    public float snapToRect(int index, RectF imageRect) {
        Edge e = edge(index);
        float old = e.getCoordinate();
        float target;
        switch (index) {
            case LEFT:
                target = imageRect.left;
                break;
            case TOP:
                target = imageRect.top;
                break;
            case RIGHT:
                target = imageRect.right;
                break;
            default:
                target = imageRect.bottom;
                break;
        }
        e.setCoordinate(target);
        return target - old;
    }

    /**
     * Moves the edge to the touch point (x for left and right, y for top and bottom), within the
     * image, snapped to its side within snapRadius, and no closer than MIN_LENGTH to the opposite
     * edge. The crop is free-form: aspectRatio does not constrain it.
     */
    public void adjustCoordinate(int index, float x, float y, RectF imageRect, float snapRadius, float aspectRatio) {
        float c;
        switch (index) {
            case LEFT:
                c = x - imageRect.left < snapRadius ? imageRect.left : x;
                c = Math.min(c, right.getCoordinate() - MIN_LENGTH);
                left.setCoordinate(Math.max(c, imageRect.left));
                break;
            case TOP:
                c = y - imageRect.top < snapRadius ? imageRect.top : y;
                c = Math.min(c, bottom.getCoordinate() - MIN_LENGTH);
                top.setCoordinate(Math.max(c, imageRect.top));
                break;
            case RIGHT:
                c = imageRect.right - x < snapRadius ? imageRect.right : x;
                c = Math.max(c, left.getCoordinate() + MIN_LENGTH);
                right.setCoordinate(Math.min(c, imageRect.right));
                break;
            case BOTTOM:
                c = imageRect.bottom - y < snapRadius ? imageRect.bottom : y;
                c = Math.max(c, top.getCoordinate() + MIN_LENGTH);
                bottom.setCoordinate(Math.min(c, imageRect.bottom));
                break;
            default:
                break;
        }
    }
}

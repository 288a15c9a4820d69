/*
 * Provides float geometry helpers for point distances and rounding to two decimals.
 */
package huawei.wisecamera.foundation.widget.crop.util;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

/**
 * MathUtil
 */
public class MathUtil {
    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public static float calculateDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Measures from the point to the rectangle's center, not to its nearest edge.
     */
    public static float calculateDistance(float x1, float y1, Rectangle rect) {
        float centerX = (rect.getLeft().getCoordinate() + rect.getRight().getCoordinate()) / 2f;
        float centerY = (rect.getTop().getCoordinate() + rect.getBottom().getCoordinate()) / 2f;
        float dx = centerX - x1;
        float dy = centerY - y1;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * For example, 1.236f becomes 123.6, which rounds to 124 and gives 1.24. Math.round returns an
     * int here, so results are capped near ±21474836.
     */
    public static float getFormatFloat(float number) {
        return Math.round(number * 100) / 100f;
    }
}

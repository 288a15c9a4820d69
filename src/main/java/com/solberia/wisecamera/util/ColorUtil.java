/*
 * Parses colour strings to HSV and measures the distance between two HSV colours after placing
 * them in a cone.
 */
package com.solberia.wisecamera.util;

import android.graphics.Color;

public class ColorUtil {
    private static final double R = 100D;
    private static final double angle = 30D;
    /**
     * With R = 100 and 30 degrees, zScale is about 86.6 and radiusScale is 50.
     */
    private static final double zScale = R * Math.cos(Math.toRadians(angle));//6色环z轴系数
    private static final double radiusScale = R * Math.sin(Math.toRadians(angle));//6色环半径系数

    /**
     * 将color转为HSV
     */
    public static float[] rtoHSV(String colorStr) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(colorStr), hsv);
        return hsv;
    }

    /**
     * 计算两个HSV颜色在6色锥体坐标中的空间距离
     */
    public static double distanceOf(float[] hsv1,float[] hsv2){
        // Hue sets the angle and V times S times 50 sets the radius, while height is (1 − V) times
        // 86.6. For example, black sits at (0, 0, 86.6), white at (0, 0, 0) and pure red at (50,
        // 0, 0). White to black is therefore 86.6 and white to red is 50.
        double x1 = radiusScale * hsv1[2] * hsv1[1] * Math.cos(hsv1[0] / 180 * Math.PI);
        double y1 = radiusScale * hsv1[2] * hsv1[1] * Math.sin(hsv1[0] / 180 * Math.PI);
        double z1 = (1 - hsv1[2]) * zScale;
        double x2 = radiusScale * hsv2[2] * hsv2[1] * Math.cos(hsv2[0] / 180 * Math.PI);
        double y2 = radiusScale * hsv2[2] * hsv2[1] * Math.sin(hsv2[0] / 180 * Math.PI);
        double z2 = (1 - hsv2[2]) * zScale;
        return  Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
    }
}

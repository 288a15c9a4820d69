/*
 * Computes points along a quadratic Bézier curve for property animation, with one control point
 * fixed at construction.
 */
package com.solberia.wisecamera.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public
class BeizerEvaluator implements TypeEvaluator<PointF> {
    private PointF controllPoint;
    public BeizerEvaluator(float x,float y){
        controllPoint = new PointF(x,y);
    }
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Fraction 0 gives startValue and 1 gives endValue; 0.5 gives a quarter of start, half of
        // the control point and a quarter of end.
        float x = (1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controllPoint.x +
                fraction * fraction * endValue.x;
        float y = (1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controllPoint.y +
                fraction * fraction * endValue.y;
        return new PointF(x,y);
    }
}

/*
 * Stand-in for me.panpf.sketch.SketchImageView (Sketch 2.x image view), not served here. Only what the app calls:
 * it is an ImageView (the app loads the picture into it with Glide) and setZoomEnabled(true) lets the user pinch
 * to zoom between 1x and 4x, drag the zoomed picture and double-tap back to the fitted view.
 */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SketchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private boolean zoomEnabled;
    private float scale = 1f;
    private final Matrix zoom = new Matrix();
    private ScaleType fitType;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                zoomBy(target / scale, d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // In this stub a double tap only returns to the fitted view. Sketch's zoomer also
                // zooms in on a double tap when the picture is at its fitted scale.
                resetZoom();
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            resetZoom();
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    private void zoomBy(float factor, float fx, float fy) {
        if (scale == 1f) {
            fitType = getScaleType();
            zoom.set(getImageMatrix());
        }
        scale *= factor;
        zoom.postScale(factor, factor, fx, fy);
        apply();
    }

    private void apply() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoom);
    }

    private void resetZoom() {
        if (scale != 1f && fitType != null) {
            setScaleType(fitType);
        }
        scale = 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}

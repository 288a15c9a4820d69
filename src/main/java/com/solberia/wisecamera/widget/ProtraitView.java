/*
 * Rounds the picture by clipping the canvas to a circle path that is rebuilt on each size change.
 * CENTER_CROP makes the image fill the bounds, so the circle is fully covered.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's portrait: an ImageView (Glide loads into it) that shows its picture cut to a circle.
 */
public class ProtraitView extends ImageView {
    private final Path mClip = new Path();

    public ProtraitView(Context context) {
        this(context, null);
    }

    public ProtraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // The circle is centred, and its diameter is the shorter side. For example, 200×120 gives
        // radius 60 at (100, 60).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the image drawn by super.onDraw is clipped; the background is drawn before onDraw
        // and stays rectangular. Restoring to the saved count keeps the clip from leaking into
        // later drawing.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

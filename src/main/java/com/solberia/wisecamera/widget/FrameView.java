/*
 * Image view that paints red corner brackets around a rectangle given to setmCenterRect, then lets
 * the superclass draw its image over them. Each bracket is two bars about 5 pixels thick, one
 * horizontal and one vertical, each about 150 pixels long. The top brackets sit on
 * mCenterRect.top, but the lower brackets are placed 250 to 400 pixels above mCenterRect.bottom
 * instead of on the bottom edge. The rectangle must be set before the view is drawn.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class FrameView extends ImageView {

    private Rect mCenterRect = null;
    private int width;
    private int height;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        postInvalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(Color.RED);
        paint.setAlpha(250);
        // Example: with left 100 and bottom 1000, this bar spans x 98 to 245 and y 745 to 750, the
        // arm of the lower-left bracket; the next line adds its vertical arm at x 95 to 100 and y
        // 600 to 750.
        canvas.drawRect(mCenterRect.left - 2, mCenterRect.bottom - 255, mCenterRect.left + 145, mCenterRect.bottom - 250, paint);
        canvas.drawRect(mCenterRect.left - 5, mCenterRect.bottom - 400, mCenterRect.left, mCenterRect.bottom - 250, paint);
        canvas.drawRect(mCenterRect.right - 150, mCenterRect.bottom - 255, mCenterRect.right + 5, mCenterRect.bottom - 250, paint);
        canvas.drawRect(mCenterRect.right, mCenterRect.bottom - 400, mCenterRect.right + 5, mCenterRect.bottom - 250, paint);
        // Top-left bracket: a bar just above the top edge, then a bar just left of the left edge;
        // the two lines that follow mirror these on the right side.
        canvas.drawRect(mCenterRect.left - 5, mCenterRect.top - 5, mCenterRect.left + 150, mCenterRect.top, paint);
        canvas.drawRect(mCenterRect.left - 5, mCenterRect.top, mCenterRect.left, mCenterRect.top + 150, paint);
        canvas.drawRect(mCenterRect.right - 150, mCenterRect.top - 5, mCenterRect.right + 5, mCenterRect.top, paint);
        canvas.drawRect(mCenterRect.right, mCenterRect.top, mCenterRect.right + 5, mCenterRect.top + 150, paint);



        // Runs after the bars, so the image is painted on top wherever they overlap.
        super.onDraw(canvas);
    }


    /**
     * Stores the frame and schedules a redraw; postInvalidate can be called from a thread other
     * than the UI thread.
     */
    public void setmCenterRect(Rect mCenterRect) {
        this.mCenterRect = mCenterRect;
        postInvalidate();
    }
}

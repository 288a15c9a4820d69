/*
 * Vertical layout with a handle image that the user drags downward; while it moves, a white curve
 * hanging from the top edge deepens to follow it. A quick single tap, or a drag that reaches 70
 * dp, fires PullListener.onPull. On release, or when the limit is reached, the handle animates
 * back to its starting offset. Several fields carry state across touch events: mLastY gives each
 * move its delta, mDownTime and mDoubleClick detect taps, and mCanPull blocks dragging after the
 * limit until the next release.
 */
package com.solberia.wisecamera.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.listener.PullListener;
import com.solberia.wisecamera.util.DisplayUtil;

public class PullLayout extends LinearLayout {

    private ImageView ivPull;
    private Paint mPaint;
    private Path mPath;
    private float mLastY;
    private float mTranslationY;
    private boolean mCanPull;
    private int mLimit; //最大的回弹距离
    private float mFirstTransitionY; //开始时的Y轴距离
    private long mDownTime;
    private boolean mDoubleClick;
    /**
     * In milliseconds: a press this soon after the previous press is a double tap, and a release
     * this soon after its press is a tap.
     */
    private static final long CLICK_LIMIT = 300;
    private PullListener mListener;

    public PullLayout(Context context) {
        super(context);
        initView();
    }

    public PullLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.pull_layout, this);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fully transparent background, so only the handle and the drawn curve are visible.
        this.setBackgroundColor(Color.parseColor("#00000000"));
        ivPull = findViewById(R.id.iv_pull);
        // Starting offset, read once after inflation; complete always animates back to this value.
        mFirstTransitionY = ivPull.getTranslationY();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FFFFFF"));

        mPath = new Path();
        // Drag limit in pixels; a move that reaches it fires onPull instead of moving the handle
        // further.
        mLimit = DisplayUtil.dip2px(getContext(), 70);
        mCanPull = true;
    }

    public void setPullListener(PullListener listener){
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen Y, truncated to int; each move compares it with mLastY from the previous event.
        int y = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // Example: presses at 1000 ms and 1250 ms are 250 ms apart, under 300, so the
                // second press is a double tap and its release will not fire onPull.
                if (currentTime - mDownTime < CLICK_LIMIT) {
                    mDoubleClick = true;
                } else {
                    mDoubleClick = false;
                }
                mDownTime = currentTime;
                break;
            case MotionEvent.ACTION_UP:
                // A release after the limit was hit only turns pulling back on; onPull already
                // fired during the move, so the tap check is skipped.
                if (!mCanPull) {
                    mCanPull = true;
                } else {
                    currentTime = System.currentTimeMillis();
                    // Fires for a press released within 300 ms that is not a double tap; a short
                    // drag finished in that time also counts.
                    if (currentTime - mDownTime <= CLICK_LIMIT && !mDoubleClick && mListener != null) {
                        Log.d("debug","PullListener is act!");
                        mListener.onPull();
                    }
                }
                // Every release animates the handle back, whether or not it moved.
                complete(ivPull.getTranslationY());
                break;

            case MotionEvent.ACTION_MOVE: {
                // Example: mLastY 500 and y 520 give a 20 px step, so the handle target is 20 px
                // below its current offset.
                float y0 = y - mLastY;
                mTranslationY = ivPull.getTranslationY() + y0;
                // Only positive offsets are applied, so the handle never goes above offset 0, and
                // a drag that would reach 0 or less is ignored.
                if (mTranslationY > 0 && mCanPull) {
                    if (mTranslationY < mLimit) {
                        ivPull.setTranslationY(mTranslationY);
                        setPath();
                        invalidate();
                    } else {
                        //强行回弹
                        mCanPull = false;
                        // With mCanPull false, later moves are ignored until the next ACTION_UP
                        // turns it back on.
                        if (mListener != null) {
                            Log.d("debug","PullListener is act!");
                            mListener.onPull();
                        }
                        complete(ivPull.getTranslationY());
                    }
                }
            }
            break;
        }

        // Updated after every event, including the press, so the first move is measured from the
        // press point.
        mLastY = y;
        return true;
    }

    public void setPath() {
        mPath.reset();
        mPath.moveTo(0, 0);
        // The control point is at half the width and twice the offset, so the curve's middle dips
        // by exactly the offset: a quadratic's midpoint lies halfway to its control point, e.g.
        // offset 60 gives control y 120 and a dip of 60.
        mPath.quadTo(getMeasuredWidth() / 2, mTranslationY * 2, getMeasuredWidth(), 0);
        mPath.close();
    }

    public void complete(float currentTranslationY) {
        // Animates the handle's translationY from its current value back to the starting offset
        // over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivPull, "translationY", currentTranslationY, mFirstTransitionY);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Copies the animated offset into mTranslationY so the curve shrinks with the
                // handle.
                mTranslationY = (float) valueAnimator.getAnimatedValue();
                setPath();
                postInvalidate();
            }
        });
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view system runs onDraw before it draws the children, so the handle appears on top
        // of the curve.
        canvas.drawPath(mPath, mPaint);
    }


}

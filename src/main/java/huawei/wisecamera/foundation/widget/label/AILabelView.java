/*
 * Draws tappable labels over detected boxes on a shown image. refreshRectangleList turns
 * fractional boxes into view coordinates through the bitmap rect. It pairs each kept rectangle
 * with its DisplayBoxEntity at the same index and gives each one an animated indicator. onDraw
 * paints every indicator, then a rounded label joined by a short line, placed by the free width
 * beside the box. A touch down finds the label under the finger, and the release reports it to
 * OnLabelSelectListener. rectangleList, boxList and mIndicatorList share indexes, so they must be
 * rebuilt together.
 */
package huawei.wisecamera.foundation.widget.label;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.wang.avi.Indicator;

import huawei.wisecamera.foundation.R;
import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.widget.crop.BallScaleMultipleIndicator;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;
import huawei.wisecamera.foundation.widget.crop.util.PaintUtil;

import java.util.ArrayList;
import java.util.List;

public class AILabelView extends View {

    /**
     * Width in pixels kept for the icon inside a label; it is part of every label length and
     * placement test.
     */
    private static final int LABEL_ICON_WIDTH = 35;

    /**
     * Extra pixels added around a label's hit area so near misses still select it.
     */
    private static final int LABEL_EDGE_LIMIT = 30;

    /**
     * Label height used by the hit test; drawing uses 33 above and below the center, the same 66.
     */
    private static final int LABEL_HEIGHT = 66;

    /**
     * Larger than half the label height, so the ends of the label come out as semicircles.
     */
    private static final int LABEL_ROUND_RECT_RADIUS = 100;

    /**
     * Radius of the dot at the box end of the connector line; for non-face labels it also scales
     * the hit margins (times 6 or 3).
     */
    private static final int LABEL_CIRCLE_POINT_RADIUS = 10;

    /**
     * Used only to widen the hit area of face labels placed to the right of their box.
     */
    private static final int LABEL_CIRCLE_RADIUS = 80;

    /**
     * Milliseconds between two downs below which the second counts as a double click, and its
     * release selects nothing.
     */
    private static final long CLICK_LIMIT = 300;

    private Paint mLinePaint;

    private Paint mCirclePaint;

    private float mInfoBorderThickness;

    /**
     * Horizontal padding on each side of the label text, read once in init.
     */
    private float mCommonSizeM;

    private Paint mInfoTextPaint;

    private Paint mInfoPaint;

    /**
     * Captured once in init; its bottom value shifts the text baseline below the label center.
     */
    private Paint.FontMetrics mInfoTextMetrics;

    /**
     * Length of the connector line between the box and its label.
     */
    private float mLineLength;

    /**
     * One indicator per rectangle, at the same index.
     */
    private List<Indicator> mIndicatorList;

    /**
     * Scratch bounds, overwritten with the current label's text size in every draw and hit-test
     * loop.
     */
    private Rect mTextBounds = new Rect();

    private List<Rectangle> rectangleList = new ArrayList<>();

    private List<DisplayBoxEntity> boxList = new ArrayList<>();

    /**
     * Start flags by index; drawTrack starts the indicator and clears the flag. Keys never set
     * read as false.
     */
    private SparseBooleanArray mShouldStartAnimatorList;

    /**
     * Area of the displayed image in view coordinates; refreshRectangleList stores the caller's
     * object itself.
     */
    @NonNull
    private RectF mBitmapRect = new RectF();

    /**
     * Time of the previous ACTION_DOWN, in milliseconds.
     */
    private long mDownTime;

    private boolean isDoubleClick;

    private OnLabelSelectListener mSelectListener;

    /**
     * Index hit by the last touch down, or -1 when it hit no label; read on release.
     */
    private int mSelectPosition;

    /**
     * Hides the view when run; removeCallbacks cancels it if pending.
     */
    private final Runnable mDelayedHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    private final Runnable mDelayedShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };

    public AILabelView(Context context) {
        super(context);
        init(context);
    }

    public AILabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AILabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the lists and paints and reads the dimensions once; drawing, hit tests and refresh
     * all dereference these fields.
     */
    public void init(@NonNull Context context) {
        mIndicatorList = new ArrayList<>();
        mShouldStartAnimatorList = new SparseBooleanArray();

        Resources resources = context.getResources();

        mInfoPaint = PaintUtil.newInfoPaint(resources);
        mInfoTextPaint = PaintUtil.newInfoTextPaint(resources);
        mInfoTextPaint.setTextAlign(Paint.Align.LEFT);
        mLinePaint = PaintUtil.newLabelLinePaint(resources);
        mCirclePaint = PaintUtil.newLabelCirclePaint(resources);

        mInfoTextMetrics = mInfoTextPaint.getFontMetrics();
        mInfoBorderThickness = resources.getDimension(R.dimen.info_label_border_thickness);
        mCommonSizeM = resources.getDimension(R.dimen.info_common_size_m);
        mLineLength = resources.getDimension(R.dimen.info_faca_first_length);
    }

    /**
     * Rebuilds all labels. A null rect, no boxes, or a types list whose size differs from boxs
     * clears everything instead, because drawing indexes boxList by rectangle index. Boxes that
     * are not four floats are skipped together with their types.
     */
    public void refreshRectangleList(List<float[]> boxs, RectF bitmapRect, List<DisplayBoxEntity> types) {
        if (bitmapRect == null) {
            clearRectange();
        } else if (boxs == null || boxs.size() <= 0) {
            clearRectange();
        } else if (types == null || types.size() <= 0 || types.size() != boxs.size()) {
            clearRectange();
        } else {
            // The rect must be stored before converting, because getRectangleFromBox scales by
            // mBitmapRect.
            mBitmapRect = bitmapRect;
            rectangleList.clear();
            boxList.clear();
            // The same i picks the box and its type, so a skipped box drops its type too and the
            // lists stay aligned.
            for (int i = 0; i < boxs.size(); i++) {
                Rectangle rectangle = getRectangleFromBox(boxs.get(i));
                if (rectangle != null) {
                    rectangleList.add(rectangle);
                    boxList.add(types.get(i));
                }
            }
            // Indicators must exist before updateDrawableBounds reads them by index;
            // startAnimation then flags each one.
            setIndicator();
            updateDrawableBounds();
            startAnimation();
            removeCallbacks();
        }
    }

    /**
     * Empties every parallel list and the start flags together, so drawing and hit tests see no
     * labels; postInvalidate also works off the UI thread.
     */
    public void clearRectange() {
        removeCallbacks();
        rectangleList.clear();
        boxList.clear();
        mIndicatorList.clear();
        mShouldStartAnimatorList.clear();
        postInvalidate();
    }

    public OnLabelSelectListener getSelectListener() {
        return mSelectListener;
    }

    public void setSelectListener(OnLabelSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Box is {x, y, width, height} as fractions of mBitmapRect. Example: rect left 0, top 100,
     * size 1000 x 800, box {0.1, 0.2, 0.5, 0.25} gives left 100, top 260, right 600, bottom 460.
     * Returns null unless the box has exactly four values.
     */
    public Rectangle getRectangleFromBox(float[] box) {
        Rectangle rectangle = null;
        if (box != null && box.length == 4) {
            rectangle = new Rectangle();
            float x = box[0] * mBitmapRect.width();
            float y = box[1] * mBitmapRect.height();
            float width = box[2] * mBitmapRect.width();
            float height = box[3] * mBitmapRect.height();
            rectangle.getLeft().setCoordinate(mBitmapRect.left + x);
            rectangle.getTop().setCoordinate(mBitmapRect.top + y);
            rectangle.getRight().setCoordinate(mBitmapRect.left + x + width);
            rectangle.getBottom().setCoordinate(mBitmapRect.top + y + height);
        }
        return rectangle;
    }

    /**
     * Creates one white BallScaleMultipleIndicator per rectangle with this view as its callback,
     * so its redraw requests reach invalidateDrawable.
     */
    public void setIndicator() {
        mIndicatorList.clear();
        for (int count = 0; count < rectangleList.size(); count++) {
            Indicator indicator = new BallScaleMultipleIndicator();
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
            indicator.setColor(Color.WHITE);
            indicator.setCallback(this);
            mIndicatorList.add(indicator);
        }
        postInvalidate();
    }

    /**
     * Does not start indicators directly: it flags each index so drawTrack starts it on the next
     * draw. Does nothing while the view is not visible.
     */
    void startAnimation() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        for (int i = 0; i < mIndicatorList.size(); i++) {
            mShouldStartAnimatorList.put(i, true);
        }
        postInvalidate();
    }

    /**
     * Stops at once and clears the flag, so a pending start request cannot restart the indicator
     * on the next draw.
     */
    void stopAnimation() {
        for (int i = 0; i < mIndicatorList.size(); i++) {
            Indicator indicator = mIndicatorList.get(i);
            if (indicator != null) {
                indicator.stop();
                mShouldStartAnimatorList.put(i, false);
            }
        }
        postInvalidate();
    }

    /**
     * For each indicator, a drawable that verifyDrawable accepts or that is the indicator gets its
     * bounds invalidated, offset by scroll and padding; otherwise it is handed to super. With an
     * empty list nothing is invalidated.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (mIndicatorList == null) {
            super.invalidateDrawable(drawable);
        } else {
            for (Indicator indicator : mIndicatorList) {
                if (verifyDrawable(drawable) || indicator == drawable) {
                    Rect dirty = drawable.getBounds();
                    int scrollX = getScrollX() + getPaddingLeft();
                    int scrollY = getScrollY() + getPaddingTop();

                    invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX,
                            dirty.bottom + scrollY);
                } else {
                    super.invalidateDrawable(drawable);
                }
            }
        }

    }

    /**
     * Gives each indicator an 80 x 80 square centered on its rectangle; a center of (300, 500)
     * gives 260, 460, 340, 540.
     */
    private void updateDrawableBounds() {
        for (int i = 0; i < rectangleList.size(); i++) {
            Rectangle rectangle = rectangleList.get(i);
            Indicator drawable = mIndicatorList.get(i);
            float x = rectangle.getLeft().getCoordinate() + rectangle.getWidth() / 2;
            float y = rectangle.getTop().getCoordinate() + rectangle.getHeight() / 2;
            int left = (int) (x - 40);
            int top = (int) (y - 40);
            int right = (int) (x + 40);
            int bottom = (int) (y + 40);
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawLable(canvas);
    }

    /**
     * Each label is 66 px tall around the box's vertical center and is text width + 2 *
     * mCommonSizeM + LABEL_ICON_WIDTH wide; the line adds mLineLength to the space needed.
     */
    public void drawLable(Canvas canvas) {
        for (int i = 0; i < rectangleList.size(); i++) {
            Rectangle rectangle = rectangleList.get(i);
            String label = boxList.get(i).getType();
            mInfoTextPaint.getTextBounds(label, 0, label.length(), mTextBounds);
            float x = rectangle.getLeft().getCoordinate() + rectangle.getWidth() / 2;
            float y = rectangle.getTop().getCoordinate() + rectangle.getHeight() / 2;
            float top = y - 33;
            float bottom = y + 33;

            float startX;
            float stopX;
            float left;
            if (boxList.get(i).isFace()) {
                if (getMeasuredWidth() - rectangle.getRight().getCoordinate()
                        >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = rectangle.getRight().getCoordinate() + mLineLength;
                    startX = left - mLineLength;
                    stopX = left;
                    canvas.drawCircle(startX, y, LABEL_CIRCLE_POINT_RADIUS, mCirclePaint);
                } else if (rectangle.getLeft().getCoordinate()
                        >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = rectangle.getLeft().getCoordinate() - mLineLength - mTextBounds.width()
                            - mCommonSizeM * 2 - LABEL_ICON_WIDTH;
                    startX = rectangle.getLeft().getCoordinate() - mLineLength;
                    stopX = rectangle.getLeft().getCoordinate();
                    canvas.drawCircle(stopX, y, LABEL_CIRCLE_POINT_RADIUS, mCirclePaint);
                } else {
                    left = rectangle.getLeft().getCoordinate() + mLineLength;
                    startX = left - mLineLength;
                    stopX = left;
                    canvas.drawCircle(startX, y, LABEL_CIRCLE_POINT_RADIUS, mCirclePaint);
                }
            } else {
                // Other labels start at the box center and go right if they fit, otherwise left.
                if (getMeasuredWidth() - x
                        >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = x + mLineLength;
                    startX = left - mLineLength;
                    stopX = left;
                    canvas.drawCircle(startX, y, LABEL_CIRCLE_POINT_RADIUS, mCirclePaint);
                } else {
                    left = x - mLineLength - mTextBounds.width() - mCommonSizeM * 2 - LABEL_ICON_WIDTH;
                    startX = x - mLineLength;
                    stopX = x;
                    canvas.drawCircle(stopX, y, LABEL_CIRCLE_POINT_RADIUS, mCirclePaint);
                }
            }
            canvas.drawLine(startX, y, stopX, y, mLinePaint);
            float labelLength = mTextBounds.width() + 2 * mCommonSizeM + LABEL_ICON_WIDTH;
            float right = left + labelLength;
            // The shared paint is reset every pass: first a white stroke border, then a
            // half-transparent fill.
            mInfoPaint.setColor(Color.WHITE);
            mInfoPaint.setStyle(Paint.Style.STROKE);
            mInfoPaint.setStrokeWidth(mInfoBorderThickness);
            canvas.drawRoundRect(left, top, right, bottom, LABEL_ROUND_RECT_RADIUS, LABEL_ROUND_RECT_RADIUS, mInfoPaint);

            mInfoPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.black_transHalf));
            mInfoPaint.setStyle(Paint.Style.FILL);
            mInfoPaint.setStrokeWidth(mInfoBorderThickness);
            // Fill is inset by half the border thickness because a stroke is centered on the edge,
            // so the fill starts at the border's inner side.
            canvas.drawRoundRect(left + mInfoBorderThickness / 2, top + mInfoBorderThickness / 2, right - mInfoBorderThickness / 2,
                    bottom - mInfoBorderThickness / 2, LABEL_ROUND_RECT_RADIUS, LABEL_ROUND_RECT_RADIUS, mInfoPaint);

            // Decodes the icon from resources for every label on every draw.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_shop);
            canvas.drawBitmap(bitmap, left + 20, y - 20, mInfoTextPaint);

            // Text starts past the padding plus 40 px left for the icon.
            canvas.drawText(label, left + mCommonSizeM + 40,
                    y + mInfoTextMetrics.bottom + 3, mInfoTextPaint);
        }
    }

    /**
     * Draws each indicator by translating the canvas. Face labels put it on the box's right edge
     * when the right side fits, else on the left edge; others put it on the center. restoreToCount
     * undoes the translate for later drawing.
     */
    void drawTrack(Canvas canvas) {
        for (int i = 0; i < rectangleList.size(); i++) {
            Indicator drawable = mIndicatorList.get(i);
            Rectangle rectangle = rectangleList.get(i);
            String label = boxList.get(i).getType();
            mInfoTextPaint.getTextBounds(label, 0, label.length(), mTextBounds);

            if (drawable != null) {
                int state = canvas.save();
                float x = rectangle.getLeft().getCoordinate() + rectangle.getWidth() / 2;
                float y = rectangle.getTop().getCoordinate() + rectangle.getHeight() / 2;

                int translateX;
                int translateY;

                if (boxList.get(i).isFace()) {
                    if (getMeasuredWidth() - rectangle.getRight().getCoordinate()
                            >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                        translateX = (int) (rectangle.getRight().getCoordinate() - 40);
                    } else {
                        translateX = (int) (rectangle.getLeft().getCoordinate() - 40);
                    }
                    translateY = (int) (y - 40);
                } else {
                    translateX = (int) (x - 40);
                    translateY = (int) (y - 40);
                }
                canvas.translate(translateX, translateY);
                drawable.draw(canvas);
                canvas.restoreToCount(state);

                // Start a requested animation once, on the next draw
                if (mShouldStartAnimatorList.get(i)) {
                    drawable.start();
                    mShouldStartAnimatorList.put(i, false);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // Downs at 1000 ms and 1250 ms differ by 250, below 300, so the second is a double
                // click.
                isDoubleClick = currentTime - mDownTime < CLICK_LIMIT;
                mDownTime = currentTime;
                onActionDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                onActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking over a drag that started on this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                return false;
        }
        return true;
    }

    private int judgeLabelLocation(float localX, float localY) {
        if (rectangleList.size() == 0) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < rectangleList.size(); i++) {
            String label = boxList.get(i).getType();
            mInfoTextPaint.getTextBounds(label, 0, label.length(), mTextBounds);
            Rectangle rectangle = rectangleList.get(i);
            float x = rectangle.getLeft().getCoordinate() + rectangle.getWidth() / 2;
            float y = rectangle.getTop().getCoordinate() + rectangle.getHeight() / 2;
            // Integer division gives 33, the same half height drawLable uses.
            float top = y - LABEL_HEIGHT / 2;
            float bottom = y + LABEL_HEIGHT / 2;
            float left, right;

            if (boxList.get(i).isFace()) {
                if (getMeasuredWidth() - rectangle.getRight().getCoordinate()
                        >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = rectangle.getRight().getCoordinate() - LABEL_EDGE_LIMIT;
                    right = left + mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH
                            + LABEL_CIRCLE_RADIUS + LABEL_CIRCLE_POINT_RADIUS;
                } else if (rectangle.getLeft().getCoordinate()
                        >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = rectangle.getLeft().getCoordinate() -mLineLength - mTextBounds.width() - mCommonSizeM * 2 -
                            LABEL_ICON_WIDTH - LABEL_EDGE_LIMIT;
                    right = rectangle.getLeft().getCoordinate() + LABEL_EDGE_LIMIT;
                } else {
                    left = rectangle.getLeft().getCoordinate() - LABEL_EDGE_LIMIT;
                    right = left + mLineLength + mTextBounds.width() + mCommonSizeM * 2 +
                            LABEL_ICON_WIDTH + LABEL_EDGE_LIMIT;
                }
            } else {
                if (getMeasuredWidth() - x >= mLineLength + mTextBounds.width() + mCommonSizeM * 2 + LABEL_ICON_WIDTH) {
                    left = x - LABEL_CIRCLE_POINT_RADIUS * 6;
                    right = x + mLineLength + mTextBounds.width() + mCommonSizeM * 2 +
                            LABEL_ICON_WIDTH + LABEL_EDGE_LIMIT;
                } else {
                    left = x - mLineLength - mTextBounds.width() - mCommonSizeM * 2 -
                            LABEL_ICON_WIDTH - LABEL_EDGE_LIMIT;
                    right = x + LABEL_CIRCLE_POINT_RADIUS * 3;
                }
            }
            top = top - LABEL_EDGE_LIMIT;
            bottom = bottom + LABEL_EDGE_LIMIT;
            if (localX >= left && localX <= right && localY >= top && localY <= bottom) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Reports the index, rectangle and entity hit on the last down; nothing when no label was hit
     * or it was a double click.
     */
    private void onActionUp() {
        if (rectangleList.size() == 0 || mSelectPosition == -1) {
            return;
        }
        if (mSelectListener != null && !isDoubleClick) {
            mSelectListener.onSelect(mSelectPosition, rectangleList.get(mSelectPosition), boxList.get(mSelectPosition));
        }
    }

    /**
     * With no labels the old index is left, but onActionUp also returns early then.
     */
    private void onActionDown(float localX, float localY) {
        if (rectangleList.size() == 0) {
            return;
        }
        mSelectPosition = judgeLabelLocation(localX, localY);
    }

    /**
     * Forwards the view's drawable state to any stateful indicator.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    private void updateDrawableState() {
        int[] state = getDrawableState();
        for (Indicator drawable : mIndicatorList) {
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(state);
            }
        }
    }

    /**
     * Forwards touch hotspot moves to each indicator; the annotation marks the API level this
     * override targets.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        for (Indicator drawable : mIndicatorList) {
            if (drawable != null) {
                drawable.setHotspot(x, y);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
        removeCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
        removeCallbacks();
    }

    private void removeCallbacks() {
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
    }

    @Override
    public void setVisibility(int v) {
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == View.INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }
}

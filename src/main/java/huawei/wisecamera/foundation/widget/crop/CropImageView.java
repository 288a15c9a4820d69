/*
 * Displays an image with a set of numbered crop rectangles drawn over it, lets the user pick one
 * and drag its edges, and cuts the matching region out of the bitmap. Rectangles arrive as [x, y,
 * width, height] fractions of mBitmapRect, the on-screen bounds of the image, and are converted to
 * view coordinates; getCropBox converts the selected one back. A touch goes down through
 * judgeLocation and HandleUtil to choose the rectangle and handle, moves through
 * Handle.updateCropWindow, and on release reports the selection to the OnSelectListener.
 * rectangleList, mSelectPosition, mBitmapRect, isOnlyMode and mPressedHandle are shared by touch
 * handling, drawing and cropping. Boxes should be passed in after layout has measured mBitmapRect,
 * since it starts empty and turns every converted coordinate into its left or top edge.
 */
package huawei.wisecamera.foundation.widget.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import huawei.wisecamera.foundation.R;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;
import huawei.wisecamera.foundation.widget.crop.handle.Handle;
import huawei.wisecamera.foundation.widget.crop.listener.OnSelectListener;
import huawei.wisecamera.foundation.widget.crop.util.HandleUtil;
import huawei.wisecamera.foundation.widget.crop.util.MathUtil;
import huawei.wisecamera.foundation.widget.crop.util.PaintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that provides cropping capabilities to an image.
 */
public class CropImageView extends AppCompatImageView {
    private static final String TAG = CropImageView.class.getName();

    /**
     * Receives onSelect with the selected index and its normalized box when a touch that pressed a
     * handle is released.
     */
    private OnSelectListener mListener;

    /**
     * Bounds of the drawn image in view coordinates, clipped to the view; it is the reference for
     * box fractions, the dimming overlay and edge movement.
     */
    @NonNull
    private RectF mBitmapRect = new RectF();

    /**
     * Touch tolerance handed to HandleUtil when deciding whether a point hits a rectangle or one
     * of its handles.
     */
    private float mHandleRadius;

    /**
     * Snap distance handed to Handle.updateCropWindow while an edge is dragged.
     */
    private float mSnapRadius;

    /** Instance variables */

    private Paint mBorderPaint;

    /**
     * Dims the parts of the image outside the selected rectangle while a touch is in progress.
     */
    private Paint mSurroundingAreaOverlayPaint;

    //********************circle variable definition ***********************//

    private Paint mCirclePaint;

    private Paint mCircleTextPaint;

    /**
     * Captured once in init and used to centre the number vertically inside its circle.
     */
    private Paint.FontMetrics mCircleTextMetrics;

    /**
     * Both stops are white, so this shader paints plain white; it exists so the paints can swap
     * shaders instead of colours.
     */
    private LinearGradient whiteGradient;

    /**
     * Runs diagonally over a fixed 800 by 800 span of canvas coordinates; with CLAMP, points past
     * that span take the end colour.
     */
    private LinearGradient colourGradient;

    //********************circle variable definition ***********************//

    private float mCircleRadius;

    /**
     * Handle grabbed on touch down, or null when the touch missed every handle; move and up ignore
     * the gesture while it is null.
     */
    private Handle mPressedHandle;

    /**
     * Distance from the touch point to the grabbed edge, filled on down and added to every move
     * point so the edge does not jump to the finger.
     */
    @NonNull
    private PointF mTouchOffset = new PointF();

    /** Instance variables for detecting rectangle position */

    private List<Rectangle> rectangleList = new ArrayList<Rectangle>();

    /**
     * True from touch down until up or cancel; drawing then shows only the selected rectangle with
     * the rest of the image dimmed.
     */
    private boolean isOnlyMode = false;

    /**
     * Index into rectangleList of the selected rectangle, changed by the refresh methods and by
     * judgeLocation on each touch down.
     */
    private int mSelectPosition;

    /**
     * While true, every layout recomputes mBitmapRect and resets the selected rectangle;
     * refreshRectangleList clears it, which freezes mBitmapRect.
     */
    private boolean isNeedInit;

    /**
     * Once set, edge dragging stops, but touch down still changes the selection and release still
     * notifies the listener; nothing here clears it.
     */
    private boolean disEnableMove=false;

    // Methods ******************************************************************

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Loads paints and sizes from resources once; the gradients use fixed canvas coordinates, so
     * their colours depend on where on screen a circle is drawn.
     */
    private void init(@NonNull Context context) {
        Resources resources = context.getResources();

        mBorderPaint = PaintUtil.newBorderPaint(resources);
        mSurroundingAreaOverlayPaint = PaintUtil.newSurroundingAreaOverlayPaint(resources);

        mCirclePaint = PaintUtil.newCirclePaint(resources);
        mCircleTextPaint = PaintUtil.newCircleTextPaint(resources);
        // The metrics reflect the text size set by PaintUtil at this point.
        mCircleTextMetrics = mCircleTextPaint.getFontMetrics();

        mHandleRadius = resources.getDimension(R.dimen.target_radius);

        mSnapRadius = resources.getDimension(R.dimen.snap_radius);

        mCircleRadius = resources.getDimension(R.dimen.circle_radius);

        mSelectPosition = 0;

        isNeedInit = true;

        int startBorder_color = getResources().getColor(R.color.start_border_color);
        int endBorder_color = getResources().getColor(R.color.end_border_color);
        whiteGradient = new LinearGradient(0, 0, 800, 800, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
        colourGradient = new LinearGradient(0, 0, 800, 800, startBorder_color, endBorder_color, Shader.TileMode.CLAMP);
    }

    /**
     * With an empty rectangleList initCropWindow returns at once, so the first layout only records
     * the image bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (isNeedInit) {
            // Get the bounding rectangle of the drawable within the ImageView.
            mBitmapRect = getBitmapRect();
            // Initialize the crop window.
            initCropWindow(mBitmapRect);
        }
    }

    /**
     * The image is drawn first by the superclass, then borders, then number circles so the labels
     * sit on top of the borders.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawCircle(canvas);

    }

    public void disEnableMove()
    {
        disEnableMove = true;
    }

    /**
     * Down, up, cancel and move return true while enabled so the rest of the gesture keeps
     * arriving; other actions and a disabled view return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (isEnabled()) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isOnlyMode = true;
                    onActionDown(event.getX(), event.getY());
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared before onActionUp so its invalidate redraws every rectangle instead
                    // of only the selected one.
                    isOnlyMode = false;
                    //avoid disallow paraent touch events
                    getParent().requestDisallowInterceptTouchEvent(false);
                    onActionUp();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event.getX(), event.getY());
                    //disallow paraent touch
                    getParent().requestDisallowInterceptTouchEvent(true);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    //****************Get assist methods **********************//

    public Bitmap getCroppedImage() {
        if (rectangleList.size() == 0) {
            return null;
        }

        Rectangle rectangle = rectangleList.get(mSelectPosition);
        Bitmap croppedBitmap = null;
        Drawable drawable = getDrawable();

        if (drawable != null && drawable instanceof BitmapDrawable) {
            float[] matrixValues = new float[9];
            getImageMatrix().getValues(matrixValues);

            // Get the scale factor.
            final float scaleX = matrixValues[Matrix.MSCALE_X];
            final float scaleY = matrixValues[Matrix.MSCALE_Y];

            // Get the translate factor.
            final float transX = matrixValues[Matrix.MTRANS_X];
            final float transY = matrixValues[Matrix.MTRANS_Y];

            // A negative translation (image cropped or zoomed) adds the hidden part and a positive
            // one (image centred inside the view) removes the margin.
            final float translateX = -transX;
            final float translateY = -transY;

            Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();

            // Example: left edge 120, transX 20, scaleX 0.5 gives (120 - 20) / 0.5 = 200 bitmap
            // pixels.
            float left = (rectangle.getLeft().getCoordinate() + translateX) / scaleX;
            float top = (rectangle.getTop().getCoordinate() + translateY) / scaleY;
            // Width is cut at the bitmap's right edge: a 300 px rectangle at scale 0.5 is 600 px,
            // but with left 200 in a 700 px bitmap it becomes min(600, 500) = 500.
            final float width = Math.min(rectangle.getWidth() / scaleX, originalBitmap.getWidth() - left);
            final float height = Math.min(rectangle.getHeight() / scaleY, originalBitmap.getHeight() - top);

            // Fractions are truncated by the int casts.
            croppedBitmap = Bitmap.createBitmap(originalBitmap, (int) left, (int) top, (int) width, (int) height);

        }
        return croppedBitmap;
    }
/***********************************************************************************/

    public Bitmap getCroppedImageReal() {
        if (rectangleList.size() == 0) {
            return null;
        }

        Rectangle rectangle = rectangleList.get(mSelectPosition);
        Bitmap croppedBitmap = null;
        Drawable drawable = getDrawable();

        if (drawable != null && drawable instanceof GlideBitmapDrawable) {
            float[] matrixValues = new float[9];
            getImageMatrix().getValues(matrixValues);
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            float transX = matrixValues[Matrix.MTRANS_X];
            float transY = matrixValues[Matrix.MTRANS_Y];

            Bitmap originalBitmap = ((GlideBitmapDrawable) drawable).getBitmap();
            // Subtracts the translation: the letterbox margin of an image centred in the view, or
            // as a negative value the part of a cropped or zoomed image left of or above the view.
            float left = (rectangle.getLeft().getCoordinate() - transX) / scaleX;
            float top = (rectangle.getTop().getCoordinate() - transY) / scaleY;
            float width = rectangle.getWidth() / scaleX;
            float height = rectangle.getHeight() / scaleY;
            float temp_size;

            //make sure the width and height are at least 300 px
            // A bitmap side no longer than 300 px is used whole.
            if (originalBitmap.getWidth() <= 300) {
                left = 0;
                width = originalBitmap.getWidth();
            } else if (width < 300) {
                temp_size = 300 - width;
                // Near the start only the far edge grows; otherwise the start moves back by the
                // whole shortfall so the far edge stays put. Example: bitmap 1000 wide, left 800,
                // width 100 gives a shortfall of 200, so left 600 and width 300, and min(600, 700)
                // keeps 600.
                if (left <= temp_size) {
                    width = width + temp_size;
                } else {
                    left = left - temp_size;
                    width = width + temp_size;
                }
                left = Math.min(left, originalBitmap.getWidth() - width);

            }

            if (originalBitmap.getHeight() <= 300) {
                top = 0;
                height = originalBitmap.getHeight();
            } else if (height < 300) {
                // Same rule as the horizontal case, applied to top and height.
                temp_size = 300 - height;
                if (top <= temp_size) {
                    height = height + temp_size;
                } else {
                    top = top - temp_size;
                    height = height + temp_size;
                }
                top = Math.min(top, originalBitmap.getHeight() - height);

            }

            // A widened side is moved back inside the bitmap when it would pass the right or bottom
            // edge.
            croppedBitmap = Bitmap.createBitmap(originalBitmap, (int) left, (int) top, (int) width, (int) height);

        }
        return croppedBitmap;
    }

    /**
     * Returns null instead of throwing when the selection index is outside the list.
     */
    public Rectangle getSelectRectangle() {
        if (mSelectPosition < 0 || mSelectPosition >= rectangleList.size()) {
            return null;
        } else {
            return rectangleList.get(mSelectPosition);
        }
    }
    //***********************Draw methods *****************************//

    private RectF getBitmapRect() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }

        // Get image matrix values and place them in an array.
        final float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        // Extract the scale and translation values from the matrix.
        final float scaleX = matrixValues[Matrix.MSCALE_X];
        final float scaleY = matrixValues[Matrix.MSCALE_Y];
        final float transX = matrixValues[Matrix.MTRANS_X];
        final float transY = matrixValues[Matrix.MTRANS_Y];

        // Get the width and height of the original bitmap.
        final int bitmapWidth = drawable.getIntrinsicWidth();
        final int bitmapHeight = drawable.getIntrinsicHeight();

        // Calculate the dimensions as seen on screen.
        final int bitmapWidthReal = Math.round(bitmapWidth * scaleX);
        final int bitmapHeightReal = Math.round(bitmapHeight * scaleY);

        // Get the image bounds.
        final float left = Math.max(transX, 0);
        final float top = Math.max(transY, 0);
        final float right = Math.min(left + bitmapWidthReal, getWidth());
        final float bottom = Math.min(top + bitmapHeightReal, getHeight());

        return new RectF(left, top, right, bottom);
    }

    /**
     * Resets the selected rectangle to the image bounds inset by 10 percent on every side; does
     * nothing when the list is empty.
     */
    private void initCropWindow(@NonNull RectF bitmapRect) {
        if (rectangleList.size() == 0) {
            return;
        }

        Rectangle rectangle = rectangleList.get(mSelectPosition);

        // Initialize the crop window with an inset given by the padding percentage.
        final float horizontalPadding = 0.1f * bitmapRect.width();
        final float verticalPadding = 0.1f * bitmapRect.height();

        rectangle.getLeft().setCoordinate(bitmapRect.left + horizontalPadding);
        rectangle.getTop().setCoordinate(bitmapRect.top + verticalPadding);
        rectangle.getRight().setCoordinate(bitmapRect.right - horizontalPadding);
        rectangle.getBottom().setCoordinate(bitmapRect.bottom - verticalPadding);
    }

    /**
     * Out-of-range indexes are ignored; postInvalidate lets the redraw be requested off the UI
     * thread.
     */
    public void refreshSelectPostion(int postion) {
        if (postion < 0 || postion >= rectangleList.size()) {
            return;
        }
        mSelectPosition = postion;
        postInvalidate();
    }

    /**
     * Replaces all rectangles with ones built from normalized boxes, and stops later layouts from
     * resetting them.
     */
    public void refreshRectangleList(List<float[]> boxs, int selectPosition) {
        // The list is replaced only for a non-empty box list with a valid selection index, which
        // becomes the selection.
        if (boxs != null && boxs.size() > 0 && selectPosition >= 0 && selectPosition < boxs.size()) {
            isNeedInit = false;
            mSelectPosition = selectPosition;
            rectangleList.clear();
            for (float[] box : boxs) {
                // Boxes that are null or not four values long are skipped.
                Rectangle temp = getRectangleFromBox(box);
                if (temp != null) {
                    rectangleList.add(temp);
                }
            }
            invalidate();
        }
    }

    /**
     * Converts [x, y, width, height] fractions of the image bounds to view coordinates. Example:
     * bounds (40, 0, 540, 400) and box [0.1, 0.25, 0.5, 0.5] give left 90, top 100, right 340,
     * bottom 300. Returns null for null or wrongly sized input.
     */
    public Rectangle getRectangleFromBox(float[] box) {
        if (box == null || box.length != 4) {
            return null;
        }
        Rectangle rectangle = new Rectangle();
        final float x = box[0] * mBitmapRect.width();
        final float y = box[1] * mBitmapRect.height();
        final float width = box[2] * mBitmapRect.width();
        final float height = box[3] * mBitmapRect.height();

        rectangle.getLeft().setCoordinate(mBitmapRect.left + x);
        rectangle.getTop().setCoordinate(mBitmapRect.top + y);
        rectangle.getRight().setCoordinate(mBitmapRect.left + x + width);
        rectangle.getBottom().setCoordinate(mBitmapRect.top + y + height);
        return rectangle;
    }

    /**
     * Inverse of getRectangleFromBox for the selected rectangle: with bounds (40, 0, 540, 400),
     * left 90 gives (90 - 40) / 500 = 0.1. Division is in float, so empty bounds give NaN or
     * infinity rather than an exception.
     */
    public float[] getCropBox() {
        if (rectangleList.size() == 0) {
            return null;
        }

        Rectangle rectangle = rectangleList.get(mSelectPosition);
        float[] box = new float[4];
        box[0] = (rectangle.getLeft().getCoordinate() - mBitmapRect.left) / mBitmapRect.width();
        box[1] = (rectangle.getTop().getCoordinate() - mBitmapRect.top) / mBitmapRect.height();
        box[2] = (rectangle.getRight().getCoordinate() - rectangle.getLeft().getCoordinate()) / mBitmapRect.width();
        box[3] = (rectangle.getBottom().getCoordinate() - rectangle.getTop().getCoordinate()) / mBitmapRect.height();

        return box;
    }

    // private method

    private void drawDarkenedSurroundingArea(@NonNull Canvas canvas, Rectangle rectangle) {
        RectF bitmapRect = mBitmapRect;

        final float left = rectangle.getLeft().getCoordinate();
        final float top = rectangle.getTop().getCoordinate();
        final float right = rectangle.getRight().getCoordinate();
        final float bottom = rectangle.getBottom().getCoordinate();

        // The top and bottom strips span the full width, while the side strips only span from top
        // to bottom, so no corner is dimmed twice.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, mSurroundingAreaOverlayPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, mSurroundingAreaOverlayPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, mSurroundingAreaOverlayPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, mSurroundingAreaOverlayPaint);
    }

    /**
     * Does nothing when there are no rectangles.
     */
    private void drawBorder(@NonNull Canvas canvas) {
        if (rectangleList.size() == 0) {
            return;
        }

        // During a touch only the selected rectangle is outlined, over the dimmed image.
        if (isOnlyMode) {
            mBorderPaint.setColor(getResources().getColor(R.color.border));
            mBorderPaint.setStyle(Paint.Style.STROKE);
            Rectangle rectangle = rectangleList.get(mSelectPosition);
            drawDarkenedSurroundingArea(canvas, rectangle);
            canvas.drawRect(rectangle.getLeft().getCoordinate(), rectangle.getTop().getCoordinate(),
                    rectangle.getRight().getCoordinate(), rectangle.getBottom().getCoordinate(), mBorderPaint);
        } else {
            // Outside a touch the selected rectangle is outlined only, and each other one gets a
            // border_transpant fill and then an outline; the shared paint's colour and style are
            // reset before every draw.
            for (int i = 0; i < rectangleList.size(); i++) {
                Rectangle rectangle = rectangleList.get(i);
                if (i == mSelectPosition) {
                    mBorderPaint.setColor(getResources().getColor(R.color.border));
                    mBorderPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rectangle.getLeft().getCoordinate(), rectangle.getTop().getCoordinate(),
                            rectangle.getRight().getCoordinate(), rectangle.getBottom().getCoordinate(), mBorderPaint);
                } else {
                    mBorderPaint.setColor(getResources().getColor(R.color.border_transpant));
                    mBorderPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rectangle.getLeft().getCoordinate(), rectangle.getTop().getCoordinate(),
                            rectangle.getRight().getCoordinate(), rectangle.getBottom().getCoordinate(), mBorderPaint);
                    mBorderPaint.setColor(getResources().getColor(R.color.border));
                    mBorderPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rectangle.getLeft().getCoordinate(), rectangle.getTop().getCoordinate(),
                            rectangle.getRight().getCoordinate(), rectangle.getBottom().getCoordinate(), mBorderPaint);
                }
            }

        }
    }

    /**
     * Draws each number label as a circle centred over the rectangle's top edge, its lower edge
     * one border thickness above that edge; labels count from 1.
     */
    private void drawCircle(@NonNull Canvas canvas) {

        if (rectangleList.size() == 0) {
            return;
        }

        float border_size = getResources().getDimension(R.dimen.border_thickness);

        if (isOnlyMode) {
            String text = Integer.toString(mSelectPosition + 1);
            Rectangle rectangle = rectangleList.get(mSelectPosition);

            final float xLeft = rectangle.getLeft().getCoordinate();
            final float xRight = rectangle.getRight().getCoordinate();
            final float yTop = rectangle.getTop().getCoordinate();

            mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mCircleTextPaint.setShader(whiteGradient);
            mCirclePaint.setShader(whiteGradient);
            // A full-size white circle under a slightly smaller gradient circle leaves a white
            // ring around the selected label, whose text is white.
            canvas.drawCircle((xLeft + xRight) / 2f, yTop - mCircleRadius - border_size, mCircleRadius, mCirclePaint);

            mCirclePaint.setShader(colourGradient);
            canvas.drawCircle((xLeft + xRight) / 2f, yTop - mCircleRadius - border_size, mCircleRadius - border_size / 2, mCirclePaint);
            // FontMetrics top is negative, so subtracting half of top plus bottom moves the
            // baseline so the text's vertical extent is centred on the circle's centre.
            canvas.drawText(text, (xLeft + xRight) / 2f, yTop - mCircleRadius - border_size - mCircleTextMetrics.top / 2f - mCircleTextMetrics.bottom / 2f, mCircleTextPaint);

        } else {
            // Outside a touch every rectangle is labelled: the selected one with the ringed
            // gradient circle, the others with a white circle and gradient text.
            for (int i = 0; i < rectangleList.size(); i++) {
                String text = Integer.toString(i + 1);
                Rectangle rectangle = rectangleList.get(i);

                final float xLeft = rectangle.getLeft().getCoordinate();
                final float xRight = rectangle.getRight().getCoordinate();
                final float yTop = rectangle.getTop().getCoordinate();
                if (i == mSelectPosition) {

                    mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mCircleTextPaint.setShader(whiteGradient);
                    mCirclePaint.setShader(whiteGradient);
                    canvas.drawCircle((xLeft + xRight) / 2f, yTop - mCircleRadius - border_size, mCircleRadius, mCirclePaint);
                    mCirclePaint.setShader(colourGradient);
                    canvas.drawCircle((xLeft + xRight) / 2f, yTop - mCircleRadius - border_size, mCircleRadius - border_size / 2, mCirclePaint);
                    canvas.drawText(text, (xLeft + xRight) / 2f, yTop - mCircleRadius - border_size - mCircleTextMetrics.top / 2f - mCircleTextMetrics.bottom / 2f, mCircleTextPaint);
                } else {

                    mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mCirclePaint.setShader(whiteGradient);
                    mCircleTextPaint.setShader(colourGradient);
                    canvas.drawCircle((xLeft + xRight) / 2f, yTop - mCircleRadius - border_size, mCircleRadius, mCirclePaint);
                    canvas.drawText(text, (xLeft + xRight) / 2f, yTop - mCircleRadius - border_size - mCircleTextMetrics.top / 2f - mCircleTextMetrics.bottom / 2f, mCircleTextPaint);

                }
            }

        }

    }

    /**
     * Picks which rectangle a touch at (x, y) should select. The current selection wins when a
     * handle other than Handle.CENTER is pressed. Otherwise other rectangles hit by the
     * touch are collected and the closest one is chosen. An empty list returns 0.
     */
    private int judgeLocation(float x, float y) {

        int position = 0;

        if (rectangleList.size() == 0) {
            return position;
        }

        position = mSelectPosition;
        Rectangle rectangle = rectangleList.get(position);

        // The selected rectangle is tested first, so its handles take priority over any rectangle
        // lying beneath the touch.
        int gravity = HandleUtil.getPressedGravity(x, y, mHandleRadius, rectangle);
        List<Integer> pointList = new ArrayList<Integer>();

        // A touch that misses the selected rectangle may select any other rectangle it hits.
        if (gravity == Handle.DEFAULT) {
            for (int i = 0; i < rectangleList.size(); i++) {
                if (i != position) {
                    Rectangle temp = rectangleList.get(i);

                    int flag = HandleUtil.getPressedGravity(x, y, mHandleRadius, temp);
                    if (flag != Handle.DEFAULT) {
                        pointList.add(i);
                    }
                }
            }
        } else if (gravity == Handle.CENTER) {
            // A touch in the selected rectangle's centre only switches to a rectangle that passes
            // HandleUtil.isWithinBounds against the selected one and is also hit.
            for (int i = 0; i < rectangleList.size(); i++) {
                if (i != position) {
                    Rectangle temp = rectangleList.get(i);
                    if (HandleUtil.isWithinBounds(rectangle, temp)) {
                        int flag = HandleUtil.getPressedGravity(x, y, mHandleRadius, temp);
                        if (flag != Handle.DEFAULT) {
                            pointList.add(i);
                        }
                    }
                }

            }
        } else {
            return position;
        }

        //choose the rectangle according the distance
        if (pointList.size() > 0) {
            Rectangle temp_rect = rectangleList.get(pointList.get(0));
            position = pointList.get(0);
            float distance = MathUtil.calculateDistance(x, y, temp_rect);
            for (int i = 1; i < pointList.size(); i++) {
                temp_rect = rectangleList.get(pointList.get(i));
                float currentDistance = MathUtil.calculateDistance(x, y, temp_rect);
                if (distance > currentDistance) {
                    position = pointList.get(i);
                    distance = currentDistance;
                }
            }

        }
        return position;

    }

    /**
     * Handles a {@link MotionEvent#ACTION_DOWN} event.
     *
     * @param x the x-coordinate of the down action
     * @param y the y-coordinate of the down action
     */
    private void onActionDown(float x, float y) {
        if(rectangleList.size() ==0){
            return;
        }
        // The scroll offset turns the event's view-relative y into the coordinates the rectangles
        // use.
        int scrollY = getScrollY();
        mSelectPosition = judgeLocation(x, scrollY + y);

        Rectangle current = rectangleList.get(mSelectPosition);

        final float left = current.getLeft().getCoordinate();
        final float top = current.getTop().getCoordinate();
        final float right = current.getRight().getCoordinate();
        final float bottom = current.getBottom().getCoordinate();

        mPressedHandle = HandleUtil.getPressedHandle(x, y + scrollY, left, top, right, bottom, mHandleRadius, current);

        // With no handle, nothing is redrawn here and the move and up that follow do nothing.
        if (mPressedHandle != null) {
            HandleUtil.getOffset(mPressedHandle, x, y + scrollY, left, top, right, bottom, mTouchOffset);
            invalidate();
        }
    }

    /**
     * The handle is cleared before the listener runs, and the listener gets the box as fractions
     * from getCropBox.
     */
    private void onActionUp() {
        if (rectangleList.size() == 0) {
            return;
        }

        if (mPressedHandle == null) {
            return;
        }

        mPressedHandle = null;
        invalidate();

        if (mListener != null) {
            mListener.onSelect(mSelectPosition, getCropBox());
        }
    }

    /**
     * Handles a {@link MotionEvent#ACTION_MOVE} event.
     *
     * @param x the x-coordinate of the move event
     * @param y the y-coordinate of the move event
     */
    private void onActionMove(float x, float y) {
        if (rectangleList.size() == 0) {
            return;
        }

        if (mPressedHandle == null) {
            return;
        }
        if(disEnableMove){
            return;
        }

        // Adds the scroll offset, as onActionDown does, so the edge stays under the finger.
        x += mTouchOffset.x;
        y += mTouchOffset.y + getScrollY();

        // The new point, the image bounds and the snap radius go to the grabbed handle; invalidate
        // then redraws with the changed coordinates.
        mPressedHandle.updateCropWindow(x, y, mBitmapRect, mSnapRadius);
        invalidate();
    }
}

/*
 * Tests CropImageView's box list, edge dragging and crops in native graphics mode, so bitmaps hold
 * real pixels that can be read back. picture makes a bitmap whose red top half and blue bottom
 * half show which part of it a crop took. shown lays the view out at 400x400 inside a parent, so
 * the view has real coordinates before any boxes are set. Boxes are given as arrays of four
 * fractions.
 */
package huawei.wisecamera.foundation.widget.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;
import huawei.wisecamera.foundation.widget.crop.handle.Handle;
import huawei.wisecamera.foundation.widget.crop.util.HandleUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** CropImageView's selection, dragging and crops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    /** A blue bitmap whose top half is red. */
    static Bitmap picture(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers rows 0 up to h/2, so any row cut from the top half, even its last, is red.
        new Canvas(bitmap).drawRect(0, 0, w, h / 2f, red);
        return bitmap;
    }

    /** The view showing the drawable, laid out at 400x400 in a parent. */
    static CropImageView shown(Drawable drawable) {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(drawable);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view, 400, 400);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        // Hands the event straight to onTouchEvent in view coordinates and recycles it once
        // handled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void refreshedListSelectsTheGivenBox() {
        CropImageView view = shown(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture(400, 400)));
        float[] box = {0.1f, 0.1f, 0.2f, 0.2f};
        // Five boxes selecting index 4, then a fresh list of two selecting index 1: the second
        // list's own entry must be selected, not something left from the first list.
        view.refreshRectangleList(Arrays.asList(box, box, box, box, box), 4);
        float[] second = {0.5f, 0.25f, 0.25f, 0.5f};
        view.refreshRectangleList(Arrays.asList(box, second), 1);
        assertArrayEquals(second, view.getCropBox(), 0.001f);
    }

    @Test
    public void anEdgeGrabbedOnAScrolledViewFollowsTheFinger() {
        Rectangle rect = new Rectangle();
        rect.getLeft().setCoordinate(100);
        rect.getTop().setCoordinate(100);
        rect.getRight().setCoordinate(300);
        rect.getBottom().setCoordinate(300);
        // inside the box, near its left side
        assertEquals(Handle.LEFT, HandleUtil.getPressedGravity(110, 200, 24, rect));

        CropImageView view = shown(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture(400, 400)));
        view.refreshRectangleList(Arrays.asList(new float[] {0.25f, 0.25f, 0.5f, 0.5f}), 0);
        // With the view scrolled down 50, a touch at y 50 falls on y 100 in content coordinates,
        // the box's top edge at 0.25 of 400; moving 10 px takes that edge to 110.
        view.scrollTo(0, 50);
        touch(view, MotionEvent.ACTION_DOWN, 200, 50);
        touch(view, MotionEvent.ACTION_MOVE, 200, 60);
        assertEquals(110, view.getSelectRectangle().getTop().getCoordinate(), 0.001f);
    }

    @Test
    public void cropsTakeThePixelsUnderTheBox() {
        // 200x100 shown at twice its size with 100 px margins above and below: the top half is red
        CropImageView centred = shown(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture(200, 100)));
        centred.refreshRectangleList(Arrays.asList(new float[] {0f, 0f, 1f, 0.5f}), 0);
        Bitmap top = centred.getCroppedImage();
        // The crop's bottom row is still red, so the 100 px margin above the picture was taken off
        // before the view's box was mapped to pixels.
        assertEquals(Color.RED, top.getPixel(0, top.getHeight() - 1));

        // a small box near the right edge is widened to 300 px within the picture
        CropImageView glide = shown(new GlideBitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture(400, 400)));
        glide.refreshRectangleList(Arrays.asList(new float[] {0.375f, 0.375f, 0.25f, 0.25f}), 0);
        Bitmap crop = glide.getCroppedImageReal();
        // The expected 300x300 from a box of 0.25 of 400 shows the crop is widened beyond the box.
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
    }
}

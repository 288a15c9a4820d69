/*
 * Tests AILabelView's tap selection when boxes arrive with their types, and AiImageView's crop of
 * a centre-cropped picture. Both run in native graphics mode and are laid out at 400x400 by
 * layOut. type makes a DisplayBoxEntity carrying only a type name, which the select listener
 * reports back.
 */
package huawei.wisecamera.foundation.widget.label;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The label view's boxes and types, and AiImageView's crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AILabelViewTest {

    private static void layOut(View view) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view, 400, 400);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
    }

    private static DisplayBoxEntity type(String name) {
        DisplayBoxEntity entity = new DisplayBoxEntity();
        entity.setType(name);
        return entity;
    }

    @Test
    public void aBoxThatIsNotFourFloatsTakesItsTypeAlong() {
        AILabelView view = new AILabelView(RuntimeEnvironment.getApplication());
        layOut(view);
        // Collects the type of each entity the listener receives, so the test can check both which
        // box was chosen and how many times.
        final List<String> selected = new ArrayList<>();
        view.setSelectListener(new OnLabelSelectListener() {
            @Override
            public void onSelect(int position, Rectangle rectangle, DisplayBoxEntity entity) {
                selected.add(entity.getType());
            }
        });
        // The first box has only two floats; selecting the four-float box must report its own
        // type, "衬衫", not the type listed before it.
        view.refreshRectangleList(Arrays.asList(new float[] {0.1f, 0.1f}, new float[] {0.1f, 0.4f, 0.2f, 0.2f}),
                new RectF(0, 0, 400, 400), Arrays.asList(type("帽子"), type("衬衫")));
        // the label starts at the box centre (80, 200)
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 200, 0);
        view.onTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 200, 0);
        view.onTouchEvent(up);
        // A down and an up at the same point form one tap, which reports exactly one selection.
        assertEquals(Arrays.asList("衬衫"), selected);
    }

    @Test
    public void aCroppedPictureIsCutUnderTheBox() {
        // 1000x400 centre-cropped in 400x400: the view shows x 300 to 700, where the picture is blue
        Bitmap bitmap = Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 300, 400, red);
        AiImageView view = new AiImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(new GlideBitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
        layOut(view);
        Rectangle box = new Rectangle();
        box.getRight().setCoordinate(400);
        box.getBottom().setCoordinate(400);
        // A box over the whole 400x400 view must map to picture x 300 onward, so the crop's first
        // pixel is blue; a crop started at picture x 0 would give red.
        assertEquals(Color.BLUE, view.getCroppedImage(box).getPixel(0, 0));
    }
}

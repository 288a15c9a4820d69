/*
 * Drives three concentric circles with staggered, endlessly repeating animators; each update
 * writes one circle's scale and alpha into the shared arrays and redraws, and draw paints all
 * three from those arrays.
 */
package huawei.wisecamera.foundation.widget.crop;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Pulsing marker: three circles, one after another, grow from the centre to the full bounds while
 * fading out, repeating without end.
 */
public class BallScaleMultipleIndicator extends Indicator {

    private static final int BALLS = 3;
    private static final long DURATION = 1000;

    /**
     * Per-circle state written by the animators and read by draw; scales start at 0, so nothing
     * shows before the first update.
     */
    private final float[] scales = new float[BALLS];
    private final int[] alphas = new int[BALLS];

    public BallScaleMultipleIndicator() {
        for (int i = 0; i < BALLS; i++) {
            alphas[i] = 255;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The smaller side sets the full radius, so the largest circle fits the bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < BALLS; i++) {
            // Combines the circle's fade with the drawable's own alpha: 128 and 255 give 128.
            paint.setAlpha(alphas[i] * getAlpha() / 255);
            canvas.drawCircle(cx, cy, radius * scales[i], paint);
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < BALLS; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Long division staggers the starts at 0, 333 and 666 ms.
            animator.setStartDelay(i * DURATION / BALLS);
            addUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    scales[index] = fraction;
                    // Alpha falls as the circle grows: fraction 0.25 gives 191.
                    alphas[index] = (int) (255 * (1f - fraction));
                    invalidateSelf();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}

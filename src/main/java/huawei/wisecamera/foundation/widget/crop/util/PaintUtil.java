package huawei.wisecamera.foundation.widget.crop.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import huawei.wisecamera.foundation.R;

/**
 * Paints of the crop and label views, sized from the library's dimensions. Callers set colour,
 * style or shader where they vary per draw.
 */
public class PaintUtil {

    /**
     * Label pill: anti-aliased, colour and style set per draw.
     */
    public static Paint newInfoPaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(resources.getDimension(R.dimen.info_label_border_thickness));
        return paint;
    }

    /**
     * Label text: white.
     */
    public static Paint newInfoTextPaint(Resources resources) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.found_info_text));
        paint.setTextSize(resources.getDimension(R.dimen.found_info_text_size));
        return paint;
    }

    /**
     * Leader line from a box to its label.
     */
    public static Paint newLabelLinePaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.found_label_line));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(resources.getDimension(R.dimen.found_label_line_thickness));
        return paint;
    }

    /**
     * Dots at the ends of a leader line.
     */
    public static Paint newLabelCirclePaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.found_label_line));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Crop rectangle border.
     */
    public static Paint newBorderPaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(resources.getDimension(R.dimen.border_thickness));
        paint.setColor(resources.getColor(R.color.border));
        return paint;
    }

    /**
     * Darkens the image around the selected crop rectangle.
     */
    public static Paint newSurroundingAreaOverlayPaint(Resources resources) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resources.getColor(R.color.found_overlay));
        return paint;
    }

    /**
     * Numbered badge over a crop rectangle.
     */
    public static Paint newCirclePaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(resources.getDimension(R.dimen.border_thickness));
        return paint;
    }

    /**
     * Number in the badge, centred on the x it is drawn at.
     */
    public static Paint newCircleTextPaint(Resources resources) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(resources.getDimension(R.dimen.circle_radius));
        return paint;
    }
}

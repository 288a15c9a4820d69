package huawei.wisecamera.foundation.widget.crop.handle;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import huawei.wisecamera.foundation.widget.crop.edge.Edge;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

/**
 * A crop handle helper that moves the whole crop rect for the center handle
 */
public class CenterHandleHelper extends HandleHelper {
    /**
     * Both gravities are -1, so the inherited update would move no edge. The override below moves
     * all four edges instead.
     */
    public CenterHandleHelper(Rectangle rect) {
        super(-1, -1, rect);
    }

    /**
     * Update the displayed crop rect in image space.
     */
    @Override
    void updateCropWindow(float x,
                          float y,
                          @NonNull RectF imageRect,
                          float snapRadius) {
        Edge left = getRectangle().getLeft();
        Edge top = getRectangle().getTop();
        Edge right = getRectangle().getRight();
        Edge bottom = getRectangle().getBottom();

        /*
          Get the current position of the edge
         */
        float currentLeft = left.getCoordinate();
        float currentTop = top.getCoordinate();
        float currentRight = right.getCoordinate();
        float currentBottom = bottom.getCoordinate();
        // The touch point becomes the new center. Example: left 10 and right 30 give center 20; a
        // touch at x 25 gives offsetX 5 and edges at 15 and 35.
        float currentCenterX = (currentLeft + currentRight) / 2f;
        float currentCenterY = (currentTop + currentBottom) / 2f;

        /*
          Calculate the offset to use in case of a crop window move
         */
        float offsetX = x - currentCenterX;
        float offsetY = y - currentCenterY;

        /*
          Offset the edges, which will create a most likely invalid crop window
         */
        left.offset(offsetX);
        top.offset(offsetY);
        right.offset(offsetX);
        bottom.offset(offsetY);

        /*
          Check if one of the edges is outside of the bounds; if so snap it back
          and move the opposite edge by the same amount
          (edge indices: 0 left, 1 top, 2 right, 3 bottom)
         */
        if (getRectangle().isOutsideMargin(Rectangle.LEFT, imageRect, snapRadius)) {
            // The value returned by snapToRect is applied to the opposite edge, so the width stays
            // unchanged.
            offsetX = getRectangle().snapToRect(Rectangle.LEFT, imageRect);
            right.offset(offsetX);
        } else if (getRectangle().isOutsideMargin(Rectangle.RIGHT, imageRect, snapRadius)) {
            // Only tried when the left edge is within the margin, so at most one horizontal side
            // snaps per call.
            offsetX = getRectangle().snapToRect(Rectangle.RIGHT, imageRect);
            left.offset(offsetX);
        }
        // Vertical snapping runs independently of the horizontal result, and top takes priority
        // over bottom.
        if (getRectangle().isOutsideMargin(Rectangle.TOP, imageRect, snapRadius)) {
            offsetY = getRectangle().snapToRect(Rectangle.TOP, imageRect);
            bottom.offset(offsetY);
        } else if (getRectangle().isOutsideMargin(Rectangle.BOTTOM, imageRect, snapRadius)) {
            offsetY = getRectangle().snapToRect(Rectangle.BOTTOM, imageRect);
            top.offset(offsetY);
        }
    }
}

package huawei.wisecamera.foundation.widget.crop.handle;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

/**
 * A crop handle helper gravity update crop rect for horizontal
 */
public class HorizontalHandleHelper extends HandleHelper {
    /**
     * Moves only a top or bottom edge (index 1 or 3); left and right stay fixed.
     */
    public HorizontalHandleHelper(int xGravity, Rectangle rect) {
        super(xGravity, -1, rect);
    }
}

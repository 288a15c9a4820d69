package huawei.wisecamera.foundation.widget.crop.handle;

import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

/**
 * A crop handle helper gravity update crop rect for vertical
 */
public class VerticalHandleHelper extends HandleHelper {
    /**
     * Moves only a left or right edge (index 0 or 2); top and bottom stay fixed.
     */
    public VerticalHandleHelper(int yGravity, Rectangle rect) {
        super(-1, yGravity, rect);
    }
}

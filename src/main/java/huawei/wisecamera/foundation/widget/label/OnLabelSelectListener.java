/*
 * Callback for a tapped label, given its index, view rectangle and entity.
 */
package huawei.wisecamera.foundation.widget.label;

import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

public interface OnLabelSelectListener {

    void onSelect(int index, Rectangle rectangle, DisplayBoxEntity box);
}

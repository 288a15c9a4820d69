/*
 * Callback that reports a selected index together with a non-null coordinate array.
 */
package huawei.wisecamera.foundation.widget.crop.listener;

import android.support.annotation.NonNull;

/**
 * OnSelectListener
 */
public interface OnSelectListener {
    void onSelect(int index, @NonNull float[] coords);
}

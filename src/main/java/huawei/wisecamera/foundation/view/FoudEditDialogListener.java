/*
 * Callback receiving the clicked view and the edit dialog's entered text.
 */
package huawei.wisecamera.foundation.view;

import android.view.View;

public interface FoudEditDialogListener {
    void onSure(View v, String content);
}

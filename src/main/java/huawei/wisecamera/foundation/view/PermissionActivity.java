/*
 * Abstract activity base that runs the permission() hook right after creation. Subclasses supply
 * the permission list and may override the hook.
 */
package huawei.wisecamera.foundation.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class PermissionActivity extends FoundActivity {

    public static final int REQUEST_CODE_ASK_CALL_PHONE = 99;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned flag is ignored here.
        permission();
    }

    public abstract String[] getPermissions();

    public boolean permission() {
        return true;
    }

}

package huawei.wisecamera.foundation.log;

import android.util.Log;

/**
 * Static logger of the library. Messages may be null (callers pass e.getMessage()).
 */
public final class FoundLog {

    private static final String TAG = "FoundLog";

    private FoundLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

}

/*
 * Classifies the application's active network through ConnectivityManager, using the application
 * context held by FoundEnvironment. Wifi and mobile get their own codes, and every other connected
 * type maps to NETWORK_OTHER.
 */
package huawei.wisecamera.foundation.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import huawei.wisecamera.foundation.env.FoundEnvironment;

/**
 * Kind of the active network of the application: NETWORK_NONE (0) when there is no connected
 * network, else wifi, mobile or other.
 */
public final class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private NetworkUtil() {
    }

    public static int getNetworkType() {
        Context ctx = FoundEnvironment.getApplication();
        // A missing application, or a missing connectivity service, is reported the same way as
        // being offline.
        if (ctx == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}

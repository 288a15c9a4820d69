package com.solberia.wisecamera.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu LocationClient: one client for the app, one listener at a time. getLocation starts
 * it and reports each fix; with a timeout (ms, -1 for none) it gives up and says so when no fix came.
 */
public class BDLocationUtil {

    public interface LocationListener {
        void onReceiveLocation(BDLocation location);

        void onGetLocationTimeOut();

        void onGetLocationStart();
    }

    private static LocationClient client;
    private static BDAbstractLocationListener current;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable timeout;

    public static void init(Context context) {
        if (client == null) {
            client = new LocationClient(context);
        }
    }

    /**
     * Starts locating. isNeedAddress asks for the city and address with each fix; isContinuous keeps
     * reporting (every 10 s) instead of stopping after the first fix.
     */
    public static boolean getLocation(final LocationListener listener, long timeOut, boolean isNeedAddress,
                                      final boolean isContinuous) {
        if (client == null || listener == null) {
            return false;
        }
        stopLoacation();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(isNeedAddress);
        option.setScanSpan(isContinuous ? 10000 : 0);
        client.setLocOption(option);
        current = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (timeout != null) {
                    HANDLER.removeCallbacks(timeout);
                    timeout = null;
                }
                boolean fixed = location != null && location.getLocType() != BDLocation.TypeServerError;
                listener.onReceiveLocation(fixed ? location : null);
                if (!isContinuous) {
                    stopLoacation();
                }
            }
        };
        client.registerLocationListener(current);
        if (timeOut > 0) {
            timeout = new Runnable() {
                @Override
                public void run() {
                    timeout = null;
                    stopLoacation();
                    listener.onGetLocationTimeOut();
                }
            };
            HANDLER.postDelayed(timeout, timeOut);
        }
        listener.onGetLocationStart();
        client.start();
        return true;
    }

    public static void stopLoacation() {
        if (timeout != null) {
            HANDLER.removeCallbacks(timeout);
            timeout = null;
        }
        if (client != null) {
            if (current != null) {
                client.unRegisterLocationListener(current);
                current = null;
            }
            client.stop();
        }
    }
}

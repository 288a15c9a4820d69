/*
 * Stand-in for Baidu LocSDK's com.baidu.location.LocationClient. It hands on to
 * android.location: the last known fix, then updates from the providers the option allows, each
 * turned into a BDLocation; with setIsNeedAddress the city and address come from
 * android.location.Geocoder (looked up off the main thread). Listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) {
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || manager == null) {
            return;
        }
        started = true;
        requestLocation();
    }

    /** Delivers the newest known fix at once, if any, and asks the providers for a fresh one. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location last = null;
        try {
            for (String provider : providers()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            notifyListeners(new BDLocation());
            return;
        }
        if (last != null) {
            deliver(last);
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private List<String> providers() {
        List<String> out = new ArrayList<>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving && option.openGps
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            out.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            out.add(LocationManager.NETWORK_PROVIDER);
        }
        return out;
    }

    private void deliver(final Location location) {
        final BDLocation fix = new BDLocation();
        // The position is Android's WGS-84 fix passed on unchanged, unlike Baidu's SDK, which
        // gives coordinates converted to GCJ-02 or BD-09.
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        // Only TypeGpsLocation or TypeNetWorkLocation is set here, never other codes Baidu's SDK
        // can report, such as its cached-fix type.
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (!option.needAddress || !Geocoder.isPresent()) {
            notifyListeners(fix);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        fix.setCity(a.getLocality() != null ? a.getLocality() : a.getAdminArea());
                        fix.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    }
                } catch (Exception e) {
                    // no address: the fix is delivered with its position only
                }
                notifyListeners(fix);
            }
        }, "location-geocoder").start();
    }

    private void notifyListeners(final BDLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }
}

/*
 * Stand-in for Baidu LocSDK's com.baidu.location.LocationClientOption: how
 * LocationClient asks android.location for fixes.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** Satellite and network providers. */
        Hight_Accuracy,
        /** Network provider only. */
        Battery_Saving,
        /** Satellite provider only. */
        Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean needAddress;
    boolean openGps = true;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Milliseconds between fixes; below 1000 asks for one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}

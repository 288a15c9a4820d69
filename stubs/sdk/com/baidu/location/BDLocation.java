/*
 * Stand-in for Baidu LocSDK's com.baidu.location.BDLocation: one position fix as
 * LocationClient delivers it, filled from android.location and android.location.Geocoder.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the satellite receiver. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network (cell / wifi) provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made. */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private String city;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The city name (e.g. "北京市"), or null when the address is not known. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}

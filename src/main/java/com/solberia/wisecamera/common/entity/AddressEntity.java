/*
 * Position record with latitude, longitude, address text and city; CareActivity sends latitude,
 * longitude and city to the nearby-shops request.
 */
package com.solberia.wisecamera.common.entity;

/**
 * The last located position, kept as JSON by PfcGlobal.
 */
public class AddressEntity {
    /**
     * Coordinates default to 0 when never set.
     */
    private double latitude;
    private double longitude;
    /**
     * adStr has a setter only and is never read back here.
     */
    private String adStr;
    private String city;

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

    public void setAdStr(String adStr) {
        this.adStr = adStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

/*
 * Read-only shop record filled from the JSON reply, as it has no setters or constructor arguments.
 */
package com.solberia.wisecamera.care.bean.response;

/**
 * 附近的洗护门店
 */
public class ResponseCarePoiEntity {

    private String name;
    private String address;
    private String frontimg;
    private float avgscore;
    /**
     * CareActivity builds its map link from latitude and longitude.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getFrontimg() {
        return frontimg;
    }

    public float getAvgscore() {
        return avgscore;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

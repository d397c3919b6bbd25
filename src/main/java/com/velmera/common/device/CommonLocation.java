package com.velmera.common.device;

/**
 * A location as the device layer passes it on.
 */
public class CommonLocation {
    private final double latitude;
    private final double longitude;

    public CommonLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

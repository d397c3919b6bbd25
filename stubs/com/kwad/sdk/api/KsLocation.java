// Stand-in for the KS (Kuaishou ad network) SDK's location.
package com.kwad.sdk.api;

public class KsLocation {
    private final double latitude;
    private final double longitude;

    public KsLocation(double latitude, double longitude) {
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

/*
 * An immutable location made through its Builder. Latitude and longitude are required up front,
 * while country and accuracy come from setters that return the builder.
 */
package com.velmera.sdk;

public class VelmeraLocation {
    private String address;
    private String district;
    private String adType;

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String country;

    /**
     * Only latitude, longitude, accuracy and country are copied from the builder. Because the
     * constructor is private, build() is the only way to get an instance.
     */
    private VelmeraLocation(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.country = builder.country;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class Builder {
        private final String city;
        private final double latitude;
        private final double longitude;
        private String country = "";
        private long timestamp = System.currentTimeMillis();
        /**
         * Country and accuracy keep these defaults unless their setters are called before build.
         * The timestamp defaults to the moment the builder is created.
         */
        private float accuracy = 0f;

        public Builder(double lat, double lng) {
            this.city = "";
            this.latitude = lat;
            this.longitude = lng;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public VelmeraLocation build() {
            return new VelmeraLocation(this);
        }
    }
}

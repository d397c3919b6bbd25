/*
 * Supplies device location from Android's LocationManager, preferring GPS over the network
 * provider among enabled ones. One shared instance keeps the context from the first getInstance
 * call. requestLocation stores a callback that both the listener and getBestProvider use: a fix
 * arrives through onLocationReceived, while a denied permission or no usable provider gives
 * onLocationUnavailable. The getLastLocation methods return a cached fix without waiting.
 */
package com.velmera.adx.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static LocationHelper instance;
    private static final String[] locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
    /**
     * Only the latest callback is kept, and getLastLocation calls that find no provider also
     * notify it.
     */
    private LocationCallback callback;
    private Context context;
    private LocationManager locationManager;
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Forwards the single requested fix to whichever callback is current when it arrives.
        @Override
        public void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationReceived(location);
            }
        }
    };

    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onLocationUnavailable();
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private LocationHelper(Context context2) {
        this.context = context2;
        this.locationManager = (LocationManager) context2.getSystemService(Context.LOCATION_SERVICE);
    }

    // Returns true if any of the given permissions is denied.
    private boolean hasPermissions(String[] permissions) {
        // Runtime permissions exist only from API 23, so earlier versions report nothing denied.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        for (String p : permissions) {
            if (-1 == this.context.checkCallingOrSelfPermission(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With neither GPS nor network enabled, tells the callback location is unavailable and returns
     * null, a side effect for every caller.
     */
    private String getBestProvider() {
        String provider;
        List<String> providers = this.locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            LocationCallback locationCallback = this.callback;
            if (locationCallback != null) {
                locationCallback.onLocationUnavailable();
            }
            provider = null;
        }
        return provider;
    }

    public Location getLastLocation() {
        String provider = getBestProvider();
        if (provider == null) {
            return null;
        }
        Location l = this.locationManager.getLastKnownLocation(provider);
        return l;
    }

    public String getLastLocationCoordinates() {
        Location l;
        String provider = getBestProvider();
        if (provider == null || (l = this.locationManager.getLastKnownLocation(provider)) == null) {
            return null;
        }
        // Longitude comes first, six decimals each, and Locale.US keeps '.' as the separator; for
        // example, 12.5 and 41.9 give "12.500000,41.900000".
        return String.format(Locale.US, "%.6f,%.6f", Double.valueOf(l.getLongitude()), Double.valueOf(l.getLatitude()));
    }

    public void requestLocation(LocationCallback callback2) {
        this.callback = callback2;
        // Any denied permission, including network and Wi-Fi state, ends the request without
        // asking for an update.
        if (hasPermissions(locationPermissions)) {
            LocationCallback locationCallback = this.callback;
            if (locationCallback != null) {
                locationCallback.onLocationUnavailable();
                return;
            }
            return;
        }
        String provider = getBestProvider();
        if (provider == null) {
            // getBestProvider has already reported onLocationUnavailable to the callback.
            return;
        }
        // A null Looper delivers the update on the calling thread's looper.
        this.locationManager.requestSingleUpdate(provider, this.locationListener, null);
    }
}

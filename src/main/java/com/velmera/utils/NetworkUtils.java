/*
 * Classifies the active network into five coarse types, using the Application kept by Utils. It
 * returns a type instead of throwing when there is no context or no permission.
 */
package com.velmera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET, NETWORK_NO, NETWORK_UNKNOWN
    }

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        Context c = Utils.getApp();
        // Before Utils.init there is no context, so the answer is UNKNOWN rather than NO.
        if (c == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A missing connectivity service and a network that is present but not connected both
            // count as NO.
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NO;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.NETWORK_MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.NETWORK_ETHERNET;
                // Any other transport type falls into UNKNOWN.
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (SecurityException e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
    }
}

/*
 * Reads the active network from the system connectivity service and turns it into connected checks
 * and a type label for requests and stats. Every method goes through activeInfo, so no context, no
 * service or any error counts as not connected.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elravo.sdk.business.engine.AdEngine;

/**
 * The device's network state.
 */
public class NetworkUtil {

    private static NetworkInfo activeInfo() {
        Context context = AdEngine.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** Downloads run on Wi-Fi only. */
    public static boolean isDownloadNetAvailable() {
        NetworkInfo info = activeInfo();
        // A connected mobile network returns false, so downloads wait for Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g"/"3g"/"4g"/"5g", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Mobile subtypes are grouped into generations, e.g. subtype 13 returns "4g"; a subtype
        // not listed returns "mobile".
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11:
                return "2g";
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15:
                return "3g";
            case 13:
                return "4g";
            case 20:
                return "5g";
            default:
                return "mobile";
        }
    }
}

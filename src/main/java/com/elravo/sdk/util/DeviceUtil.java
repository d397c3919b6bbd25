/*
 * Gives the Android release version string of the device's OS.
 */
package com.elravo.sdk.util;

import android.os.Build;

public class DeviceUtil {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}

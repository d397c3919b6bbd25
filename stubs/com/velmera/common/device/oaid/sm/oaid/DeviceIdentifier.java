package com.velmera.common.device.oaid.sm.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device-identifier library bundled in the SDK (OAID from the phone maker's
 * service). There is no such service here: the OAID is the empty string.
 */
public final class DeviceIdentifier {
    private static volatile String oaid = "";

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return oaid;
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

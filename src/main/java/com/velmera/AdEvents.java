package com.velmera;

import android.util.Log;

/**
 * SDK-internal events worth a report (such as a scheduler failure).
 */
public class AdEvents {
    public static final String alarmManagerError = "alarm_manager_error";

    public static void reportEvent(String unitId, String event, String message) {
        Log.w("AdEvents", "unit=" + unitId + " event=" + event + " " + message);
    }
}

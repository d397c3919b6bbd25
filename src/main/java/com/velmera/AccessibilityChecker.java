/*
 * Risk check on the system's secure accessibility settings; a null context returns false.
 */
package com.velmera;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Risk check: whether any accessibility service is switched on.
 */
public class AccessibilityChecker {
    public static boolean checkAccessibilityService(Context context) {
        if (context == null) return false;
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Both must hold: the switch is 1 (0 when the setting is missing) and the list of enabled
        // services is not empty.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && !TextUtils.isEmpty(services);
    }
}

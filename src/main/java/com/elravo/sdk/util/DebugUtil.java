/*
 * Tells whether the host app was built debuggable, from its application info flags; a null context
 * gives false.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

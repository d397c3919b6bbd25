/*
 * Estimates device memory in megabytes for stats.
 */
package com.elravo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.elravo.sdk.business.engine.AdEngine;

public class MemoryUtil {
    /** Total memory of the device in MB, or the VM's limit when unknown. */
    public static long getMemorySize() {
        Context context = AdEngine.getApplicationContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                // A zero totalMem falls through to the VM limit; dividing by 1024*1024 turns bytes
                // into MB, e.g. 4294967296 bytes gives 4096.
                if (info.totalMem > 0) {
                    return info.totalMem / (1024 * 1024);
                }
            }
        }
        // maxMemory is the heap the VM may use, not device RAM, so this figure is smaller.
        return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }
}

// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the helpers its stand-in classes share.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

final class StandIn {
    private StandIn() {
    }

    /** The SDK calls its listeners on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Material urls are built from the unit; the port refuses, so nothing leaves the machine. */
    static String url(String unit, String name) {
        return "http://127.0.0.1:1/baidu/" + unit + "/" + name;
    }
}

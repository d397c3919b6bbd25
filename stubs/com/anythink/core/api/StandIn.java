// Stand-in for the TaKu/AnyThink mediation SDK, which can't be had here: the helpers its stand-in classes share.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class StandIn {
    /** The price every stand-in ad bids, in fen per thousand. */
    public static final double ECPM = 100;

    private StandIn() {
    }

    /** The SDK calls its listeners on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Material urls are built from the placement; the port refuses, so nothing leaves the machine. */
    public static String url(String placementId, String name) {
        return "http://127.0.0.1:1/taku/" + placementId + "/" + name;
    }

    /** The error of a load the SDK cannot fill: not started, or no placement. */
    public static AdError loadError(String placementId) {
        if (!ATSDK.isStarted()) return new AdError("2002", "SDK not started");
        if (TextUtils.isEmpty(placementId)) return new AdError("3001", "no placement id");
        return null;
    }
}

// Stand-in for the Sigmob (WindAds ad network) SDK, which can't be had here: the helpers its stand-in classes share.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandIn {
    /** The price every stand-in ad bids, in fen per thousand. */
    public static final String ECPM = "100";

    /** The bid notices the SDK has sent to its server, oldest first. */
    public static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /** The SDK calls its listeners on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Material urls are built from the unit; the port refuses, so nothing leaves the machine. */
    public static String url(String placementId, String name) {
        return "http://127.0.0.1:1/sigmob/" + placementId + "/" + name;
    }
}

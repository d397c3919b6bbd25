// Stand-in for the KS (Kuaishou ad network) SDK, which can't be had here: the helpers its stand-in classes share.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandIn {
    /** The price every stand-in ad bids, in fen per thousand. */
    public static final int ECPM = 100;

    /** The bid results the SDK has sent to its server, oldest first. */
    public static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /** The SDK calls its listeners on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Material urls are built from the unit; the port refuses, so nothing leaves the machine. */
    public static String url(long posId, String name) {
        return "http://127.0.0.1:1/ks/" + posId + "/" + name;
    }
}

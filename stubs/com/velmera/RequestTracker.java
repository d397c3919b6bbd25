// Stand-in for the relocated Sketch image loader (its view-to-request lookup), which is not served.
package com.velmera;

import com.velmera.adx.util.sketch.request.DisplayRequest;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestTracker {
    private static final Map<ImageTarget, DisplayRequest> REQUESTS = new WeakHashMap<>();

    public static synchronized void track(ImageTarget target, DisplayRequest request) {
        REQUESTS.put(target, request);
    }

    public static synchronized DisplayRequest findDisplayRequest(ImageTarget target) {
        return target == null ? null : REQUESTS.get(target);
    }
}

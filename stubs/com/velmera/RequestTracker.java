// Stand-in for the relocated Sketch image loader (its view-to-request lookup), which is not served.
package com.velmera;

import com.velmera.adx.util.sketch.request.DisplayRequest;

public class RequestTracker {
    /** Images go through Glide here, so no view has a Sketch display request. */
    public static DisplayRequest findDisplayRequest(ImageTarget target) {
        return null;
    }
}

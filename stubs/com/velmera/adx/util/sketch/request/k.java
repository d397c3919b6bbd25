// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: an image uri and its scheme.
package com.velmera.adx.util.sketch.request;

import android.net.Uri;
import android.text.TextUtils;

public class k {
    private final String uri;

    private k(String uri) {
        this.uri = uri;
    }

    /** The model for an uri, or null for an empty one. */
    public static k a(String uri) {
        return TextUtils.isEmpty(uri) ? null : new k(uri);
    }

    /** The uri's path part (what a file or asset uri points at). */
    public String b(String uri) {
        if (TextUtils.isEmpty(uri)) return uri;
        String path = Uri.parse(uri).getPath();
        return path == null ? uri : path;
    }

    public String getUri() {
        return uri;
    }
}

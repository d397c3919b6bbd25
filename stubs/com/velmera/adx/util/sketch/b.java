// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: the image view with its display switches.
package com.velmera.adx.util.sketch;

import android.content.Context;
import android.util.AttributeSet;

public class b extends SketchImageView {

    public b(Context context) {
        super(context);
    }

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public b(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty in this stub, while Sketch draws an image-source marker, shows download progress, or
     * retries paused downloads on click.
     */
    public void setShowImageFrom(boolean show) {
    }

    public void setShowDownloadProgress(boolean show) {
    }

    public void setClickRetryOnPauseDownload(boolean retry) {
    }

    public void setClickRetryOnFailed(boolean retry) {
        if (retry) {
            setOnClickListener(v -> {
                if (lastRequest != null && getDrawable() == null) a(lastRequest);
            });
        }
    }

    private com.velmera.adx.util.sketch.request.k lastRequest;

    @Override
    public void a(com.velmera.adx.util.sketch.request.k request) {
        lastRequest = request;
        super.a(request);
    }
}

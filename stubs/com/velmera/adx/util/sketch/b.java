// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: the image view with its display switches.
package com.velmera.adx.util.sketch;

import android.content.Context;
import android.util.AttributeSet;

public class b extends SketchImageView {
    private boolean showImageFrom;
    private boolean showDownloadProgress;
    private boolean clickRetryOnPauseDownload;
    private boolean clickRetryOnFailed;

    public b(Context context) {
        super(context);
    }

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public b(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowImageFrom(boolean show) {
        this.showImageFrom = show;
    }

    public void setShowDownloadProgress(boolean show) {
        this.showDownloadProgress = show;
    }

    public void setClickRetryOnPauseDownload(boolean retry) {
        this.clickRetryOnPauseDownload = retry;
    }

    public void setClickRetryOnFailed(boolean retry) {
        this.clickRetryOnFailed = retry;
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

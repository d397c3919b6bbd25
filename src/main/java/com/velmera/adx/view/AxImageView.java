/*
 * Configures the inherited display flags before each call to the overridden a(k). The image-source
 * flag follows the debug setting of the SDK init config. The download-progress,
 * retry-on-paused-download and retry-on-failure flags are all set to true, and then the request is
 * passed to the superclass.
 */
package com.velmera.adx.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.util.sketch.b;
import com.velmera.adx.util.sketch.request.k;

public class AxImageView extends b{
    public AxImageView(Context context) {
        super(context);
    }

    public AxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void a(k request) {
        this.setShowImageFrom(AxAdSdk.getInstance().getAxInitConfig().isDebug());
        this.setShowDownloadProgress(true);
        this.setClickRetryOnPauseDownload(true);
        this.setClickRetryOnFailed(true);
        super.a(request);
    }
}

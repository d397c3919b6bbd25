// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: works out the size and offset of a resized bitmap.
package com.velmera.adx.util.sketch.feature;

import android.widget.ImageView;

public class ResizeCalculator {
    public static class ResizeResult {
        public int outWidth;
        public int outHeight;
        public int offsetX;
        public int offsetY;
    }

    /**
     * Fits (w,h) into (tw,th): the output keeps the image's aspect ratio at the target's scale
     * unless exact size is forced; a CENTER_CROP-like crop is centred by the offsets.
     */
    public ResizeResult calculate(int w, int h, int tw, int th, ImageView.ScaleType scaleType, boolean exact) {
        if (w <= 0 || h <= 0 || tw <= 0 || th <= 0) return null;
        ResizeResult r = new ResizeResult();
        if (exact) {
            r.outWidth = tw;
            r.outHeight = th;
        } else {
            float scale = Math.min(Math.min((float) tw / w, (float) th / h), 1f);
            r.outWidth = Math.max(1, Math.round(w * scale));
            r.outHeight = Math.max(1, Math.round(h * scale));
        }
        r.offsetX = (r.outWidth - w) / 2;
        r.offsetY = (r.outHeight - h) / 2;
        return r;
    }
}

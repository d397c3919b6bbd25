/*
 * Given a request's bitmap and target size, an implementation returns the bitmap to use.
 */
package com.velmera;

import android.graphics.Bitmap;

public interface ImageProcessor extends TextSource {
    Bitmap process(ImageLoader2 request, Bitmap bitmap, TargetSize resizeConfig, boolean justBound, boolean forceOrigin);
}

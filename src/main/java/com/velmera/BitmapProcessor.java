package com.velmera;

import android.graphics.Bitmap;

/**
 * The result may be the input bitmap itself or a new one, so callers compare before recycling.
 */
public interface BitmapProcessor extends TextSource {
    Bitmap process(ImageRequest request, Bitmap bitmap, ResizeConfig resizeConfig, boolean justBound, boolean forceOrigin);
}

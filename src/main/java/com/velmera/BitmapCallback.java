/*
 * Receives a decoded bitmap together with its load source and MIME type.
 */
package com.velmera;

import android.graphics.Bitmap;

public interface BitmapCallback extends LoadListener {
    void onBitmapLoaded(Bitmap bitmap, LoadFrom loadFrom, String mime);
}

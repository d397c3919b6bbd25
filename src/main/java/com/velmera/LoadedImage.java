package com.velmera;

import android.graphics.Bitmap;

import com.velmera.adx.util.sketch.drawable.ImageDrawable;

/**
 * Holds either a Bitmap or an ImageDrawable under a key, depending on the constructor; the other
 * stays null. The load source is set only through setLoadFrom.
 */
public class LoadedImage {
    private Bitmap bitmap;

    private com.velmera.adx.util.sketch.drawable.ImageDrawable drawable;

    private LoadFrom loadFrom;

    private String key;

    public LoadedImage(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    public LoadedImage(String key, ImageDrawable drawable) {
        this.key = key;
        this.drawable = drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageDrawable getDrawable() {
        return drawable;
    }

    public LoadFrom getLoadFrom() {
        return loadFrom;
    }

    public String getKey() {
        return key;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLoadFrom(LoadFrom loadFrom) {
        this.loadFrom = loadFrom;
    }
}

package com.velmera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.velmera.adx.util.sketch.drawable.ImageDrawable;

/**
 * Unified bitmaps decoding interface.
 */
public interface BitmapDecoder {

    /**
     * Decodes bitmaps from specified option.
     *
     * @param options The option to used to configure the decoding.
     * @return The decoded bitmap instance.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options);

    /**
     * Draws decoded bitmap to the target Bitmap.
     *
     * @param targetBitmap The target Bitmap.
     */
    public void drawBitmap(Bitmap targetBitmap, Point outSize, int decodeDensity);

    /**
     * Returns the drawable to be displayed.
     *
     * @return drawable be displayed.
     */
    public ImageDrawable getDrawable();

    /**
     * Call this method for manual release resources, if it's needed.
     */
    public void release();

}

/*
 * Scales a bitmap to the output size chosen by the configured resize calculator for a target size,
 * scale type and rotation flag. It returns the input unchanged whenever no scaling is needed or
 * possible.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velmera.adx.util.sketch.feature.ResizeCalculator;

/**
 * 按目标尺寸缩放图片的处理器
 */

public class ResizeProcessor implements ImageProcessor {
    @Override
    public Bitmap process(ImageLoader2 loader, Bitmap bitmap, TargetSize targetSize, boolean freeRotated, boolean forGif) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // A missing target or an exact size match returns the same instance, so callers must not
        // assume a new bitmap.
        if (targetSize == null || (bitmap.getWidth() == targetSize.getWidth() && bitmap.getHeight() == targetSize.getHeight())) {
            return bitmap;
        }

        // The calculator decides the output dimensions from source size, target size and scale
        // type; a null result means no resize applies.
        ResizeCalculator.ResizeResult result = loader.getConfiguration().getResizeCalculator()
                .calculate(bitmap.getWidth(), bitmap.getHeight(), targetSize.getWidth(), targetSize.getHeight(), targetSize.getScaleType(), freeRotated);
        if (result == null) {
            return bitmap;
        }

        Bitmap.Config config = bitmap.getConfig();
        // Some bitmaps report no config; GIF frames then get the smaller 4444 format and
        // everything else gets 8888.
        if (config == null) {
            if (forGif) {
                config = Bitmap.Config.ARGB_4444;
            } else {
                config = Bitmap.Config.ARGB_8888;
            }
        }


        // Drawing with a null source rect stretches the whole input into the output rect. The
        // input is not recycled here, so the caller still owns both bitmaps.
        Bitmap result2 = Bitmap.createBitmap(result.outWidth, result.outHeight, config);
        Canvas canvas = new Canvas(result2);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, result.outWidth, result.outHeight), null);

        return result2;
    }

    @Override
    public String getText() {
        return appendTo(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder appendTo(StringBuilder keyBuilder) {
        // The key text is fixed and does not include the target size.
        return keyBuilder.append("ResizeImageProcessor");
    }
}

/*
 * Downloads an image through a retryable request and decodes the response bytes into a Bitmap
 * sized for a target view. parse hands the bytes to decodeBytes. decodeBytes first reads only the
 * image bounds, then works out the target width and height with calculateTargetSize for the scale
 * type. It then decodes with a power-of-two sample size from calculateInSampleSize and scales down
 * whatever excess remains. A static lock serializes decoding across all instances, and an
 * OutOfMemoryError is logged and turned into a null result.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Locale;

public class BitmapRequest extends RetryableRequest<Bitmap> {
    /**
     * Static, so at most one decode runs at a time across every BitmapRequest.
     */
    private static final Object LOCK = new Object();
    private final Bitmap.Config config;
    private final int maxWidth;
    private final int maxHeight;
    private ImageView.ScaleType scaleType;

    public BitmapRequest(String url, com.velmera.adx.util.http.HttpConnector connector, int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        super(url, connector);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
        this.scaleType = scaleType;
        setContentType("image/*");
    }

    // Largest power of two that keeps the decoded image at least as big as the desired size
    public static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        float f = 1.0f;
        double min = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        // Example: a 1000x800 image with a 300x300 target gives min(3.33, 2.67) = 2.67; 2 fits, 4
        // does not, so the result is 2. When the image is already smaller than the target, the
        // result is 1.
        while (true) {
            float f2 = 2.0f * f;
            if (f2 <= min) {
                f = f2;
            } else {
                return (int) f;
            }
        }
    }

    /**
     * Computes one target dimension and is called twice with the axes swapped, where a max of 0
     * means that axis is unbounded. Example with max 200x200 and actual 400x200: under CENTER_CROP
     * the width call gives 400 and the height call gives 200, covering the box. Under other scale
     * types the calls give 200 and 100, fitting inside it.
     */
    private static int calculateTargetSize(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return maxPrimary == 0 ? actualPrimary : maxPrimary;
        }
        if (maxPrimary == 0) {
            // Only the other axis is bounded, so this axis is scaled by the same ratio to keep the
            // aspect.
            return (int) (actualPrimary * ((double) maxSecondary / actualSecondary));
        } else if (maxSecondary == 0) {
            // Only this axis is bounded, so its max is used as is; the swapped call scales the
            // other axis through the branch above.
            return maxPrimary;
        } else {
            double d = (double) actualSecondary / actualPrimary;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                return (maxPrimary * d) - maxSecondary < 0.0d ? (int) (maxSecondary / d) : maxPrimary;
            }
            return (maxPrimary * d) - maxSecondary > 0.0d ? (int) (maxSecondary / d) : maxPrimary;
        }
    }

    private Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With no bounds the image is decoded at full size in a single pass.
        if (this.maxWidth == 0 && this.maxHeight == 0) {
            options.inPreferredConfig = this.config;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int desiredWidth = calculateTargetSize(this.maxWidth, this.maxHeight, actualWidth, actualHeight, this.scaleType);
        int desiredHeight = calculateTargetSize(this.maxHeight, this.maxWidth, actualHeight, actualWidth, this.scaleType);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = this.config;
        options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A failed decode returns null here.
        if (bitmap == null) {
            return bitmap;
        }
        // Sampling only shrinks by powers of two, so the result can still exceed the target. In
        // that case it is scaled exactly, and the larger original is recycled.
        if (bitmap.getWidth() <= desiredWidth && bitmap.getHeight() <= desiredHeight) {
            return bitmap;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
        bitmap.recycle();
        return scaledBitmap;
    }

    @Override
    public Bitmap parse(HttpHeaders context, byte[] data) {
        synchronized (LOCK) {
            Bitmap bitmap = null;
            if (data != null) {
                try {
                    bitmap = decodeBytes(data);
                } catch (OutOfMemoryError e) {
                    String url = getUrl();
                    Logger2.error(e, String.format(Locale.US, "Caught OOM for %d byte image, url=%s", Integer.valueOf(data.length), url));
                    return null;
                }
            }
            return bitmap;
        }
    }
}

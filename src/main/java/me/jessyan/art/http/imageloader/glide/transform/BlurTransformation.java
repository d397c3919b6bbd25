/*
 * A separable box blur over whole ARGB pixels. transform copies the bitmap into an int array and
 * blurs its rows into tmp, then blurs tmp's columns back into the array and writes that into a
 * pool bitmap of the source's size. equals, hashCode and the disk cache key all carry radius, so
 * bitmaps blurred with different radii are cached apart.
 */
package me.jessyan.art.http.imageloader.glide.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs a bitmap with a box blur of the given radius (one horizontal and one vertical pass).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "me.jessyan.art.BlurTransformation";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // Each ARGB_8888 pixel is one packed int, with alpha in the top byte.
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Horizontal pass: h lines of w pixels, 1 apart within a line, each line starting w
        // further on.
        blur(pixels, tmp, w, h, 1, w);
        // Vertical pass: w lines of h pixels, w apart within a line, each line starting 1 further
        // on. It reads the horizontal result, so each pixel ends up averaged over a square.
        blur(tmp, pixels, h, w, w, 1);
        // setPixels then overwrites all w*h pixels, so anything left in a reused pool bitmap does
        // not show.
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of src over 2*radius+1 neighbours into dst. */
    private void blur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends, so edge pixels average fewer neighbours:
                // with radius 2, i=0 averages k=0..2 (n=3). A radius of 0 copies each pixel
                // unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[base + k * step];
                    // Alpha uses an unsigned shift so an opaque pixel's sign bit does not turn the
                    // sum negative; the other channels are masked to 0..255.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division floors each mean: red values 10, 11 and 13 sum to 34 and give
                // 11.
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * doBlur copies the pixels into an int array and runs blurPass twice per iteration. Each pass
 * averages along rows and writes the result transposed. The second pass therefore blurs the
 * original columns and also restores the orientation.
 */
package com.elravo.baseutil;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, repeated `iterations` times (three passes come close to a Gaussian blur).
 */
public class StackBoxBlur {

    public static Bitmap doBlur(Bitmap src, int radius, int iterations, boolean inPlace) {
        if (src == null || radius < 1) {
            return src;
        }
        // An immutable source, or inPlace false, yields a mutable ARGB_8888 copy. The caller's
        // bitmap is changed only when asked and possible.
        Bitmap bitmap = inPlace && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Zero or negative iterations still run one.
        for (int i = 0; i < Math.max(1, iterations); i++) {
            blurPass(pixels, tmp, w, h, radius);
            blurPass(tmp, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs rows of in (w x h) and writes them transposed into out (h x w). */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int a = 0, r = 0, g = 0, b = 0;
            int row = y * w;
            for (int i = -radius; i <= radius; i++) {
                // Indices before the start clamp to the edge pixel; with radius 1 the first window
                // is p0, p0, p1, divided by 3.
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // The window slides by dropping its leftmost pixel and adding the next one, both
                // clamped to the row.
                int pOut = in[row + Math.max(0, x - radius)];
                int pIn = in[row + Math.min(w - 1, x + radius + 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}

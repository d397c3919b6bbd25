/*
 * Bitmap helpers: an in-place stack blur, conversion of a Drawable to a Bitmap of its intrinsic
 * size, and recycling of the bitmap behind an ImageView. blur first makes a horizontal pass that
 * writes each row's weighted RGB averages into three channel arrays. A vertical pass then reads
 * those arrays and writes into the pixel array, keeping each pixel's own alpha. Finally the pixels
 * are copied back into the same bitmap that was passed in.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velmera.adx.util.LogUtil2;

import java.lang.reflect.Array;

public class ImageUtils {
    /**
     * 通过高斯模糊处理图片
     * @param original 原始 Bitmap 图片
     * @param radius 模糊半径
     * @return 模糊处理后的 Bitmap 图片
     */
    public static Bitmap blur(Bitmap original, int radius) {
        // A radius below 1 returns the input untouched. Otherwise the given Bitmap is changed in
        // place and returned, so it must be mutable for setPixels to succeed.
        if (radius < 1) {
            return original;
        }

        int width = original.getWidth();
        int height = original.getHeight();
        int totalPixels = width * height;
        int[] pixels = new int[totalPixels];
        original.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthMinusOne = width - 1;
        int heightMinusOne = height - 1;
        // The window holds 2r+1 samples, so radius 2 gives a kernelSize of 5.
        int kernelSize = radius + radius + 1;

        int[] redChannel = new int[totalPixels];
        int[] greenChannel = new int[totalPixels];
        int[] blueChannel = new int[totalPixels];
        int maxDimension = Math.max(width, height);
        int[] pixelBuffer = new int[maxDimension];

        // Shift binds looser than +, so this is (kernelSize+1)/2 = r+1. Squared, it equals the sum
        // of the triangular weights. Radius 2 gives 3*3 = 9 = 1+2+3+2+1.
        int divisor = kernelSize + 1 >> 1;
        divisor *= divisor;
        int dividerSize = divisor * 256;
        // Lookup table giving weighted sum / divisor for every possible sum. The largest sum is
        // 255 * divisor, which stays below divisor * 256.
        int[] dividerTable = new int[dividerSize];
        for (int i = 0; i < dividerSize; i++) {
            dividerTable[i] = i / divisor;
        }

        // Circular buffer of kernelSize RGB samples holding the pixels currently inside the
        // window.
        int[][] kernelBuffer = (int[][]) Array.newInstance(int.class, kernelSize, 3);
        int sourceOffset = 0;
        // Start index of the current row, used to locate the pixel entering the window.
        int rowPixel = 0;

        for (int row = 0; row < height; row++) {
            int rTotal = 0;
            int gTotal = 0;
            int bTotal = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;

            // Primes the window for column 0. Positions left of the edge clamp to the first pixel
            // and positions right of the last pixel clamp to it; each sample is weighted by
            // radius+1-|i|.
            for (int i = -radius; i <= radius; i++) {
                int pixelIndex = sourceOffset + Math.min(widthMinusOne, Math.max(i, 0));
                int[] sample = kernelBuffer[i + radius];
                sample[0] = pixels[pixelIndex] >> 16 & 0xFF;
                sample[1] = pixels[pixelIndex] >> 8 & 0xFF;
                sample[2] = pixels[pixelIndex] & 0xFF;
                int scale = radius + 1 - Math.abs(i);
                rTotal += sample[0] * scale;
                gTotal += sample[1] * scale;
                bTotal += sample[2] * scale;
                // Samples right of centre form the incoming sum, and the centre and left samples
                // form the outgoing sum. Subtracting the outgoing sum and adding the incoming sum
                // at each step shifts the triangular weights by one pixel.
                if (i > 0) {
                    rInSum += sample[0];
                    gInSum += sample[1];
                    bInSum += sample[2];
                } else {
                    rOutSum += sample[0];
                    gOutSum += sample[1];
                    bOutSum += sample[2];
                }
            }

            int kernelPosition = radius;
            for (int col = 0; col < width; col++) {
                // The average for this column is stored before the window slides.
                redChannel[sourceOffset] = dividerTable[rTotal];
                greenChannel[sourceOffset] = dividerTable[gTotal];
                blueChannel[sourceOffset] = dividerTable[bTotal];
                rTotal -= rOutSum;
                gTotal -= gOutSum;
                bTotal -= bOutSum;

                // This is the slot of the leftmost sample, (kernelPosition - radius) wrapped into
                // range. Its value leaves the outgoing sum, and the slot is reused for the
                // entering pixel.
                int[] sample = kernelBuffer[(kernelPosition - radius + kernelSize) % kernelSize];
                rOutSum -= sample[0];
                gOutSum -= sample[1];
                bOutSum -= sample[2];

                // Entering-pixel column offsets depend only on the column, so they are computed
                // during the first row and reused by every later row.
                if (row == 0) {
                    // With width 10 and radius 2, column 0 reads column 3, and columns 6 and later
                    // all read column 9, the clamped right edge.
                    pixelBuffer[col] = Math.min(col + radius + 1, widthMinusOne);
                }

                int nextPixelIndex = rowPixel + pixelBuffer[col];
                sample[0] = pixels[nextPixelIndex] >> 16 & 0xFF;
                sample[1] = pixels[nextPixelIndex] >> 8 & 0xFF;
                sample[2] = pixels[nextPixelIndex] & 0xFF;

                rInSum += sample[0];
                gInSum += sample[1];
                bInSum += sample[2];
                rTotal += rInSum;
                gTotal += gInSum;
                bTotal += bInSum;

                // Advancing moves the new centre sample from the incoming side to the outgoing
                // side.
                kernelPosition = (kernelPosition + 1) % kernelSize;
                sample = kernelBuffer[kernelPosition % kernelSize];

                rOutSum += sample[0];
                gOutSum += sample[1];
                bOutSum += sample[2];
                rInSum -= sample[0];
                gInSum -= sample[1];
                bInSum -= sample[2];

                sourceOffset++;
            }
            // sourceOffset already moved forward by width inside the loop; rowPixel catches up to
            // the start of the next row.
            rowPixel += width;
        }

        for (int col = 0; col < width; col++) {
            int rTotal = 0;
            int gTotal = 0;
            int bTotal = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // Vertical pass. rowOffset starts radius rows above the top, and max(0, rowOffset)
            // clamps those rows to row 0.
            int rowOffset = -radius * width;

            for (int i = -radius; i <= radius; i++) {
                sourceOffset = col + Math.max(0, rowOffset);
                int[] sample = kernelBuffer[i + radius];
                sample[0] = redChannel[sourceOffset];
                sample[1] = greenChannel[sourceOffset];
                sample[2] = blueChannel[sourceOffset];

                int scale = radius + 1 - Math.abs(i);
                rTotal += redChannel[sourceOffset] * scale;
                gTotal += greenChannel[sourceOffset] * scale;
                bTotal += blueChannel[sourceOffset] * scale;

                if (i > 0) {
                    rInSum += sample[0];
                    gInSum += sample[1];
                    bInSum += sample[2];
                } else {
                    rOutSum += sample[0];
                    gOutSum += sample[1];
                    bOutSum += sample[2];
                }

                // Rows below the bottom are clamped: once i reaches height-1, rowOffset stops
                // growing and later samples reuse the last row.
                if (i < heightMinusOne) {
                    rowOffset += width;
                }
            }

            int pixelPosition = col;
            int kernelPosition = radius;

            for (int row = 0; row < height; row++) {
                // Alpha is kept from the original pixel. Only RGB is replaced, by the vertical
                // average of the horizontally blurred channels.
                pixels[pixelPosition] = (pixels[pixelPosition] & 0xFF000000) |
                        (dividerTable[rTotal] << 16) |
                        (dividerTable[gTotal] << 8) |
                        dividerTable[bTotal];
                rTotal -= rOutSum;
                gTotal -= gOutSum;
                bTotal -= bOutSum;

                int[] sample = kernelBuffer[(kernelSize + (kernelPosition - radius)) % kernelSize];
                rOutSum -= sample[0];
                gOutSum -= sample[1];
                bOutSum -= sample[2];

                // As in the horizontal pass, the entering-row offsets are filled during column 0
                // and reused by every other column. pixelBuffer was sized to max(width, height),
                // so it fits either pass.
                if (col == 0) {
                    pixelBuffer[row] = Math.min(row + radius + 1, heightMinusOne) * width;
                }

                int nextPixelIndex = pixelBuffer[row] + col;
                sample[0] = redChannel[nextPixelIndex];
                sample[1] = greenChannel[nextPixelIndex];
                sample[2] = blueChannel[nextPixelIndex];

                rInSum += sample[0];
                gInSum += sample[1];
                bInSum += sample[2];
                rTotal += rInSum;
                gTotal += gInSum;
                bTotal += bInSum;

                kernelPosition = (kernelPosition + 1) % kernelSize;
                sample = kernelBuffer[kernelPosition];

                rOutSum += sample[0];
                gOutSum += sample[1];
                bOutSum += sample[2];
                rInSum -= sample[0];
                gInSum -= sample[1];
                bInSum -= sample[2];

                // Steps down one row in the same column.
                pixelPosition += width;
            }
        }

        // Writes into the input bitmap rather than a copy.
        original.setPixels(pixels, 0, width, 0, 0, width, height);
        return original;
    }

    /**
     * Drawable 转 Bitmap
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Drawables without an intrinsic size report -1, and createBitmap then throws. That
            // exception, and one from a null drawable, is logged and null is returned.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // Non-opaque drawables get ARGB_8888 so transparency is kept. Opaque ones use RGB_565,
            // which takes half the memory per pixel.
            if (drawable.getOpacity() != PixelFormat.OPAQUE) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds to the bitmap size makes the drawable fill it, and this also
            // changes the drawable's own bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
        return bitmap;
    }

    /**
     * Recycles only when the view shows a BitmapDrawable whose bitmap is not already recycled. The
     * view keeps the drawable, and drawing a recycled bitmap throws, so the view needs a new image
     * before it is drawn again.
     */
    public static void recycleBitmap(ImageView iv) {
        if (iv == null) {
            return;
        }
        Drawable d = iv.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }
}

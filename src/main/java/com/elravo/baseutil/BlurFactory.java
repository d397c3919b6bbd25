/*
 * Blurs a bitmap by drawing it scaled down into a smaller bitmap, then running StackBoxBlur over
 * that copy in place. The defaults in sOpts scale by 12, with radius 3 and two iterations. Callers
 * may pass their own Options or a bitmap to reuse as the downscaled target. If no target bitmap is
 * obtained, or blurring throws, the original bitmap is returned unchanged.
 */
package com.elravo.baseutil;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BlurFactory {

    /**
     * Shared mutable defaults, used by the two-argument blur and whenever opts is null; changing a
     * field affects every such call.
     */
    public static final Options sOpts;
    public enum Blur {RS_GAUSSIAN_BLUR, STACK_BLUR, BOX_BLUR, FAST_BLUR_BOX, LINEAR_GAUSSIAN_BLUR, STACK_BOX_BLUR, FAST_GAUSSIAN_BLUR, STACK_BLUR_MT}

    public static class Options {
        public Blur blur;
        public float scaleFactor;
        public float radius;
        public int iterations;
    }

    static {
        sOpts = new Options();
        sOpts.blur = Blur.STACK_BOX_BLUR;
        sOpts.scaleFactor = 12;
        sOpts.radius = 3;
        sOpts.iterations = 2;
    }

    public static Bitmap blur(Bitmap originBitmap, Bitmap reuseBitmap) {
        return BlurFactory.blur(originBitmap, reuseBitmap, sOpts);
    }

    /**
     * 模糊图片的具体方法
     *
     * @param originBitmap 原图（需要被模糊的图片）
     * @return 模糊处理后的图片
     */

    public static Bitmap blur(Bitmap originBitmap, Bitmap reuseBitmap, Options opts) {
        if (opts == null) {
            opts = sOpts;
        }
        Bitmap outputBitmap = getOutputBitmap(originBitmap, reuseBitmap, opts);
        if (outputBitmap == null) {
            return originBitmap;
        }
        try {
            // Only STACK_BOX_BLUR does any work; every other Blur value returns the downscaled
            // copy unblurred.
            switch (opts.blur) {
                case STACK_BOX_BLUR:
                    StackBoxBlur.doBlur(outputBitmap, (int) opts.radius, opts.iterations, true);
                    break;
                default:
            }
            return outputBitmap;
        } catch (Exception e) {
            return originBitmap;
        }
    }

    /**
     * 获得模糊图
     *
     * @param originBitmap 原图
     * @return 模糊图
     */
    private static Bitmap getOutputBitmap(Bitmap originBitmap, Bitmap reuseBitmap, Options opts) {
        Rect src = new Rect();
        Rect dst = new Rect();
        src.set(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        // E.g. a 1080x1920 source with scaleFactor 12 gives a 90x160 target.
        dst.set(0, 0, (int) (originBitmap.getWidth() / opts.scaleFactor), (int) (originBitmap.getHeight() / opts.scaleFactor));
        // If either side truncates to zero, both sides fall back to the source size; e.g. 10x500
        // at factor 12 stays 10x500 instead of 0x41.
        if (dst.width() == 0 || dst.height() == 0) {
            dst.set(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        }
        // 如果复用参数，本次模糊基于缩小比例，可以直接复用，只需要导入新的值
        if (reuseBitmap != null && !reuseBitmap.isRecycled() && reuseBitmap.getWidth() == dst.width() && reuseBitmap.getHeight() == dst.height()) {
            // nothing
        } else {
            // 没有可复用的，新建
            reuseBitmap = createBitmap(dst.width(), dst.height(), Config.ARGB_8888);
        }
        // The target here is either the caller's bitmap, taken only when it is unrecycled and
        // exactly dst-sized, or a new ARGB_8888 one. The draw scales the whole source into it.
        if (reuseBitmap != null) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(reuseBitmap);
            canvas.drawBitmap(originBitmap, src, dst, new Paint());
        }
        return reuseBitmap;
    }

    public static Bitmap createBitmap(int width, int height, Config config) {
        return Bitmap.createBitmap(width, height, config);
    }


}

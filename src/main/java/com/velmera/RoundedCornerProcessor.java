/*
 * Clips a bitmap to a rounded rectangle with separate radii per corner. process asks the loader's
 * resize calculator for the output size and source offset, then draws an opaque rounded path on a
 * transparent canvas. It then draws the source with SRC_IN, so only pixels inside the path
 * survive. appendTo and getText describe the processor together with its radii.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class RoundedCornerProcessor implements ImageProcessor {
    /**
     * Holds eight values, an x and y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private float[] corners;

    public RoundedCornerProcessor(float cornerRadius) {
        this(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    public RoundedCornerProcessor(float topLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius, float bottomLeftCornerRadius) {
        this.corners = new float[]{topLeftCornerRadius, topLeftCornerRadius, topRightCornerRadius, topRightCornerRadius, bottomRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius, bottomLeftCornerRadius};
    }

    @Override
    public Bitmap process(ImageLoader2 loader, Bitmap bitmap, TargetSize targetSize, boolean forceResize, boolean lowQualityImage) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Without a target size, the bitmap's own dimensions and a null scale type are passed to
        // the calculator.
        com.velmera.adx.util.sketch.feature.ResizeCalculator.ResizeResult mapping = loader.getConfiguration().getResizeCalculator().calculate(bitmap.getWidth(), bitmap.getHeight(), targetSize != null ? targetSize.getWidth() : bitmap.getWidth(), targetSize != null ? targetSize.getHeight() : bitmap.getHeight(), targetSize != null ? targetSize.getScaleType() : null, forceResize);
        // A null mapping returns the input bitmap unchanged, with no rounding applied.
        if (mapping == null) {
            return bitmap;
        }
        // lowQualityImage selects ARGB_4444, halving memory at the cost of colour depth.
        Bitmap createBitmap = Bitmap.createBitmap(mapping.outWidth, mapping.outHeight, lowQualityImage ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Opaque red; only its alpha matters, because SRC_IN keeps source pixels only where the
        // path was drawn.
        paint.setColor(-65536);
        Path path = new Path();
        path.addRoundRect(new RectF(0.0f, 0.0f, (float) mapping.outWidth, (float) mapping.outHeight), this.corners, Path.Direction.CW);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (float) mapping.offsetX, (float) mapping.offsetY, paint);
        return createBitmap;
    }

    @Override
    public String getText() {
        return appendTo(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder appendTo(StringBuilder builder) {
        builder.append("RoundedCornerImageProcessor");
        if (this.corners != null) {
            builder.append("(").append("cornerRadius").append("=").append("[").append(this.corners[0]).append("x").append(this.corners[1]).append(",").append(this.corners[2]).append("x").append(this.corners[3]).append(",").append(this.corners[4]).append("x").append(this.corners[5]).append(",").append(this.corners[6]).append("x").append(this.corners[7]).append("]").append(")");
        }
        return builder;
    }

    /**
     * Returns the internal array itself, so changing it alters later processing and the text from
     * getText.
     */
    public float[] getCorners() {
        return this.corners;
    }
}

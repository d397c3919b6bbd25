/*
 * Resizes a bitmap through the parent processor, then rotates the result by a fixed number of
 * degrees.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateProcessor extends ResizeProcessor {
    private int rotationDegrees;

    public RotateProcessor(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public Bitmap process(ImageLoader2 request, Bitmap bitmap, TargetSize config, boolean justBound, boolean forceOrigin) {
        Bitmap result = super.process(request, bitmap, config, justBound, forceOrigin);
        // Zero degrees skips the matrix copy and returns the resized bitmap as is.
        if (this.rotationDegrees == 0) {
            return result;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(this.rotationDegrees);
        Bitmap newBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        // Only an intermediate bitmap made by the resize is recycled; the caller's input stays
        // usable.
        if (result != bitmap) {
            result.recycle();
        }
        return newBitmap;
    }

    @Override
    public String getText() {
        return appendTo(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder appendTo(StringBuilder sb) {
        // Builds a key such as "RotateImageProcessor(degrees=90)", so processors with different
        // angles give different texts.
        return sb.append("RotateImageProcessor").append("(").append("degrees").append("=").append(this.rotationDegrees).append(")");
    }
}

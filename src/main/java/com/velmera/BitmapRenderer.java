/*
 * Draws a bitmap on a canvas with a paint, within bounds set beforehand through setBounds.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface BitmapRenderer  {
    void  setBounds(Rect rect);
    void draw(Canvas canvas, Paint paint, Bitmap bitmap);
}

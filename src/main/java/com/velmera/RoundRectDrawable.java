/*
 * Draws a filled, anti-aliased rectangle with 4 dp corners in one color, sized by its bounds once
 * set, otherwise by the width and height given at construction.
 */
package com.velmera;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    private int height;
    private RectF rect;
    private int width;
    private Paint paint = new Paint();

    public RoundRectDrawable(int color, int width, int height) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
        this.width = width;
        this.height = height;
        this.rect = new RectF(0, 0, (float) width, (float) height);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is converted on each draw, and the same value on both axes gives circular
        // corners.
        canvas.drawRoundRect(this.rect, DisplayUtils.dpToPxFloat(4.0f), DisplayUtils.dpToPxFloat(4.0f), this.paint);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the rounded corners leave transparent pixels.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The drawn rectangle follows the bounds, while the intrinsic size keeps the constructor
        // values.
        this.rect = new RectF(left, top, right, bottom);
    }
}

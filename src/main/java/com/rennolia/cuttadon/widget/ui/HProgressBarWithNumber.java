/*
 * Draws its own horizontal bar in onDraw from getProgress() and getMax(): a reached line, then the
 * percent text, then an unreached line to the right edge. The text size is 12 sp and the stroke is
 * 2 dp. Each color setter calls invalidate() to redraw.
 */
package com.rennolia.cuttadon.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar drawn as a reached and an unreached line with the percentage between them.
 */
public class HProgressBarWithNumber extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mReachedBarColor = Color.parseColor("#FF6A3D");
    private int mUnReachedBarColor = Color.LTGRAY;
    private int mTextColor = Color.parseColor("#FF6A3D");

    public HProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setmReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }

    public void setmUnReachedBarColor(int color) {
        mUnReachedBarColor = color;
        invalidate();
    }

    public void setmTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        // Integer percent, so 2 of 3 gives 66%; Math.max keeps a max of 0 from dividing by zero.
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        float textWidth = paint.measureText(text);
        // The text's width is taken from the line space. With width 300, text width 30 and 50 of
        // 100, reached is 270 * 0.5 = 135.
        float reached = (width - textWidth) * getProgress() / Math.max(1, getMax());
        float x = getPaddingLeft();
        paint.setColor(mReachedBarColor);
        canvas.drawLine(x, y, x + reached, y, paint);
        paint.setColor(mTextColor);
        // Subtracting half of descent plus ascent puts the middle of the text on y, level with the
        // lines.
        canvas.drawText(text, x + reached, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(mUnReachedBarColor);
        // The unreached line begins after the text, so the text sits in the gap.
        canvas.drawLine(x + reached + textWidth, y, x + width, y, paint);
    }
}

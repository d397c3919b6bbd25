/*
 * A text span that draws the characters it covers inside a rounded outline. getSize measures the
 * text plus mRadius of padding on each side and stores that width in mSize, and draw uses mSize
 * for the outline, so the two must run in that order for the same text. draw changes the shared
 * Paint and afterwards puts back its colour and stroke width.
 */
package com.rennolia.cuttadon.view.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 背景Span
 */
public class CommentRoundBgColorSpan extends ReplacementSpan {

    private int mRadius;
    /**
     * Outline width written by getSize and read by draw.
     */
    private int mSize;
    private int bgColor;
    private int textColor;

    /**
     * @param bgColor  Span圆形背景颜色
     * @param textColor 文字颜色
     * @param mRadius   Span圆形背景半径
     */
    public CommentRoundBgColorSpan(int bgColor,int textColor,int mRadius) {

        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mRadius = mRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text 20px wide with a radius of 15 gives mSize 50, and the method returns 55,
        // leaving 5px of space after the outline.
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
        return mSize + 5;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        //圆圈边颜色
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();//获取字体
        // Twice the text's vertical centre minus the line's top plus bottom; subtracting it moves
        // the outline and text together. Example: ascent -20, descent 5, y 30, top 0 and bottom 40
        // give 45 - 40 = 5, so both shift up 5px.
        int transY = (fm.descent + y + fm.ascent + y) - (bottom + top);//文字垂直偏移
        //画圆角边框
        canvas.drawRoundRect(new RectF(x, y + fm.ascent - transY, x + mSize, y + fm.descent - transY), mRadius, mRadius, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(strokeWidth);
        // Starting at x + mRadius places the text inside the outline's left padding.
        canvas.drawText(text, start, end, x + mRadius, y - transY, paint);//画文字
        paint.setColor(color);
    }
}

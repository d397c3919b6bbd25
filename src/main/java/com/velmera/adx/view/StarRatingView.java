/*
 * Draws a row of star outlines and fills them from left to right to show a rating, with a partly
 * filled star for any fractional part. Each star is a ten-point path rebuilt at its position
 * during onDraw. Outlines are drawn in every slot first; then whole stars are filled, and the next
 * slot is filled through a clip whose width is the fractional part of the star size. onMeasure
 * sizes the view from star count, size, spacing and padding, and onSizeChanged records the height
 * used to center the row. Setters that change geometry request a layout, while color and width
 * setters only redraw.
 */
package com.velmera.adx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class StarRatingView extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private float rating; // 0 to star count, supports half star
    private int starSize = 48; // star size in pixels
    private int starSpacing = 10; // spacing between stars
    private int starCount = 5; // 5 stars
    private int fillColor = 0xFFFFFF00; // Yellow
    private int borderColor = 0xFF888888; // Gray border
    private float borderWidth = 2f;
    private Path starPath;
    /**
     * Last height from onSizeChanged. onDraw centers the stars within it, so it is 0 until the
     * first size change.
     */
    private int viewHeight;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned directly, so this default skips the half-step rounding of setRating and draws
        // 0.8 of the fifth star.
        rating = 4.8f; // Set default rating to 4.8
        initPaints();
    }

    /**
     * Returns a closed star inside the d by d square at (sx, sy). Its ten vertices alternate
     * between outer radius d/2 and inner radius 0.382 times that, starting straight up and
     * stepping 36 degrees clockwise. With d = 48 at (0, 0), the first point is (24, 0) and the
     * inner radius is about 9.17.
     */
    private Path buildStarPath(int sx, int sy, int d) {
        Path p = new Path();
        float cx = sx + d / 2f, cy = sy + d / 2f, r1 = d / 2f, r2 = r1 * 0.382f;
        for (int i = 0; i < 5 * 2; i++) {
            float r = (i % 2 == 0) ? r1 : r2;
            double angle = Math.PI / 2 - (2 * Math.PI / 10) * i;
            float rx = cx + (float) (r * Math.cos(angle));
            float ry = cy - (float) (r * Math.sin(angle));
            if (i == 0) p.moveTo(rx, ry); else p.lineTo(rx, ry);
        }
        p.close();
        return p;
    }

    private void initPaints() {
        // 描边画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // 填充画笔（黄色）
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        // Overwritten by every drawStar call with a freshly built path.
        starPath = new Path();
        setClickable(true);
    }

    /**
     * Fills with fillPaint; the overload below takes the paint explicitly and is used for the
     * outlines.
     */
    private void drawStar(Canvas canvas, int sx, int sy) {
        starPath = buildStarPath(sx, sy, starSize);
        canvas.drawPath(starPath, fillPaint);
    }

    private void drawStar(Canvas canvas, int sx, int sy, Paint paint) {
        starPath = buildStarPath(sx, sy, starSize);
        canvas.drawPath(starPath, paint);
    }

    public float getRating() {
        return rating;
    }

    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        try {
            float curr, r;
            // Draw background stars (gray border)
            int paddingLeft = getPaddingLeft();

            // Calculate the vertical center position
            int contentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
            // Top of the star row, centered in the padded height. A 68 px view with no padding and
            // 48 px stars gives (68 - 48) / 2 = 10.
            int centerY = getPaddingTop() + (contentHeight - starSize) / 2;

            for (int i = 0; i < starCount; i++) {
                int x = paddingLeft + i * (starSize + starSpacing);
                // Outlines go into every slot first, so unfilled slots still show a star and
                // filled ones are painted over them.
                drawStar(canvas, x, centerY, strokePaint);
            }

            // Draw filled stars with half-star support
            if (rating > 0) {
                // The cast truncates, so the default 4.8 gives full = 4 and curr of about 0.8.
                int full = (int) rating;          // 完整星数
                curr = rating - full;             // 小数部分

                // 1. 画完整星
                for (int i = 0; i < full; i++) {
                    // Stops at starCount when the rating exceeds it, which can happen if starCount
                    // is lowered after the rating was set, because setStarCount does not clamp the
                    // rating.
                    if (i >= starCount) break;
                    int x = paddingLeft + i * (starSize + starSpacing);
                    drawStar(canvas, x, centerY);
                }

                // 2. 画半星（紧跟完整星后面）
                if (full < starCount && curr > 0) {
                    int x = paddingLeft + full * (starSize + starSpacing);
                    // save and restore confine the clip to this one star, so later drawing is not
                    // cut.
                    canvas.save();
                    // The clip keeps only the left r pixels of the next star. With size 48 and
                    // curr 0.8, r = 38.4, and the clip is 38 px wide at x = paddingLeft + 4 * 58.
                    r = starSize * curr;          // 宽度 = 小数 × 星星宽
                    Rect clip = new Rect(x, centerY, x + (int) r, centerY + starSize);
                    canvas.clipRect(clip);
                    drawStar(canvas, x, centerY);
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public void onMeasure(int w, int h){
        // 计算图标宽度：星星个数 + 间距
        int width = starCount * starSize + (starCount - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, w), resolveSize(height, h));
    }

    public void onSizeChanged(int w, int h , int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
    }

    /**
     * Set the rating (0 to star count, supports half star)
     *
     * @param r The rating value
     */
    public void setRating(float r) {
        // Round to nearest 0.5
        float rounded = Math.round(r * 2) / 2f;
        // Doubling, rounding and halving gives 3.5 for 3.7 (round(7.4) = 7) and 4.0 for 3.8
        // (round(7.6) = 8). The result is then clamped to 0..starCount.
        rounded = Math.max(0, Math.min(starCount, rounded));
        // Equal values cause no redraw.
        if (rating != rounded) {
            rating = rounded;
            invalidate();
        }
    }

    /**
     * Set the border color
     */
    public void setStarBorderColor(int color) {
        borderColor = color;
        // Color and border width only affect painting, so the paint is updated and the view
        // redrawn without a new layout.
        strokePaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Set the border width
     */
    public void setStarBorderWidth(float width) {
        borderWidth = width;
        strokePaint.setStrokeWidth(borderWidth);
        invalidate();
    }


    /**
     * Set the number of stars
     *
     * @param count Number of stars (default 5)
     */
    public void setStarCount(int count) {
        starCount = count;
        // Count, size and spacing change the measured width, so these setters request a layout
        // pass along with the redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Set the fill color (replaces fillPaint color)
     */
    public void setStarFillColor(int color) {
        fillColor = color;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Set the star size in pixels
     */
    public void setStarSize(int size) {
        starSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * Set the spacing between stars
     */
    public void setStarSpacing(int spacing) {
        starSpacing = spacing;
        requestLayout();
        invalidate();
    }
}

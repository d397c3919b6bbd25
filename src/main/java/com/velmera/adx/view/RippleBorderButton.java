package com.velmera.adx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Draws a pill-shaped button: a translucent fill, centred text, a white border and two white rings
 * that grow outward and fade. Everything sits inside a margin of RIPPLE_SPREAD on each side, which
 * onMeasure adds to the requested size. The ValueAnimator's value is never read. It only triggers
 * invalidate while running, and onDraw works out each ring's phase from wall-clock time since the
 * first frame after start. The animation runs between attach and detach, and the text setters
 * update the paint and redraw.
 */
public class RippleBorderButton extends FrameLayout {
    /** 扩散圆环内圈扩散距离（相对View 扩散多少像素 */
    private static final float RIPPLE_SPREAD = 66f;
    /** 圆环动画一次总时长（ms） */
    private static final long RIPPLE_PERIOD = 800;
    /** 圆环错开（ms），进度相位差 = period/ripple数 */
    private static final long RIPPLE_STAGGER = 400;
    /** 外接边框宽度（px） */
    private static final float BORDER_WIDTH = 4f;
    /** 边框 圆环颜色 */
    private static final int BORDER_COLOR = 0xffffffff;
    /** 扩散圆环宽度（px） */
    private static final float STROKE_WIDTH = 4f;
    /** 中心色值 */
    private static final int BACKGROUND_COLOR = Color.argb(104, 60, 60, 60);
    /** 默认文本颜色 */
    private static final int TEXT_COLOR_DEFAULT = 0xFFFFFFFF;
    private Paint borderPaint;
    private Paint ripplePaint;// 心跳动圆环 (描边)
    private Paint textPaint;
    /**
     * Replaced in onSizeChanged by half of the full measured width.
     */
    private float cornerRadius = 100f;
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    /**
     * 0 means the time has not been taken yet; onDraw records it on the first frame after start.
     */
    private long startTime;
    private String text = "";
    private float textSize = 40f;
    private int textColor = TEXT_COLOR_DEFAULT;

    public RippleBorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 初始化绘图
     */
    private void initPaints() {
        try {
            setWillNotDraw(false);
            // 静态圆环
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
            borderPaint.setColor(BORDER_COLOR);

            // 动画心跳圆环
            ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ripplePaint.setStyle(Paint.Style.STROKE);
            ripplePaint.setStrokeWidth(STROKE_WIDTH);
            ripplePaint.setColor(BORDER_COLOR);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            initAnimator();
        }catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * 动画更新时重绘
     */
    private void onAnimationUpdate(ValueAnimator va) {
        invalidate();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // The 0-to-1 int value is unused. The 400 ms repeating cycle only keeps update callbacks,
        // and so redraws, coming.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(RIPPLE_STAGGER); // 动画周期：圆环之间的错开时间
        animator.setRepeatMode(ValueAnimator.RESTART); // 设置动画重复模式为从头开始
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE); // 设置动画重复次数为无限循环
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        if (animator != null && !animator.isStarted()) {
            // Clearing the start time makes the ring timeline begin again from the next draw.
            startTime = 0;
            animator.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            Paint centerPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(BACKGROUND_COLOR);
            // 中心色
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, centerPaint);
            // 中心文字
            float x = this.bounds.centerX();
            // Subtracting half of descent plus ascent (ascent is negative) puts the text baseline
            // where the glyphs appear vertically centred.
            float y = this.bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(this.text, x, y, textPaint);
            if (startTime == 0) startTime = System.currentTimeMillis();
            long now = System.currentTimeMillis();
            long elapsed = now - startTime;
            for (int i = 0; i < 2; i++) {
                // 每个圆环的动画进度（错开启动）
                long offset = i *  RIPPLE_STAGGER;
                // Example at elapsed = 1000: ring 0 has time 1000, which is at least 800, so it is
                // hidden. Ring 1 has time 600, giving progress 0.75, a spread of 49.5 and alpha
                // 63.
                long time = (elapsed - offset) % (RIPPLE_PERIOD * 2); // 周期 = 单圈周期 × 2
                // Java's % keeps the sign of the dividend. For ring 1 at elapsed = 100, time -300
                // becomes 1300, which is hidden, so ring 1 first shows at 400 ms.
                if (time < 0) time += (RIPPLE_PERIOD * 2);
                // 只在前半周期显示/扩散
                if (time < RIPPLE_PERIOD) {
                    float progress = (float) time / RIPPLE_PERIOD; // 0~1
                    float currentSpr = progress * RIPPLE_SPREAD; // 扩大距离
                    float alpha = (1 - progress);
                    int borderAlpha = (int) (alpha * 255);
                    ripplePaint.setAlpha(borderAlpha);
                    RectF newBounds = new RectF(
                            bounds.left - currentSpr,
                            bounds.top - currentSpr,
                            bounds.right + currentSpr,
                            bounds.bottom + currentSpr
                    );
                    canvas.drawRoundRect(newBounds, cornerRadius, cornerRadius, ripplePaint);
                }
            }
            // The border is drawn last so it stays on top of the rings.
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, borderPaint);
        }catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
    /**
     * 处理测量规格变化时的尺寸计算，四周各留出扩散距离。
     *
     * @param widthMeasureSpec  宽度方向的测量规格，由父布局传入
     * @param heightMeasureSpec 高度方向的测量规格，由父布局传入
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Adds 132 px to each dimension and always reports EXACTLY. For example, a spec size
            // of 300x120 becomes 432x252.
            float expand = 2 * RIPPLE_SPREAD;
            int w = (int) (widthSize + expand);
            int h = (int) (heightSize + expand);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            );
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerRadius = w / 2.0f;
        // The bounds are inset by the spread on every side. For example, w = 432 gives bounds from
        // 66 to 366, the originally requested 300 px.
        bounds.set(RIPPLE_SPREAD,
                RIPPLE_SPREAD,
                w - 2 * RIPPLE_SPREAD + RIPPLE_SPREAD,
                h - 2 * RIPPLE_SPREAD + RIPPLE_SPREAD);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (textPaint != null) textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float sizePx) {
        this.textSize = sizePx;
        if (textPaint != null) textPaint.setTextSize(sizePx);
        invalidate();
    }
}

/*
 * Draws an animated twist prompt: a translucent circle, an upper arc whose white part tracks
 * arcProgress, and a rounded rectangle with a small bar and an inner fill that rocks through four
 * one-second motions on a looping four-second animator. onSizeChanged computes the rectangle
 * geometry that onDraw reads, and each animator tick stores its fraction and requests a redraw.
 * Attaching while visible, becoming visible, or setting a twist listener starts the animation and
 * the sensor forwarding. Detaching or hiding stops it and unregisters every listener on the sensor
 * manager, and sensor progress moves the arc.
 */
package com.velmera.adx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velmera.adx.core.manage.MotionSensorManager;
import com.velmera.media.Logger;

public class TwistView extends View {

    private static final String TAG = "TwistView";
    
    private Paint backgroundPaint;

    //image ring stroke line
    private Paint strokePaint;
    //image ring center filled
    private Paint fillPaint;
    //image ring bottom progress bar
    private Paint progressPaint;
    //image ring circle arc progress bar
    private Paint arcPaint;

    private static final int HALF_ALPHA_BLACK = 0x80000000;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Sizes come from the view height: radius = h * 0.45, so h = 200 gives 90.
     */
    private static final float RING_RATIO = 0.45f;
    private static final int HALF_WHITE = 0x80FFFFFF;
    private static final int GRAY = 0xFF666666; 
    private static final int STROKE_COLOR = 0xFFFFFFFF;

    private final RectF mainRect = new RectF();
    private final RectF indicatorRect = new RectF();
    private final RectF progressRect = new RectF();
    private final RectF boundsRect = new RectF();

    /**
     * Width of the rounded rectangle, radius * 10 / 16; the paints' stroke widths are a tenth of
     * it.
     */
    private float strokeWidth;
    private float radius;
    private float centerX, centerY;
    private float animatedFraction = 0f;
    /**
     * Motion segment 0 to 3, recomputed in onDraw from animatedFraction before applyRotation and
     * drawProgressBar read it.
     */
    private int animationState = 0; 

    private float arcProgress = 0f; 

    private ValueAnimator animator;

    private Camera camera;
    private Matrix matrix;

    private boolean drawBackground = true;
    private boolean drawProgress = true;
 
    private MotionSensorManager.TwistListener twistListener;

    public TwistView(Context context) {
        super(context);
        init();
    }

    public TwistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float dpToPx(float dp) {
        return android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    private void init() {
        try {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(HALF_ALPHA_BLACK);
            backgroundPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(STROKE_COLOR);
            strokePaint.setStyle(Paint.Style.STROKE);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(STROKE_COLOR);
            fillPaint.setStyle(Paint.Style.FILL);

            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setColor(HALF_WHITE);
            progressPaint.setStyle(Paint.Style.FILL);

            arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);


            camera = new Camera();
            matrix = new Matrix();

            setupAnimator();
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    private void onAnimatedValueChanged(ValueAnimator animation) {
        animatedFraction = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * The radius is three quarters of half the smaller side, e.g. 75 in a 200 x 200 view. With 0°
     * at three o'clock and angles growing clockwise, the gray track runs from -150° to -30° across
     * the top, and the white arc covers 120 * arcProgress degrees of it from the same start, so
     * 60° at 0.5.
     */
    private void drawProgressArc(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float arcRadius = Math.min(getWidth(), getHeight()) / 2f * 0.75f;

        RectF arcRect = new RectF(
                centerX - arcRadius,
                centerY - arcRadius,
                centerX + arcRadius,
                centerY + arcRadius
        );

        if (arcPaint != null) {
            arcPaint.setColor(GRAY);
            canvas.drawArc(arcRect, -150, 120, false, arcPaint);

            arcPaint.setColor(COLOR_WHITE);
            canvas.drawArc(arcRect, -150, 120 * arcProgress, false, arcPaint);
        }
    }

    /**
     * States 0 and 1 tilt the canvas up to 30° either way about the center, and states 2 and 3
     * turn it about the vertical axis in 3D; any other state leaves it untouched.
     */
    private void applyRotation(Canvas canvas, float progress) {
        switch (animationState) {
            case 0:
                canvas.rotate(-(progress * 30), centerX, centerY);
                break;
            case 1:
                canvas.rotate((progress * 30), centerX, centerY);
                break;
            case 2:
                applyTwist3D(canvas, progress, false);
                break;

            case 3:
                applyTwist3D(canvas, progress, true);
                break;
        }
    }

    /**
     * The matrix is reset and the camera saved and restored on each call so turns don't build up
     * across frames; the pre and post translations move the pivot from the origin to the view
     * center. The turn reaches 60° at progress 1.
     */
    private void applyTwist3D(Canvas canvas, float progress, boolean rightToLeft) {
        float rotation = progress * 60;
        if (matrix != null && camera != null) {
            matrix.reset();
            camera.save();
            // Scaled by screen density, e.g. -30 at density 3.
            float depth = -10*getResources().getDisplayMetrics().density;

            camera.setLocation(0, 0, depth);
            if (rightToLeft) {
                camera.rotateY(rotation);
            } else {
                camera.rotateY(-rotation);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            canvas.concat(matrix);
        }
    }

    /**
     * Makes each segment rise and fall: 0 → 0, 0.25 → 0.5, 0.5 → 1, 0.75 → 0.5, so each motion
     * ends back at rest.
     */
    private float triangle(float t) {
        return t < 0.5f ? t * 2 : (1 - t) * 2;
    }



    /**
     * Linear from 0 to 1 over 4000 ms, repeating forever; onDraw splits it into four 1000 ms
     * segments.
     */
    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimatedValueChanged);
    }

    /**
     * The fill covers at most 75% of its span. In states 0 and 1 it grows up from the bottom by
     * progress * 0.75 * radius, so 67.5 at peak for radius 90. In state 2 it grows left from the
     * right edge and in state 3 right from the left edge, by progress * 0.75 * strokeWidth; any
     * other state reuses the previous rectangle.
     */
    private void drawProgressBar(Canvas canvas, float progress) {
        float progressRatio = progress * 0.75f;

        switch (animationState) {
            case 0:
            case 1:

                progressRect.set(
                        mainRect.left,
                        mainRect.bottom - progressRatio * radius,
                        mainRect.right,
                        mainRect.bottom
                );
                break;

            case 2:

                progressRect.set(
                        mainRect.right - progressRatio * strokeWidth,
                        mainRect.top,
                        mainRect.right,
                        mainRect.bottom
                );
                break;

            case 3:

                progressRect.set(
                        mainRect.left,
                        mainRect.top,
                        mainRect.left + progressRatio * strokeWidth,
                        mainRect.bottom
                );
                break;
        }
        if (progressPaint != null) {
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    /**
     * The animator starts only if it isn't running, but while a twist listener is set each call
     * registers a new wrapper, and stopAnimation's unregisterAll removes them all. The wrapper
     * reads twistListener when a callback arrives and passes progress to setArcProgress first, so
     * the arc still moves after the listener is cleared.
     */
    public void startAnimation() {
        try {
            if (animator != null && !animator.isRunning()) {
                Logger.i(TAG,"startAnimation");
                animator.start();
            }
            if (twistListener != null) {
                MotionSensorManager.getInstance(this.getContext().getApplicationContext())
                        .registerTwistListener(new MotionSensorManager.TwistListener() {
                            @Override
                            public void onTwist() {
                                if (twistListener != null) {
                                    twistListener.onTwist();
                                }
                            }

                            @Override
                            public void onTwistProgress(float progress) {
                                TwistView.this.setArcProgress(progress);
                                if (twistListener != null) {
                                    twistListener.onTwistProgress(progress);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    /**
     * Cancels the animator if it runs. Sensor listeners are dropped through the shared manager
     * either way.
     */
    public void stopAnimation() {
        try {
            if (animator != null && animator.isRunning()) {
                Logger.i(TAG,"stopAnimation");
                // Cancelling leaves animatedFraction at its last value, so a redraw shows the
                // frozen pose.
                animator.cancel();
            }

            // 取消传感器监听
            MotionSensorManager.getInstance(this.getContext().getApplicationContext()).unregisterAll();
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    public float getArcProgress() {
        return arcProgress;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checks only this view's own visibility; changes coming from ancestors arrive through
        // onVisibilityAggregated.
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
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


            // 画背景圆
            float outerRadius = Math.min(getWidth(), getHeight()) / 2f;

            if (drawBackground && backgroundPaint != null) {
                canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);
            }

            if (drawProgress) {
                drawProgressArc(canvas);
            }

            // 计算动画进度（4个动画片段）
            float scaledAnimation = animatedFraction * 4;
            // Example: a fraction of 0.3 scales to 1.2, giving state 1, segment progress 0.2,
            // triangle 0.4 and a 12° clockwise tilt. A fraction of exactly 1 gives state 4, which
            // matches no motion.
            animationState = (int) scaledAnimation;
            float segmentProgress = scaledAnimation - animationState;
            float di_xian_progress = triangle(segmentProgress);

            // Saving and restoring confines the rotation to the rectangle group, so the background
            // and arc stay still.
            canvas.save();
            applyRotation(canvas, di_xian_progress);

            float cornerRadius = strokeWidth * 2 / 10;
            //圆环 矩形 圆角
            if (strokePaint != null) {
                canvas.drawRoundRect(mainRect, cornerRadius, cornerRadius, strokePaint);
            }
            //圆环中间 填充矩形
            if (fillPaint != null) {
                canvas.drawRect(indicatorRect, fillPaint);
            }
            //圆环里面显示进度条
            drawProgressBar(canvas, di_xian_progress);

            canvas.restore();
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    /**
     * For h = 200 and centerY 100: radius 90, width 56.25, stroke 5.625. mainRect is 90 high and
     * shifted 9 down (top 64, bottom 154), and the indicator is 18.75 by about 4.69 with its top
     * near 133.6, inside the lower part of the rectangle. Sizes depend on the height only, while
     * the width sets just the horizontal center.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;


        try {
            centerY = h / 2f;

            radius = h * RING_RATIO;

            strokeWidth = radius * 10f / 16f;

            if (strokePaint != null) {
                strokePaint.setStrokeWidth(strokeWidth / 10);
            }

            // 配置进度条画笔
            if (arcPaint != null) {
                arcPaint.setStrokeWidth(strokeWidth / 10);
            }

            // 配置主圆环矩形
            mainRect.set(
                    centerX - strokeWidth / 2,
                    centerY - radius / 2 + radius / 10,
                    centerX + strokeWidth / 2,
                    centerY + radius / 2 + radius / 10
            );

            float indicatorWidth = strokeWidth / 3;
            float indicatorHeight = indicatorWidth / 4;

            indicatorRect.set(
                    centerX - indicatorWidth / 2,
                    centerY + strokeWidth / 2 * 7 / 8 + radius / 10,
                    centerX + indicatorWidth / 2,
                    centerY + strokeWidth / 2 * 7 / 8 + radius / 10 + indicatorHeight
            );

            boundsRect.set(0, 0, getWidth(), getHeight());
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }


    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Stopping here also unregisters every sensor listener on the manager, not only this
        // view's wrapper.
        if (isVisible && isAttachedToWindow()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Clamps to [0, 1], e.g. 1.3 → 1 and -0.2 → 0, then redraws.
     */
    public void setArcProgress(float progress) {
        arcProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }


    public void setDrawProgress(boolean drawProgress) {
        this.drawProgress = drawProgress;
        invalidate();
    }


    /**
     * Sets the sensitivity on the manager obtained for the application context, not on this view.
     */
    public void setSensitivity(float sensitivity) {
        MotionSensorManager.getInstance(this.getContext().getApplicationContext()).setTwistSensitivity(sensitivity);
    }


    /**
     * Calls startAnimation directly, so the animator starts and the wrapper registers even before
     * attach or while hidden; a null listener still starts the animator but registers nothing.
     */
    public void setTwistListener(MotionSensorManager.TwistListener listener) {
        this.twistListener = listener;
        startAnimation();

    }

}

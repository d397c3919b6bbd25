/*
 * Shows a hand bitmap swinging inside a filled translucent circle and connects to
 * MotionSensorManager for shake detection. A 400 ms linear 0-to-1 animator drives angle, and
 * onDraw maps that value through computeSwingAngle to a rotation about the centre. While shaking
 * is true, the animator's end listener replays three swings, pauses 600 ms and starts again.
 * startShake and stopShake toggle that flag and are called from the attach, detach and visibility
 * callbacks. startShake registers the stored shake listener, and stopShake calls unregisterAll on
 * the manager.
 */
package com.velmera.adx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velmera.adx.core.manage.MotionSensorManager;
import com.velmera.media.Logger;
import com.velmera.sdk.R;

/**
 * 摇动视图，在圆圈里显示手的动画效果
 *
 */

public class ShakeHandView extends View {

    private static final String TAG = "ShakeHandView";

    private Paint circlePaint;
    private Paint bitmapPaint;
    private Bitmap handBitmap;
    private final RectF circleBounds = new RectF();
    private final Rect handBounds = new Rect();

    // -------- 属性 --------
    private float centerX, centerY, radius;
    private ValueAnimator animator;
    /**
     * True from startShake until stopShake; the end listener and the delayed restart check it
     * before starting the animator again.
     */
    private boolean shaking = false;
    /**
     * Holds the animator progress from 0 to 1, not degrees.
     */
    private float angle = 0f;

    public ShakeHandView(Context context) {
        super(context);
        initPaints();
    }

    public ShakeHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ShakeHandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Counts completed swings in the current group of three.
     */
    private int swingCount = 0;

    /**
     * Linear keyframes of -30, 25, -20, 15 and 0 degrees at the quarter points. For example,
     * progress 0.125 gives -30 + 0.5 * 55 = -2.5. Each swing ends at 0, and the next one starts at
     * -30.
     */
    private float computeSwingAngle(float progress) {
        if (progress < 0.25f) {
            // 从-30度转到25度
            return -30f + (progress / 0.25f) * 55f;
        } else if (progress < 0.5f) {
            // 从25度转到-20度
            return 25 - ((progress - 0.25f) / 0.25f) * 45f;
        } else if (progress < 0.75f) {
            // 从-20度转到15度
            return -20f + ((progress - 0.5f) / 0.25f) * 35f;
        } else {
            // 从15度回到0度
            return 15 - ((progress - 0.75f) / 0.25f) * 15f;
        }
    }

    // --------- 初始化 ---------

    private void initPaints() {
        try {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(CIRCLE_COLOR_DEFAULT);
            circlePaint.setStyle(Paint.Style.FILL);

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);

            handBitmap = BitmapFactory.decodeResource(getResources(), HAND_DRAWABLE_ID);

            setLayerType(LAYER_TYPE_HARDWARE, null);
            // 初始化动画
            initAnimator();
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    private void updateHandBounds() {
        if (handBitmap != null) {
            // The hand is as wide as the radius, half the circle's diameter, and keeps the
            // bitmap's aspect ratio. For example, radius 100 and a 120x150 bitmap give 100x125.
            int handW = (int)(radius);
            int handH = (int)(handBitmap.getHeight() * radius / handBitmap.getWidth());
            handBounds.set(
                    (int)(centerX - handW / 2f),
                    (int)(centerY - handH / 2f),
                    (int)(centerX + handW / 2f),
                    (int)(centerY + handH / 2f)
            );
        }
    }

    private void onAngleUpdate(ValueAnimator anim) {
        angle = (float)anim.getAnimatedValue();
        invalidate();
    }


    // --------- 动画 ---------

    private void rotateCanvas(Canvas canvas) {
        float cx = centerX;
        float cy = centerY;
        float swingAngle = computeSwingAngle(angle);
        canvas.rotate(swingAngle, cx, cy);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAngleUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After stopShake sets shaking to false, an end callback does not restart the
                // animator.
                if (shaking) {
                    swingCount++;
                    if (swingCount < 3) {
                        animator.start();
                    } else {
                        swingCount = 0;
                        // 三次后暂停600ms再重新开始
                        postDelayed(() -> {
                            if (shaking) animator.start();
                        }, 600);
                    }
                }
            }
        });
    }

    public void startShake() {
        try {
            // Only the first call resets the state and starts the animator. Later calls while
            // already shaking still reach the listener registration below.
            if (!shaking) {
                Logger.i(TAG, "startShake");
                shaking = true;
                swingCount = 0;
                angle = 0f;
                if (animator != null) animator.cancel();
                if (animator != null) animator.start();
            }
            if (shakeListener != null)
                MotionSensorManager.getInstance(getContext().getApplicationContext())
                        .registerShakeListener(shakeListener);
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    private MotionSensorManager.ShakeListener shakeListener;

    public void stopShake() {
        try {
            if (shaking) {
                Logger.i(TAG, "stopShake");
                shaking = false;
                swingCount = 0;
                angle = 0f;
                if (animator != null) animator.cancel();
                MotionSensorManager.getInstance(getContext().getApplicationContext()).unregisterAll();
                // Redraws with angle 0, which computeSwingAngle maps to -30 degrees.
                invalidate();
            }

        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    // --------- 生命周期 ---------

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when the view's own visibility is VISIBLE; the visibility callbacks cover
        // later changes.
        if (getVisibility() == VISIBLE) {
            startShake();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShake();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // 1. 画圆形背景，放在旋转画布之前
            if (circlePaint != null)
                canvas.drawCircle(centerX, centerY, radius, circlePaint);

            // 2. 旋转画手图，放在旋转画布之后
            canvas.save();// 加上旋转对象并绘制

            rotateCanvas(canvas);
            if (handBitmap != null) {
                canvas.drawBitmap(handBitmap, null, handBounds, bitmapPaint);
            }
            // Restoring undoes the rotation, so later drawing on this canvas is not rotated.
            canvas.restore();
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            centerX = w / 2f;
            centerY = h / 2f;
            // The circle fits the smaller side, centred in the view.
            radius = Math.min(w, h) / 2f;
            circleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            updateHandBounds();
        }catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Both starts and stops follow aggregated visibility while attached, so hiding any
        // ancestor stops the shake.
        if (isAttachedToWindow() && isVisible) {
            startShake();
        }else {
            stopShake();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also requires every ancestor to be visible and the view to be attached.
        if (visibility == VISIBLE && isShown()) {
            startShake();
        }else {
            stopShake();
        }
    }

    // 手图资源
    private static final int HAND_DRAWABLE_ID = R.drawable.lm_icon_shake;

    // 默认圆圈颜色，半透明黑色
    private static final int CIRCLE_COLOR_DEFAULT = 0x80000000;

  
  /**
     * 设置摇动灵敏度
     * @param threshold 灵敏度
     */
    public void setSensitivity(final float threshold) {
        // The threshold is passed straight to the manager returned by getInstance; this view keeps
        // no copy.
        MotionSensorManager.getInstance(
                getContext().getApplicationContext()
        ).setShakeSensitivity(threshold);
    }

    /**
     * 设置摇动监听器（给外界获得摇动结果用）
     */
    public void setShakeListener(MotionSensorManager.ShakeListener listener) {
        // The listener is registered only inside startShake. If the view is not shown yet,
        // registration waits until an attach or visibility callback calls startShake.
        this.shakeListener = listener;
        // A view on screen starts and registers right away; one not shown yet starts on attach.
        if (isShown()) startShake();
    }
}

/*
 * Shows an image that spins endlessly inside a square view as wide as the display. The display
 * width is read once at construction and forced as both measured dimensions. The rotation animator
 * is built lazily on attach, repeats forever, and is cancelled and dropped on detach.
 */
package com.elravo.sdk.business.render.template.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SpinnerImageView extends ImageView {

    /**
     * Display width in pixels, captured at construction; nothing re-reads it, so later display
     * changes are not picked up.
     */
    private int screenWidth;
    private ValueAnimator animator;

    public SpinnerImageView(Context context) {
        super(context);
        init();
    }

    public SpinnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = getScreenWidth(getContext());
    }

    /**
     * Reads the default display's full pixel width through the WindowManager system service.
     */
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured, so layout params do not change the size: on a
        // 1080-pixel-wide display the view is always 1080 by 1080.
        setMeasuredDimension(screenWidth, screenWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            // One full turn every 2500 ms; with a linear interpolator and infinite repeats the
            // speed stays constant and 360 wraps to 0 without a jump.
            animator = ValueAnimator.ofFloat(0, 360);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    setRotation(animatedValue);
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes a later attach build a new one instead of restarting a
            // cancelled one.
            animator = null;
        }
    }

}

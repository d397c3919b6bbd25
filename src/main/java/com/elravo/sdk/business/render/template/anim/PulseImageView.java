/*
 * Makes an image pulse by growing it to 1.2 times its size and back, with the animation tied to
 * window attachment. The animator is built lazily on attach and started on every attach. On detach
 * it is cancelled and discarded, so each new attachment gets a fresh animator.
 */
package com.elravo.sdk.business.render.template.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class PulseImageView extends ImageView {

    private ValueAnimator animator;

    public PulseImageView(Context context) {
        super(context);
    }

    public PulseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            // Keyframes 1, 1.2, 1 make each 2500 ms cycle start and end at normal size, so the
            // infinite repeat loops without a visible jump.
            animator = ValueAnimator.ofFloat(1, 1.2f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Both axes get the same factor, and scaling happens about the view's pivot,
                    // which defaults to its centre.
                    setScaleX(animatedValue);
                    setScaleY(animatedValue);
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
            animator = null;
        }
    }

}

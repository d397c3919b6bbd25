/*
 * A placeholder block that pulses forever by scaling along one axis. The constructor reads a
 * duration and an orientation from styled attributes and picks a random direction. It then posts a
 * task that picks a random scale factor and starts an infinitely reversing ScaleAnimation pinned
 * at the view's top-left corner.
 */
package com.rennolia.cuttadon.view.comic.skeleton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.rennolia.cuttadon.R;

import java.util.Random;

/**
 * 普通占位图
 */
public class SkeletonBlock extends View {
    private static final String TAG = "SkeletonBlock";

    /**
     * Default animation length in milliseconds, used when the duration attribute is 0 or absent.
     * Being static, it is read by every block when its posted task builds the animation.
     */
    public static int duration = 500;

    public SkeletonBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkeletonBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkeletonBlock);
        // Attributes are read by index in R.styleable.SkeletonBlock, so index 0 is taken as the
        // duration and index 1 as the orientation, with 0 meaning horizontal.
        final int durationAttr = ta.getInteger(0, 0);
        final int orientation = ta.getInt(1, 0);
        ta.recycle();

        // Chosen once per block: true scales from full size down to rfloat, false scales from
        // rfloat up to full size.
        final boolean random = new Random().nextBoolean();
        post(new Runnable() {
            @Override
            public void run() {
                Random rd = new Random();
                float rfloat = rd.nextFloat();
                // Clamps the factor to the range 0.3 to 0.8. For example, 0.15 becomes 0.3 and
                // 0.92 becomes 0.8, so a block never collapses to nothing or barely moves.
                if(rfloat < 0.3) {
                    rfloat = 0.3f;
                } else if (rfloat > 0.8) {
                    rfloat = 0.8f;
                }
                Animation animation;
                if (orientation == 0) {//horizontal
                    // A pivot of 0,0 relative to the view keeps the left edge fixed. For example,
                    // with random true and rfloat 0.5 the width goes from 100% to 50% and then
                    // back.
                    animation = new ScaleAnimation(random ? 1f : rfloat, random ? rfloat : 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                } else {//vertical
                    animation = new ScaleAnimation(1f, 1f, random ? 1f: rfloat, random ? rfloat : 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                }
                animation.setDuration((durationAttr == 0) ? SkeletonBlock.duration : durationAttr);
                // REVERSE with an INFINITE repeat count makes the block grow and shrink
                // continuously instead of jumping back to the start size.
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);

                startAnimation(animation);
            }
        });
    }
}

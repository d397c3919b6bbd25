/*
 * Wraps a FrameLayout around a RoundBackgroundHelper, which is built from the same attributes and
 * draws the background. After each layout the helper either takes half the height as its corner
 * radius or redraws its background. In square mode, measure passes after the first layout force
 * both sides to the larger of the last laid-out width and height.
 */
package com.velmera.adx.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velmera.RoundBackgroundHelper;

public class LMRoundFrameLayout extends FrameLayout {
    private final RoundBackgroundHelper delegate;

    public LMRoundFrameLayout(Context context) {
        this(context, null);
    }

    public LMRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.delegate = new RoundBackgroundHelper(this, context, attrs);
    }


    public RoundBackgroundHelper getDelegate() {
        return delegate;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.updateBackground();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate.isWidthHeightEqual()) {
            // Width and height here come from the previous layout, so the first pass sees zeros
            // and measures normally. A view last laid out at 120x80 is then measured as exactly
            // 120x120.
            if (getWidth() > 0 && getHeight() > 0) {
                int maxSize = Math.max(getWidth(), getHeight());
                int measureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
                super.onMeasure(measureSpec, measureSpec);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

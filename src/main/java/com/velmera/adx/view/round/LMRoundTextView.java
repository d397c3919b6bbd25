/*
 * Provides a TextView whose background is drawn by a RoundBackgroundHelper built from the view's
 * attributes. After layout the helper's radius follows half the height, or the background is
 * simply refreshed. Square mode makes later measure passes size both sides to the larger of the
 * last laid-out width and height.
 */
package com.velmera.adx.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velmera.RoundBackgroundHelper;

public class LMRoundTextView extends TextView {
    private final RoundBackgroundHelper delegate;

    public LMRoundTextView(Context context) {
        this(context, null);
    }

    public LMRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor creates the helper; the other two chain here, with a null attribute
     * set or a default style of 0.
     */
    public LMRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.delegate = new RoundBackgroundHelper(this, context, attrs);
    }

    public RoundBackgroundHelper getDelegate() {
        return delegate;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            // With a height of 45, integer division gives a radius of 22.
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.updateBackground();
        }

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate.isWidthHeightEqual()) {
            // Width and height reflect the last layout, so they are 0 on the first pass and normal
            // measuring applies. A view last laid out at 200x48 is then measured as exactly
            // 200x200.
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

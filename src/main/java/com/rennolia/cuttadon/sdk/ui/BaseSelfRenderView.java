package com.rennolia.cuttadon.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A self-rendered ad view: it lays the network's material out itself and takes the reader's
 * colour theme in {@link #applyColor()}.
 */
public abstract class BaseSelfRenderView extends FrameLayout {

    public BaseSelfRenderView(Context context) {
        super(context);
    }

    public BaseSelfRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSelfRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies the reader's colour theme to the bound views. */
    public abstract void applyColor();
}

/*
 * Gives the button a rounded background with a 20dp radius, filled with the colorPrimary resource
 * while enabled and a fixed light grey while disabled. The background is rebuilt at construction
 * and on every setEnabled call.
 */
package com.rennolia.cuttadon.view.otherview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;

/**
 * A button on a rounded shape in the app colour, greyed while disabled.
 */
public class CommonShapeButton extends AppCompatButton {

    public CommonShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyShape();
    }

    /**
     * Overridden so that the fill follows the enabled state; super runs first so that applyShape
     * reads the new isEnabled().
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyShape();
    }

    private void applyShape() {
        GradientDrawable shape = new GradientDrawable();
        // Multiplying by density turns 20dp into pixels, for example 40px at density 2.
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 20);
        shape.setColor(isEnabled() ? ArtUIHelper.getColorFromRes(R.color.colorPrimary) : 0xFFCCCCCC);
        setBackground(shape);
    }
}

/*
 * Builds a rounded, optionally stroked background for a view from LMRoundTextView XML attributes
 * and applies it with updateBackground. The constructor only reads attributes, so nothing is
 * applied to the view until updateBackground runs; every setter afterwards stores its value and
 * rebuilds the whole drawable. Integer.MAX_VALUE in the press-color fields means unset. With
 * ripple disabled the background is a state list of a normal and an optional pressed
 * GradientDrawable, otherwise a RippleDrawable over the normal shape; a TextView also gets a
 * pressed text color when one is set.
 */
package com.velmera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmera.sdk.R;

public class RoundBackgroundHelper {

    private final View view;
    private final Context context;

    private int cornerRadius;
    private int cornerRadiusTL, cornerRadiusTR, cornerRadiusBR, cornerRadiusBL;
    private int strokeColor, strokePressColor, strokeWidth;
    private int backgroundColor, backgroundPressColor, textPressColor;
    private boolean radiusHalfHeight, widthHeightEqual, rippleEnabled;

    /**
     * Reused across rebuilds: each updateBackground call reconfigures these two drawables rather
     * than creating new ones.
     */
    private final GradientDrawable normalDrawable = new GradientDrawable();
    private final GradientDrawable pressDrawable = new GradientDrawable();
    /**
     * Corner radii in GradientDrawable order: x and y for top-left, top-right, bottom-right,
     * bottom-left.
     */
    private final float[] radii = new float[8];

    public RoundBackgroundHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        loadAttributes(context, attrs);
    }

    private ColorStateList createColorStateList(int defaultColor, int pressColor) {
        // The first matching state wins, so pressed, focused and activated all take pressColor and
        // the empty set catches every other state with defaultColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int[] colors = new int[]{
                pressColor, pressColor, pressColor, defaultColor
        };
        return new ColorStateList(states, colors);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LMRoundTextView);
        try {
            backgroundColor = a.getColor(R.styleable.LMRoundTextView_lm_backgroundColor, Color.TRANSPARENT);
            // Integer.MAX_VALUE is the default for the three press colors and marks them as unset
            // for updateBackground.
            backgroundPressColor = a.getColor(R.styleable.LMRoundTextView_lm_backgroundPressColor, Integer.MAX_VALUE);
            cornerRadius = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_cornerRadius, 0);
            strokeWidth = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_strokeWidth, 0);
            strokeColor = a.getColor(R.styleable.LMRoundTextView_lm_strokeColor, Color.TRANSPARENT);
            strokePressColor = a.getColor(R.styleable.LMRoundTextView_lm_strokePressColor, Integer.MAX_VALUE);
            textPressColor = a.getColor(R.styleable.LMRoundTextView_lm_textPressColor, Integer.MAX_VALUE);
            radiusHalfHeight = a.getBoolean(R.styleable.LMRoundTextView_lm_isRadiusHalfHeight, false);
            widthHeightEqual = a.getBoolean(R.styleable.LMRoundTextView_lm_isWidthHeightEqual, false);
            cornerRadiusTL = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_cornerRadius_TL, 0);
            cornerRadiusTR = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_cornerRadius_TR, 0);
            cornerRadiusBL = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_cornerRadius_BL, 0);
            cornerRadiusBR = a.getDimensionPixelSize(R.styleable.LMRoundTextView_lm_cornerRadius_BR, 0);
            rippleEnabled = a.getBoolean(R.styleable.LMRoundTextView_lm_isRippleEnable, true);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    private void applyShape(GradientDrawable drawable, int bgColor, int strokeColor) {
        drawable.setColor(bgColor);
        // Any positive per-corner radius switches to per-corner mode and ignores cornerRadius: TL
        // 8 with the others 0 gives radii {8,8,0,0,0,0,0,0}, leaving three square corners even if
        // cornerRadius is 12.
        if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBR > 0 || cornerRadiusBL > 0) {
            radii[0] = radii[1] = cornerRadiusTL;
            radii[2] = radii[3] = cornerRadiusTR;
            radii[4] = radii[5] = cornerRadiusBR;
            radii[6] = radii[7] = cornerRadiusBL;
            drawable.setCornerRadii(radii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void updateBackground() {
        Drawable background;
        StateListDrawable stateDrawable = new StateListDrawable();

        if (!rippleEnabled) {
            applyShape(normalDrawable, backgroundColor, strokeColor);
            stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

            // The pressed drawable is added only if a press color is set; whichever one is unset
            // falls back to its normal value, so a pressed fill alone keeps the normal stroke.
            if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
                int pressColor = backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor;
                int pressStroke = strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor;
                applyShape(pressDrawable, pressColor, pressStroke);
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            }

            background = stateDrawable;
        } else {
            applyShape(normalDrawable, backgroundColor, strokeColor);
            // On this path strokePressColor is not read; the ripple uses backgroundPressColor as
            // its pressed color.
            ColorStateList colorStateList = createColorStateList(backgroundColor, backgroundPressColor);
            background = new RippleDrawable(colorStateList, normalDrawable, null);
        }

        // Replaces any background previously set on the view.
        view.setBackground(background);

        // The unpressed text color is the view's current default text color, so text colors set
        // before this call are kept.
        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            TextView textView = (TextView) view;
            ColorStateList orig = textView.getTextColors();
            ColorStateList stateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_pressed}
                    },
                    new int[]{
                            orig.getDefaultColor(),
                            textPressColor
                    }
            );
            ((TextView) view).setTextColor(stateList);
        }
    }

    // Getters and Setters
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    public void setRadiusHalfHeight(boolean halfHeight) {
        this.radiusHalfHeight = halfHeight;
        updateBackground();
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public int getBackgroundPressColor() {
        return backgroundPressColor;
    }

    public int spToPx(float sp) {
        // Uses scaledDensity so the result follows the user's font scale as well as screen
        // density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public void setBackgroundPressColor(int color) {
        this.backgroundPressColor = color;
        updateBackground();
    }

    public void setWidthHeightEqual(boolean equal) {
        this.widthHeightEqual = equal;
        updateBackground();
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int radiusDp) {
        // This setter and setStrokeWidth take dp and convert to px, while loaded attributes and
        // the per-corner setters are already in px.
        this.cornerRadius = dpToPx(radiusDp);
        updateBackground();
    }

    public int getCornerRadiusBL() {
        return cornerRadiusBL;
    }

    public void setCornerRadiusBL(int blPx) {
        // Setting any corner above 0 here makes applyShape use the per-corner radii for all four
        // corners instead of cornerRadius.
        this.cornerRadiusBL = blPx;
        updateBackground();
    }

    public int getCornerRadiusBR() {
        return cornerRadiusBR;
    }

    public void setCornerRadiusBR(int brPx) {
        this.cornerRadiusBR = brPx;
        updateBackground();
    }

    public int getCornerRadiusTL() {
        return cornerRadiusTL;
    }

    public void setCornerRadiusTL(int tlPx) {
        this.cornerRadiusTL = tlPx;
        updateBackground();
    }

    public int getCornerRadiusTR() {
        return cornerRadiusTR;
    }

    public void setCornerRadiusTR(int trPx) {
        this.cornerRadiusTR = trPx;
        updateBackground();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateBackground();
    }

    public int getStrokePressColor() {
        return strokePressColor;
    }

    public void setStrokePressColor(int strokePressColorVal) {
        this.strokePressColor = strokePressColorVal;
        updateBackground();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int widthDp) {
        this.strokeWidth = dpToPx(widthDp);
        updateBackground();
    }

    public int getTextPressColor() {
        return textPressColor;
    }

    public void setTextPressColor(int textPressColorVal) {
        this.textPressColor = textPressColorVal;
        updateBackground();
    }
}

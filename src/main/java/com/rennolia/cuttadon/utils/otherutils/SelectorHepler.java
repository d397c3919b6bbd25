/*
 * Builds StateListDrawables for outlined rounded buttons from one colour. Each variant adds a
 * disabled shape with a faded outline, a filled shape for pressed (and for selected in one
 * variant), and a default shape, all made by one shape helper whose dp sizes are scaled by screen
 * density. Fading keeps the colour's red, green and blue and only multiplies its alpha. The class
 * is a stateless, lazily created singleton.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the state drawables of the reader's menu buttons: rounded outlines in a colour, filled
 * when pressed or selected, faded when disabled.
 */
public class SelectorHepler {

    private static SelectorHepler instance;

    public static synchronized SelectorHepler getInstance() {
        if (instance == null) {
            instance = new SelectorHepler();
        }
        return instance;
    }

    public Drawable getEnableSelectorDrawable(Context context, int color) {
        // Defaults are a 1dp outline, half alpha when disabled, a pressed fill at half alpha (1 /
        // 2f), and 20dp corners.
        return getEnableSelectorDrawable(context, color, 1, 0.5f, 2f, 20);
    }

    /**
     * color: outline colour; strokeDp: outline width; disabledAlpha: alpha factor when disabled;
     * pressedAlpha: fill alpha factor (of 255 / pressedAlpha) when pressed; radiusDp: corners.
     */
    public Drawable getEnableSelectorDrawable(Context context, int color, int strokeDp, float disabledAlpha,
                                              float pressedAlpha, int radiusDp) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the disabled entry must come
        // before pressed (a disabled view never shows the pressed look) and the empty catch-all
        // set must come last.
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                shape(context, fade(color, disabledAlpha), strokeDp, Color.TRANSPARENT, radiusDp));
        // The fill alpha is the colour's alpha times 1 / pressedAlpha: an opaque colour with
        // pressedAlpha 2 gives (int) 127.5 = 127.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                shape(context, color, strokeDp, fade(color, 1f / pressedAlpha), radiusDp));
        drawable.addState(new int[]{}, shape(context, color, strokeDp, Color.TRANSPARENT, radiusDp));
        return drawable;
    }

    /**
     * As getEnableSelectorDrawable, on a bgColor fill.
     */
    public Drawable getBgEnableSelectorDrawable(Context context, int color, int bgColor, float disabledAlpha,
                                                float pressedAlpha, int radiusDp) {
        StateListDrawable drawable = new StateListDrawable();
        // When disabled, outline and background are faded by the same factor; this variant always
        // uses a 1dp outline.
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                shape(context, fade(color, disabledAlpha), 1, fade(bgColor, disabledAlpha), radiusDp));
        drawable.addState(new int[]{android.R.attr.state_pressed},
                shape(context, color, 1, fade(color, 1f / pressedAlpha), radiusDp));
        drawable.addState(new int[]{}, shape(context, color, 1, bgColor, radiusDp));
        return drawable;
    }

    /**
     * As getEnableSelectorDrawable, with the selected state filled like the pressed one.
     */
    public Drawable getSelectedAndEnableSelectorDrawable(Context context, int color, int strokeDp,
                                                         float disabledAlpha, float pressedAlpha, int radiusDp) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                shape(context, fade(color, disabledAlpha), strokeDp, Color.TRANSPARENT, radiusDp));
        // One drawable instance serves both the selected and the pressed state, so the two look
        // identical.
        Drawable filled = shape(context, color, strokeDp, fade(color, 1f / pressedAlpha), radiusDp);
        drawable.addState(new int[]{android.R.attr.state_selected}, filled);
        drawable.addState(new int[]{android.R.attr.state_pressed}, filled);
        drawable.addState(new int[]{}, shape(context, color, strokeDp, Color.TRANSPARENT, radiusDp));
        return drawable;
    }

    private static GradientDrawable shape(Context context, int strokeColor, int strokeDp, int fillColor, int radiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radiusDp * density);
        // The stroke is at least 1px, so a 0dp stroke still draws an outline; 1dp at density 2.75
        // gives (int) 2.75 = 2px.
        shape.setStroke(Math.max(1, (int) (strokeDp * density)), strokeColor);
        shape.setColor(fillColor);
        return shape;
    }

    private static int fade(int color, float factor) {
        // Only the alpha changes: fade(0xFF3366FF, 0.5f) gives alpha (int) 127.5 = 127 with the
        // same red, green and blue.
        return Color.argb((int) (Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }
}

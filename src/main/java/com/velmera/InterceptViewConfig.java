/*
 * Plain holder built through the nested Builder and read through getters. Fields that are never
 * set keep the Java defaults: null, 0 or 0f. The button text color defaults to white and the
 * button margin to 16, and the builder sets neither. Both hint visibility getters always return
 * VISIBLE.
 */
package com.velmera;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.velmera.adx.model.ClickableRegion;
import com.velmera.adx.view.RegionClickView;

/**
 * What an interaction overlay (click button, shake, twist, slide) shows and how it reacts. The
 * twist icon width is the twist view's size, the slide icon is the finger view, and the shake and
 * twist thresholds are the views' sensitivities.
 */
public class InterceptViewConfig {
    private int interactionType;
    private ViewStub viewStub;
    private TextView hintView;
    private TextView subHintView;
    private String hintText;
    private String subHintText;
    private String buttonText;
    private float buttonHeight;
    private float buttonTextSize;
    private int buttonTextColor = Color.WHITE;
    private float buttonMargin = 16;
    private int twistViewSize;
    private int shakeViewSize;
    private int fingerWidth;
    private int fingerHeight;
    private RegionClickView regionClickView;
    private ClickableRegion clickRegion;
    private float shakeSensitivity;
    /**
     * These thresholds default to 0f until the builder sets them.
     */
    private float twistSensitivity;

    public int getInteractionType() { return interactionType; }

    public ViewStub getViewStub() { return viewStub; }

    public TextView getHintView() { return hintView; }

    public TextView getSubHintView() { return subHintView; }

    public String getHintText() { return hintText; }

    public String getSubHintText() { return subHintText; }

    public String getButtonText() { return buttonText; }

    public float getButtonHeight() { return buttonHeight; }

    public float getButtonTextSize() { return buttonTextSize; }

    public int getButtonTextColor() { return buttonTextColor; }

    public float getButtonMargin() { return buttonMargin; }

    public int getHintVisibility() { return View.VISIBLE; }

    public int getSubHintVisibility() { return View.VISIBLE; }

    public int getTwistViewSize() { return twistViewSize; }

    public int getShakeViewSize() { return shakeViewSize; }

    public int getFingerWidth() { return fingerWidth; }

    public int getFingerHeight() { return fingerHeight; }

    public RegionClickView getRegionClickView() { return regionClickView; }

    public ClickableRegion getClickRegion() { return clickRegion; }

    public float getShakeSensitivity() { return shakeSensitivity; }

    public float getTwistSensitivity() { return twistSensitivity; }

    public static class Builder {
        /**
         * The builder fills one instance directly, so fields it never sets keep their defaults.
         */
        private final InterceptViewConfig c = new InterceptViewConfig();

        public Builder setInteractionType(int type) { c.interactionType = type; return this; }

        public Builder setViewStub(ViewStub stub) { c.viewStub = stub; return this; }

        public Builder setHintView(TextView view) { c.hintView = view; return this; }

        public Builder setActionButton(View button) { return this; }

        public Builder setHintText(String text) { c.hintText = text; return this; }

        public Builder setButtonHeight(float height) { c.buttonHeight = height; return this; }

        public Builder setButtonTextSize(float size) { c.buttonTextSize = size; return this; }

        public Builder setHintTextSize(float size) { return this; }

        public Builder setTwistIconWidth(int width) { c.twistViewSize = width; return this; }

        public Builder setTwistIconHeight(int height) { return this; }

        public Builder setSlideIconWidth(int width) { c.fingerWidth = width; return this; }

        public Builder setSlideIconHeight(int height) { c.fingerHeight = height; return this; }

        public Builder setRegionClickView(RegionClickView view) { c.regionClickView = view; return this; }

        public Builder setClickableRegion(ClickableRegion region) { c.clickRegion = region; return this; }

        public Builder setStyle(int style) { return this; }

        public Builder setShakeThreshold(float threshold) { c.shakeSensitivity = threshold; return this; }

        public Builder setTwistThreshold(float threshold) { c.twistSensitivity = threshold; return this; }

        /**
         * Returns the same instance each time, not a copy. A setter called after build() changes a
         * config already handed out, so build a new Builder for each config.
         */
        public InterceptViewConfig build() { return c; }
    }
}

/*
 * Describes a requested output size and scale type, used by image processing and rendered as key
 * text. The object is mutable, so its text changes after setSize or setScaleType.
 */
package com.velmera;

import android.widget.ImageView;

public class TargetSize implements TextSource {
    private int width;
    private int height;
    /**
     * Defaults to CENTER_CROP unless a scale type is passed or set.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public TargetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TargetSize(int width, int height, ImageView.ScaleType scaleType) {
        this(width, height);
        this.scaleType = scaleType;
    }

    /**
     * Copies all three fields, so later changes to the copy do not affect other.
     */
    public TargetSize(TargetSize other) {
        this.width = other.width;
        this.height = other.height;
        this.scaleType = other.scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public String getText() {
        return appendTo(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder appendTo(StringBuilder keyBuilder) {
        // For example, 200 by 100 with CENTER_CROP gives "Resize(200x100:CENTER_CROP)".
        keyBuilder.append("Resize(").append(width).append("x").append(height);
        // With a null scale type the suffix is omitted, giving "Resize(200x100)".
        if(scaleType != null) {
            keyBuilder.append(":").append(scaleType.name());
        }
        keyBuilder.append(")");
        return keyBuilder;
    }

    /**
     * Changes the key text, so objects already keyed by the old text no longer match.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}

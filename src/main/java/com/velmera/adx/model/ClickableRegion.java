package com.velmera.adx.model;

/**
 * The part of an ad that takes clicks, as percentages (0..100) of its width and height.
 */
public class ClickableRegion {
    public float leftPercent;
    public float topPercent;
    public float rightPercent;
    public float bottomPercent;

    public ClickableRegion(float leftPercent, float topPercent, float rightPercent, float bottomPercent) {
        this.leftPercent = leftPercent;
        this.topPercent = topPercent;
        this.rightPercent = rightPercent;
        this.bottomPercent = bottomPercent;
    }
}

package com.velmera.adx.model;

/**
 * What a RegionClickView accepts: taps inside the click box and, when enabled, a drag longer than
 * gestureTriggerDistance dp that starts inside the gesture box. Boxes are in percent (0..100).
 */
public class RegionConfig {
    public float clickLeftPercent;
    public float clickTopPercent;
    public float clickRightPercent;
    public float clickBottomPercent;
    public boolean enableClick;
    public boolean enableGesture;
    public float gestureLeftPercent;
    public float gestureTopPercent;
    public float gestureRightPercent;
    public float gestureBottomPercent;
    public int gestureTriggerDistance;
}

package com.rennolia.cuttadon.utils.otherutils;

/**
 * The colours of a reader theme, applied to panels and menus.
 */
public class ColorStyle {

    public int panelBgColor;
    public int textColor;
    public int sk_sencond_color;
    public int sb_thumb_color;
    public int tint;
}

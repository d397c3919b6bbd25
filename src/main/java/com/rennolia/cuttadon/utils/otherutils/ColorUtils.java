package com.rennolia.cuttadon.utils.otherutils;

/**
 * Badge colours given to list rows in turn.
 */
public class ColorUtils {

    public static final int[] colors = {
            0xFFFF6A3D, 0xFF3D8BFF, 0xFF2EB84A, 0xFFF5B800, 0xFF9C4DFF, 0xFF00A8A8, 0xFFE5398B, 0xFF795548
    };
}

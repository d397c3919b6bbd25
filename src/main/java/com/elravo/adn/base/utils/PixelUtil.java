/*
 * Converts dp to pixels by calling DensityUtil, so it rounds the same way.
 */
package com.elravo.adn.base.utils;

import android.content.Context;

public class PixelUtil {
    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}

/*
 * Unit conversions using Resources.getSystem() display metrics, so they need no Context. The int
 * forms differ only in how they round.
 */
package com.velmera;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp/sp to pixels and the screen width, from the system display metrics.
 */
public class DisplayUtils {
    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(float dp) {
        // Truncates: at density 1.5, 3 dp is 4.5 px and gives 4.
        return (int) dpToPxFloat(dp);
    }

    public static int dpToPxRounded(float dp) {
        // Rounds: the same 4.5 px gives 5.
        return Math.round(dpToPxFloat(dp));
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

/*
 * Detaches a view from its ViewGroup parent; a null view, a parentless view or a parent of another
 * kind is left untouched.
 */
package com.velmera.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent p = view.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(view);
        }
    }
}

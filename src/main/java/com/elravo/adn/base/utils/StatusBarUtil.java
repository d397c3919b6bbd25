/*
 * Tells whether the activity behind a context has the translucent-status window flag set,
 * unwrapping wrapper contexts to reach it.
 */
package com.elravo.adn.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

public class StatusBarUtil {
    /** True when the context's activity draws under a translucent status bar. */
    public static boolean isTranslucentStatusBar(Context context) {
        // A view's context can be a wrapper around its activity, so base contexts are followed
        // until an Activity turns up or the chain ends.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // An application or service context ends the walk without an Activity and answers false.
        if (!(context instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}

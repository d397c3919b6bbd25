/*
 * Turns resource names into ids in the host app's package through getIdentifier.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elravo.sdk.business.engine.AdEngine;

/**
 * Looks up the app's resources by name (the SDK has no R class of its own).
 */
public class ResourceUtil {

    private static int getId(String name, String type) {
        Context context = AdEngine.getApplicationContext();
        // 0 means no application context or an unknown name, since getIdentifier returns 0 for
        // names it cannot find.
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        // id 0 gives null without touching resources; otherwise the drawable is loaded with no
        // theme.
        return id == 0 ? null : AdEngine.getApplicationContext().getResources().getDrawable(id, null);
    }
}
